/*
 * Hosts the home screen: a ComicFragment in the container and a toolbar menu built from categories
 * fetched at start. getCategories stores the reply's "data" array in the categories field and
 * invalidates the menu, so onCreateOptionsMenu runs again and adds one item per category. Choosing
 * an item maps its id back to an index in that same array and opens CategoryActivity with the
 * category's id and name. Until the reply arrives, the menu has no category items.
 */
package com.pelbera.mangax;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.pelbera.mangax.common.Util;
import com.pelbera.mangax.fragment.ComicFragment;
import com.pelbera.mangax.network.CancelableCallback;
import com.pelbera.mangax.network.NetworkOperator;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The home screen: the comic tabs, and the categories in the toolbar menu.
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Group id that sets category items apart from any other menu item.
     */
    private static final int CATEGORY_GROUP = 1;

    private Context context;
    private NetworkOperator networkOperator;
    /**
     * Starts as an empty array so the first menu build adds nothing instead of failing on null.
     */
    private JSONArray categories = new JSONArray();

    private String device_id;
    private String device_os = "android";
    private String comic_key = "YOUR_COMIC_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        // Runs only on first creation. After a restore the fragment manager already holds the
        // fragment, and replacing it would reset it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new ComicFragment()).commit();
        }
        networkOperator = NetworkOperator.getInstance().init(context);
        device_id = Util.getDeviceId(context);
        getCategories();
    }

    private void getCategories() {
        int time = Util.getTimeStamp();
        // Unlike the chapter request, this text carries no content id: key, device id, OS, time.
        String hash = Util.md5(comic_key + device_id + device_os + time);
        networkOperator.getCategories(device_id, device_os, time, hash, new CancelableCallback<ResponseBody>(TAG) {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response == null || response.body() == null || response.code() != 200) {
                    return;
                }
                try {
                    categories = new JSONObject(response.body().string()).getJSONArray("data");
                    // Makes the menu rebuild from the new array.
                    invalidateOptionsMenu();
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < categories.length(); i++) {
            // The item id is Menu.FIRST plus the index; for example, the third category (index 2)
            // gets Menu.FIRST + 2. The index also sets the display order.
            menu.add(CATEGORY_GROUP, Menu.FIRST + i, i, categories.optJSONObject(i).optString("name"));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getGroupId() == CATEGORY_GROUP) {
            // Reverses the id scheme above to recover the index; optJSONObject returns null for an
            // index out of range.
            JSONObject category = categories.optJSONObject(item.getItemId() - Menu.FIRST);
            Intent intent = new Intent(context, CategoryActivity.class);
            intent.putExtra("category_id", category.optString("id"));
            intent.putExtra("category_name", category.optString("name"));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
