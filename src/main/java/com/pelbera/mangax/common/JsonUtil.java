/*
 * Turns the comic API's JSON replies into model lists. Two entry points share parseComics, which
 * reads eight string fields per comic. parseTypeList keeps each section's "contents" array as JSON
 * text next to the section name, and parseChapter builds chapter models from a detail reply. Every
 * lookup uses the throwing get methods, so one missing key aborts the whole list with
 * JSONException.
 */
package com.pelbera.mangax.common;

import com.pelbera.mangax.model.ComicChapterModel;
import com.pelbera.mangax.model.ComicModel;
import com.pelbera.mangax.model.TypeListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the comic API's replies: lists come under "data", discover sections hold their comics
 * under "contents", and a comic's detail holds its chapters under "data.chapters".
 */
public class JsonUtil {

    public static List<ComicModel> parseComic(JSONObject json) throws JSONException {
        return parseComics(json.getJSONArray("data"));
    }

    public static List<ComicModel> parseComicFromTypeList(JSONObject json) throws JSONException {
        return parseComics(json.getJSONArray("contents"));
    }

    public static List<TypeListModel> parseTypeList(JSONObject json) throws JSONException {
        JSONArray data = json.getJSONArray("data");
        List<TypeListModel> typeList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject type = data.getJSONObject(i);
            // contents is stored as its JSON text here, not parsed into comics.
            typeList.add(new TypeListModel(type.getString("name"), type.getJSONArray("contents").toString()));
        }
        return typeList;
    }

    public static List<ComicChapterModel> parseChapter(JSONObject json, String comicId) throws JSONException {
        JSONArray chapters = json.getJSONObject("data").getJSONArray("chapters");
        List<ComicChapterModel> chapterList = new ArrayList<>();
        for (int i = 0; i < chapters.length(); i++) {
            JSONObject chapter = chapters.getJSONObject(i);
            // getInt also accepts a numeric string, so an order of "3" reads the same as 3.
            chapterList.add(new ComicChapterModel(chapter.getString("id"), chapter.getString("name"),
                    chapter.getString("view"), chapter.getInt("order")));
        }
        return chapterList;
    }

    /**
     * An empty array gives an empty list, and the reply's order is kept.
     */
    private static List<ComicModel> parseComics(JSONArray data) throws JSONException {
        List<ComicModel> comicList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            ComicModel comic = new ComicModel();
            comic.setId(item.getString("id"));
            comic.setName(item.getString("name"));
            // getString coerces non-string values to text; for example, a numeric total_chapter of
            // 12 becomes "12".
            comic.setCompleted(item.getString("completed"));
            comic.setUpdated_time(item.getString("updated_time"));
            comic.setFavourite(item.getString("favourite"));
            comic.setThumbnail(item.getString("thumbnail"));
            comic.setTotal_chapter(item.getString("total_chapter"));
            comic.setDescription(item.getString("description"));
            comicList.add(comic);
        }
        return comicList;
    }
}
