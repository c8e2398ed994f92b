/*
 * Opens a chapter reader. onCreate saves the chapter as the comic's resume point in
 * SharedPreferences and as a read note in the notes database. It then asks NetworkOperator for the
 * chapter with a signed request. When the reply arrives, showChapter sets the title and appends
 * one ImageView per page URL to the pages layout, each loaded by Picasso. A failed call or a bad
 * reply leaves the page list empty with no message.
 */
package com.pelbera.mangax;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelbera.mangax.common.Util;
import com.pelbera.mangax.database.DatabaseHelper;
import com.pelbera.mangax.database.Note;
import com.pelbera.mangax.network.CancelableCallback;
import com.pelbera.mangax.network.NetworkOperator;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows the pages of the "chapter_id" extra top to bottom, and records that chapter as the last
 * one read of the "comic_id" extra.
 */
public class ComicReadActivity extends AppCompatActivity {
    private static final String TAG = ComicReadActivity.class.getSimpleName();
    private static final String PREF_NAME = "ComicPref";

    private Context context;
    private LinearLayout pages;

    private String device_os = "android";
    /**
     * Goes first in the text that md5 signs for the chapter request.
     */
    private String comic_key = "YOUR_COMIC_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_read);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // context must be set before the database and Util calls below use it.
        context = this;
        pages = findViewById(R.id.pages);

        String chapter_id = getIntent().getStringExtra("chapter_id");
        String comic_id = getIntent().getStringExtra("comic_id");
        // ComicPref maps each comic to the chapter that its Read button resumes from.
        getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit().putString(comic_id, chapter_id).commit();
        // The notes table keys on chapter_id and ignores conflicts, so reopening a chapter adds no
        // second row.
        new DatabaseHelper(context).addNote(new Note(chapter_id));

        String device_id = Util.getDeviceId(context);
        int time = Util.getTimeStamp();
        // The signed text is key, chapter id, device id, OS and the timestamp in seconds, in that
        // order; for example, with time 1000 it ends in "android1000".
        String hash = Util.md5(comic_key + chapter_id + device_id + device_os + time);
        NetworkOperator.getInstance().init(context).getChapter(device_id, device_os, chapter_id, time, hash,
                new CancelableCallback<ResponseBody>(TAG) {
                    @Override
                    public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Anything but a 200 reply with a body is dropped silently.
                        if (response == null || response.body() == null || response.code() != 200) {
                            return;
                        }
                        try {
                            // body().string() consumes the body, so it is read exactly once. The
                            // chapter object sits under "data".
                            showChapter(new JSONObject(response.body().string()).getJSONObject("data"));
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
    }

    /**
     * A missing "name" or "pages" key throws JSONException, which onSuccess prints. Page views are
     * only ever appended, never cleared.
     */
    private void showChapter(JSONObject chapter) throws JSONException {
        getSupportActionBar().setTitle(chapter.getString("name"));
        JSONArray images = chapter.getJSONArray("pages");
        for (int i = 0; i < images.length(); i++) {
            ImageView page = new ImageView(context);
            // With adjustViewBounds, MATCH_PARENT width and WRAP_CONTENT height, each page scales
            // to the layout's width and keeps its aspect ratio.
            page.setAdjustViewBounds(true);
            pages.addView(page, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The loading drawable shows until the image arrives; a URL that fails to load shows
            // ic_no_photo instead.
            Picasso.with(context)
                    .load(images.getString(i))
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.ic_no_photo)
                    .into(page);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts like Back, then still falls through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
