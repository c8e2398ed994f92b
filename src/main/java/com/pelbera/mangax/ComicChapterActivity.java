/*
 * Shows one comic's details and its chapter list, fetched by a request signed with an MD5 hash,
 * and opens the reading screen for a tapped chapter. onCreate binds the views and reads two
 * preference stores. Only when the "active_ads" setting is "on" does it set up the banner and the
 * paced interstitial. It then posts the first detail request so the refresh spinner shows. The
 * getDetail callback parses the JSON, puts a header item at adapter position 0 and chapter rows
 * after it, saves the comic to the local database, and stores the first chapter id under the comic
 * id. onItemClick reads items back by adapter position, and onDestroy cancels any pending request.
 */
package com.pelbera.mangax;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.carlosdelachica.easyrecycleradapters.adapter.EasyRecyclerAdapter;
import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pelbera.mangax.adapter.ComicChapterViewHolder;
import com.pelbera.mangax.adapter.ComicDetailViewHolder;
import com.pelbera.mangax.adapter.CustomViewHolderFactory;
import com.pelbera.mangax.common.JsonUtil;
import com.pelbera.mangax.common.PreferencesHelper;
import com.pelbera.mangax.common.Util;
import com.pelbera.mangax.data.ComicChapterData;
import com.pelbera.mangax.database.Comic;
import com.pelbera.mangax.database.ComicDatabaseHelper;
import com.pelbera.mangax.model.ComicChapterModel;
import com.pelbera.mangax.model.ComicModel;
import com.pelbera.mangax.network.CancelableCallback;
import com.pelbera.mangax.network.NetworkOperator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity registers itself as the swipe layout's refresh listener and as the adapter's click
 * listener, so both callbacks below arrive on this class.
 */
public class ComicChapterActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, EasyViewHolder.OnItemClickListener {
    private static final String TAG = ComicChapterActivity.class.getSimpleName();

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Holds two item types: one ComicChapterData header and any number of ComicChapterModel
     * chapter rows, each bound to its own view holder in onCreate.
     */
    private EasyRecyclerAdapter adapter;
    private Context context;
    private PreferencesHelper preferenceHelper;
    private NetworkOperator networkOperator;
    private ComicModel comicItem;

    private String device_id;
    private String comic_id;

    /**
     * This store maps a comic id to the id of that comic's first listed chapter, written in the
     * detail callback.
     */
    private static final String PREF_NAME = "ComicFirstPref";
    /**
     * This settings store supplies the ad keys read here: "banner", "interstitial", "active_ads"
     * and "play_times".
     */
    private static final String PREF_NAME_SETTING = "SettingPref";

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Comic comic;
    ComicDatabaseHelper db;

    private int limit = 20;
    private boolean isLoadMore = false;

    private String device_os = "android";
    /**
     * First piece of the string that is hashed to sign the detail request in onCreate.
     */
    private String comic_key = "YOUR_API_KEY";
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * The default of 5 is replaced by the "play_times" setting (default 1), but only when ads are
     * active.
     */
    private int playTimes = 5;

    SharedPreferences prefSetting;
    SharedPreferences.Editor editorSetting;
    int PRIVATE_MODE_SETTING = Context.MODE_PRIVATE;

    private AdRequest adRequest;
    private InterstitialAd interstitialAd;
    @BindView(R.id.ln_adview)
    LinearLayout ln_adview;
    @BindView(R.id.bottom_sheet)
    NestedScrollView bottom_sheet;

    private AdView avBanner;
    /**
     * Kept so that onDestroy can cancel the request if the activity goes away first.
     */
    private Call<ResponseBody> detailCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comic_chapter);

        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Xem truyện");

        context = this;

        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        networkOperator = NetworkOperator.getInstance().init(context);
        prefSetting = context.getSharedPreferences(PREF_NAME_SETTING, PRIVATE_MODE_SETTING);
        editorSetting = prefSetting.edit();

        preferenceHelper = PreferencesHelper.getInstance().init(context);

        // The bottom margin starts at zero and becomes 100 pixels only after a banner loads, so
        // the list does not reserve space for an ad that never shows.
        ViewGroup.MarginLayoutParams marginChapter = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        marginChapter.setMargins(0, 0, 0, 0);
        recyclerView.setLayoutParams(marginChapter);
        // The bottom sheet holding the banner stays hidden until onAdLoaded, so a failed or
        // disabled ad leaves no empty bar.
        bottom_sheet.setVisibility(View.GONE);
        avBanner = new AdView(context);
        avBanner.setAdSize(AdSize.SMART_BANNER);
        // The unit id comes from settings, with a built-in default when the key is missing.
        avBanner.setAdUnitId(prefSetting.getString("banner", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));


        // Ads are off unless the stored value is exactly "on"; a missing key or any other value
        // skips the banner and the interstitial.
        ln_adview.setVisibility(View.GONE);
        if (prefSetting.getString("active_ads", "off").equals("on")) {
            ln_adview.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
            avBanner.loadAd(adRequest);
            avBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    bottom_sheet.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams marginChapter = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
                    // Lifts the list's last rows above the now-visible bottom sheet.
                    marginChapter.setMargins(0, 0, 0, 100);
                    recyclerView.setLayoutParams(marginChapter);

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }
            });
            ln_adview.addView(avBanner);

            // Interstitial pacing: the stored counter runs from 1 up to the "play_times" setting,
            // and the ad shows on the open where it reaches it. With a setting of 3, the opens see
            // 1, 2, 3, and the third shows the ad and resets the counter to 1. A setting of 1 shows
            // it on every open.
            playTimes = prefSetting.getInt("play_times", 1);
            // The open counter is kept through PreferencesHelper, not in the SettingPref store
            // that holds the threshold.
            int play_times = preferenceHelper.getPlayTimes();
            Log.d("play_times", String.valueOf(play_times));
            if (play_times >= playTimes) {
                preferenceHelper.setPlayTimes(1);
                showADS();
            } else {
                preferenceHelper.setPlayTimes(play_times + 1);
            }
        }

        device_id = Util.getDeviceId(context);

        // Each bind call ties a data class to the holder that renders it, so the adapter picks a
        // holder by the runtime class of each item.
        adapter = new EasyRecyclerAdapter(new CustomViewHolderFactory(context));
        adapter.bind(ComicChapterData.class, ComicDetailViewHolder.class);
        adapter.bind(ComicChapterModel.class, ComicChapterViewHolder.class);
        adapter.setOnClickListener(this);
        // The comic id arrives as the "id" extra and is used both to sign the request and to key
        // the serializable extra below.
        comic_id = getIntent().getStringExtra("id");

        db = new ComicDatabaseHelper(this);

        // The Comic extra is looked up under the comic id's value as its key; getSerializableExtra
        // returns null if no such extra was sent.
        comic = (Comic) getIntent().getSerializableExtra(comic_id);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN);
        // Posting defers the work until the view is attached, so setRefreshing(true) shows the
        // spinner while the first request runs.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                int time = Util.getTimeStamp();

                // The pieces are joined without separators: for comic "12", device "abc" and
                // timestamp t, the hashed text is comic_key + "12" + "abc" + "android" + t.
                String createHash = comic_key + comic_id + device_id + device_os + time;
                String hash = Util.md5(createHash);

                getDetail(device_id, device_os, comic_id, time, hash);
            }
        });

        // The list's size does not depend on its contents, which lets RecyclerView skip
        // re-measuring when items change.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a fresh interstitial on each call and shows it from onAdLoaded, so it appears as soon
     * as loading finishes; a failed load shows nothing.
     */
    private void showADS() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(prefSetting.getString("interstitial", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
        Util.getDeviceId(getApplicationContext());
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Runs the signed detail request. The callback fills the adapter and stores local state, and
     * any parse or I/O error falls through to onFailure.
     */
    private void getDetail(final String device_id, final String device_os, final String comic_id, final int time, final String hash) {
        swipeRefreshLayout.setRefreshing(true);
        detailCall = networkOperator.getDetail(device_id, device_os, comic_id, time, hash, new CancelableCallback<ResponseBody>(TAG) {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A null response or body goes straight to onFailure(null), which stops the
                // spinner and shows the error toast.
                if (response != null && response.body() != null) {
                    try {

                        // A non-200 reply with a body changes nothing in the list. The spinner is
                        // still turned off further down, because that call sits outside this
                        // branch.
                        if (response.code() == 200) {
                            recyclerView.setVisibility(View.VISIBLE);
                            // The body can be read only once, so the whole payload is taken as a
                            // string here and parsed from that string.
                            String result = response.body().string();
                            JSONObject jsonObject = new JSONObject(result);
                            // Each getString below throws JSONException for a missing key, which
                            // the catch turns into onFailure.
                            JSONObject comicArr = jsonObject.getJSONObject("data");
                            List<ComicModel> comicModel = new ArrayList<>();
                            comicItem = new ComicModel();
                            comicItem.setId(comicArr.getString("id"));
                            comicItem.setName(comicArr.getString("name"));
                            comicItem.setCompleted(comicArr.getString("completed"));
                            comicItem.setUpdated_time(comicArr.getString("updated_time"));
                            comicItem.setFavourite(comicArr.getString("favourite"));
                            comicItem.setThumbnail(comicArr.getString("thumbnail"));
                            comicItem.setTotal_chapter(comicArr.getString("total_chapter"));
                            comicItem.setDescription(comicArr.getString("description"));
                            comicModel.add(comicItem);

                            ComicChapterData comicChapterData = new ComicChapterData();
                            comicChapterData.setData(comicModel);
                            // Inserting at index 0 keeps the header ahead of the chapter rows
                            // appended after it.
                            adapter.add(comicChapterData, 0);
                            adapter.notifyDataSetChanged();

                            //add to local
                            String comicID = db.getComic(comicArr.getString("id")).getComic_id();
                            // The comic is written to the database only when the id returned for
                            // this comic differs from the one in the response.
                            if (!comicID.equals(comicArr.getString("id"))) {
                                comic = new Comic(comicArr.getString("id"), comicArr.getString("name"), comicArr.getString("thumbnail"), comicArr.getString("total_chapter"), comicArr.getString("completed"));
                                db.addComic(comic);
                            }

                            // Chapter rows are parsed from the whole response object and tagged
                            // with the comic id.
                            List<ComicChapterModel> chapterList = JsonUtil.parseChapter(jsonObject, comicArr.getString("id"));
                            int size = chapterList.size();
                            if (size > 0) {
                                for (int i = 0; i < size; i++) {
                                    adapter.add(chapterList.get(i));
                                }
                                adapter.notifyDataSetChanged();
                            }

                            // Stores the id of the first element in "chapters" under the comic id.
                            // An empty array writes nothing. commit writes synchronously.
                            JSONArray arr = comicArr.getJSONArray("chapters");
                            int length = arr.length();
                            for (int i = 0; i < length; i++) {
                                if (i == 0) {
                                    JSONObject obj = arr.getJSONObject(i);
                                    String chapter_id = obj.getString("id");
                                    editor.putString(comic_id, chapter_id);
                                    editor.commit();
                                    break;
                                }
                            }
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        onFailure(e);
                    }
                } else {
                    onFailure(null);
                }

            }

            @Override
            public void onFailure(Throwable error) {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getApplicationContext(), "Đã có lỗi xảy ra", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Pull-to-refresh only hides the spinner again; it sends no new detail request.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(int position, View view) {

        // Positions follow the adapter's contents, so position 0 is the header and chapter rows
        // follow it.
        Object object = adapter.get(position);

        // Taps on the header are ignored; only chapter rows open the reader.
        if (object instanceof ComicChapterModel) {
            // The tick is shown on the tapped row's view right away, before the reading screen
            // starts.
            ImageView tick = view.findViewById(R.id.tick_chapter);
            tick.setVisibility(View.VISIBLE);
            ComicChapterModel comicChapter = (ComicChapterModel) object;
            Intent intent = new Intent(context, ComicReadActivity.class);
            // The reader receives the chapter id, the comic id and the chapter's order number as
            // extras.
            Bundle data = new Bundle();
            data.putString("chapter_id", comicChapter.getId());
            data.putString("comic_id", comic_id);
            data.putInt("order", comicChapter.getOrder());
            intent.putExtras(data);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // avBanner is always created in onCreate, so this call never meets null, even when ads are
        // off.
        avBanner.destroy();
        // detailCall stays null if the posted first request has not run yet.
        if (detailCall != null) {
            detailCall.cancel();
        }
        super.onDestroy();
    }
}
