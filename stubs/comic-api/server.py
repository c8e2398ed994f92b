#!/usr/bin/env python3
"""Stand-in for the comic API server, which cannot be had here.

Serves every path of the app's ComicApiService from catalogue.json beside it, and
/app_config_mangax.json from a settings file (settings.json beside it unless another is given),
read again on every request. Page and thumbnail images are one placeholder PNG. A "fail" key in
the settings makes the server fail every request: "drop" closes the connection unanswered, a number
is sent as the status with a body that holds no data.
The request hash is not checked: the keys in the app are placeholders.

    python3 stubs/comic-api/server.py [port] [settings file]
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'catalogue.json'), encoding='utf-8') as f:
    CATALOGUE = json.load(f)
COMICS = CATALOGUE['comics']
SETTINGS = sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, 'settings.json')
COMIC_FIELDS = ('id', 'name', 'completed', 'updated_time', 'favourite', 'description')


def newest(comics):
    return sorted(comics, key=lambda c: int(c['updated_time']), reverse=True)


def most_downloaded(comics):
    return sorted(comics, key=lambda c: c['downloads'], reverse=True)


class Handler(BaseHTTPRequestHandler):
    def comic(self, comic):
        item = {key: comic[key] for key in COMIC_FIELDS}
        item['thumbnail'] = self.image('thumbnail', comic['id'])
        item['total_chapter'] = str(len(comic['chapters']))
        return item

    def image(self, kind, key):
        return 'http://%s/images/%s/%s.png' % (self.headers['Host'], kind, key)

    def page(self, comics, form):
        start, limit = int(form.get('start', 0)), int(form.get('limit', 20))
        return [self.comic(c) for c in comics[start:start + limit]]

    def reply(self, code, body, content_type='application/json'):
        data = body if isinstance(body, bytes) else json.dumps(body, ensure_ascii=False).encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def failed(self):
        with open(SETTINGS, encoding='utf-8') as f:
            fail = json.load(f).get('fail')
        if fail is not None and fail != 'drop':
            self.reply(fail, {'status': False})
        return fail is not None

    def do_GET(self):
        if self.failed():
            return
        path = urlparse(self.path).path
        if path == '/app_config_mangax.json':
            with open(SETTINGS, encoding='utf-8') as f:
                s = json.load(f)
            ads_key = {key: s[key] for key in ('banner', 'interstitial', 'play_times')}
            self.reply(200, {'ads_key': json.dumps(ads_key), 'active_ads': s['active_ads'], 'is_fa': s['is_fa'],
                             'r_l': json.dumps({'build': s['build']}),
                             'notification': json.dumps(s['notification'], ensure_ascii=False)})
        elif path.startswith('/images/'):
            with open(os.path.join(HERE, 'page.png'), 'rb') as f:
                self.reply(200, f.read(), 'image/png')
        else:
            self.reply(404, {'status': False})

    def do_POST(self):
        if self.failed():
            return
        length = int(self.headers.get('Content-Length', 0))
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode('utf-8')).items()}
        url = urlparse(self.path)
        action = url.path.rsplit('/', 1)[-1]
        if action in ('top-new', 'fatop-new', 'recent'):
            self.reply(200, {'status': True, 'data': self.page(newest(COMICS), form)})
        elif action in ('top-download', 'fatop-download'):
            self.reply(200, {'status': True, 'data': self.page(most_downloaded(COMICS), form)})
        elif action == 'top-new-category':
            found = [c for c in COMICS if form.get('category_id') in c['categories']]
            self.reply(200, {'status': True, 'data': self.page(newest(found), form)})
        elif action == 'search':
            keyword = form.get('keyword', '').casefold()
            found = [c for c in COMICS if keyword in c['name'].casefold() or keyword in c['author'].casefold()]
            self.reply(200, {'status': bool(found), 'data': self.page(newest(found), form)})
        elif action == 'discover':
            sections = [('Mới cập nhật', newest(COMICS)), ('Tải nhiều', most_downloaded(COMICS)),
                        ('Đã hoàn thành', newest([c for c in COMICS if c['completed'] == 'true']))]
            self.reply(200, {'status': True, 'data': [{'name': name, 'contents': self.page(comics, form)}
                                                      for name, comics in sections]})
        elif action == 'categories':
            self.reply(200, {'status': True, 'data': CATALOGUE['categories']})
        elif action in ('detail', 'chapters'):
            comic = next((c for c in COMICS if c['id'] == form.get('comic_id')), None)
            if comic is None:
                self.reply(404, {'status': False})
                return
            chapters = [{key: str(ch[key]) if key == 'view' else ch[key] for key in ('id', 'name', 'view', 'order')}
                        for ch in sorted(comic['chapters'], key=lambda ch: ch['order'])]
            data = dict(self.comic(comic), chapters=chapters) if action == 'detail' else chapters
            self.reply(200, {'status': True, 'data': data})
        elif action == 'chapter-detail':
            for comic in COMICS:
                for ch in comic['chapters']:
                    if ch['id'] == form.get('chapter_id'):
                        pages = [self.image('pages', '%s-%d' % (ch['id'], n)) for n in range(1, ch['pages'] + 1)]
                        self.reply(200, {'status': True, 'data': {'id': ch['id'], 'name': ch['name'], 'comic_id': comic['id'],
                                                                  'order': ch['order'], 'pages': pages}})
                        return
            self.reply(404, {'status': False})
        else:
            self.reply(404, {'status': False})

    def log_message(self, format, *args):
        pass


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('comic API stand-in on http://127.0.0.1:%d' % port, flush=True)
    server.serve_forever()
