/*
 * Shows the comics of one category, with the category taken from the name and id extras of the
 * launching intent, in a paged list that grows as the user scrolls. Every page request goes
 * through getNewestByCategory with a signature: an MD5 of a fixed key, the request parameters and
 * a fresh timestamp. The first page is requested from onCreate and from retry, and later pages
 * from the endless-scroll listener. The isLoadMore flag, set by that listener, decides in
 * showLoadError whether a failure replaces the list with the error view. When the ads setting is
 * on, a banner is loaded, and an interstitial is shown on every Nth opening, counted in stored
 * preferences.
 */
package com.pelbera.mangax;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.carlosdelachica.easyrecycleradapters.adapter.EasyRecyclerAdapter;
import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pelbera.mangax.adapter.ComicViewHolder;
import com.pelbera.mangax.adapter.CustomViewHolderFactory;
import com.pelbera.mangax.common.JsonUtil;
import com.pelbera.mangax.common.PreferencesHelper;
import com.pelbera.mangax.common.Util;
import com.pelbera.mangax.model.ComicModel;
import com.pelbera.mangax.network.CancelableCallback;
import com.pelbera.mangax.network.NetworkOperator;
import com.pelbera.mangax.network.NetworkUtil;
import com.pelbera.mangax.widget.EndlessRecyclerOnScrollListener;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import tr.xip.errorview.ErrorView;

/**
 * Acts as the click listener for list rows and as the pull-to-refresh listener of its own layout.
 */
public class CategoryActivity extends AppCompatActivity implements EasyViewHolder.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = CategoryActivity.class.getSimpleName();

    @BindView(R.id.bottom_sheet) NestedScrollView bottom_sheet;
    @BindView(R.id.ln_adview) LinearLayout ln_adview;
    private InterstitialAd interstitialAd;
    private AdView avBanner;
    private AdRequest adRequest;
    private static final String PREF_NAME_SETTING = "SettingPref";
    SharedPreferences prefSetting;
    SharedPreferences.Editor editorSetting;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView txt;
    private EasyRecyclerAdapter adapter;
    private Context mContext;
    private NetworkOperator networkOperator;
    private PreferencesHelper preferenceHelper;

    @BindView(R.id.error_view) ErrorView errorView;
    private String category_name;
    private String category_id;

    private String keyword;
    /**
     * Page size, which is both the limit sent to the server and the step between page offsets. It
     * is also part of the signed string, so the server sees the same value it verifies.
     */
    private int limit = 20;
    /**
     * Becomes true on the first scroll-triggered load, and only retry sets it back to false. While
     * it is true, showLoadError leaves the list on screen instead of showing the error view.
     */
    private boolean isLoadMore = false;

    private String device_id;
    private String device_os = "android";
    private String comic_key = "YOUR_COMIC_KEY";
    /**
     * Interstitial interval. When ads are on, onCreate replaces this value with the "play_times"
     * setting, which defaults to 1.
     */
    private int playTimes = 5;

    int PRIVATE_MODE_SETTING = Context.MODE_PRIVATE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Binding must come before any use of bottom_sheet, ln_adview or errorView, which stay
        // null until then.
        ButterKnife.bind(this);
        mContext = this;

        device_id = Util.getDeviceId(mContext);

        // set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above is what makes getSupportActionBar non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra. A null category_id would then be joined
        // into the signed string as the text "null".
        category_name = intent.getStringExtra("category_name");
        category_id = intent.getStringExtra("category_id");
        getSupportActionBar().setTitle(category_name);

        // get setting
        prefSetting = mContext.getSharedPreferences(PREF_NAME_SETTING, PRIVATE_MODE_SETTING);
        editorSetting = prefSetting.edit();

        preferenceHelper = PreferencesHelper.getInstance().init(mContext);
        // The bottom sheet holds the banner and stays hidden until a banner actually loads.
        bottom_sheet.setVisibility(View.GONE);

        // The banner is created even when ads are off, so onDestroy can always call destroy on it.
        avBanner = new AdView(mContext);
        avBanner.setAdSize(AdSize.SMART_BANNER);
        avBanner.setAdUnitId(prefSetting.getString("banner", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
        ln_adview.setVisibility(View.GONE);

        // Ads run only when the stored "active_ads" value is exactly "on". A missing value counts
        // as "off".
        if(prefSetting.getString("active_ads", "off").equals("on")) {
            ln_adview.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
            avBanner.loadAd(adRequest);
            avBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // This callback is the only place that reveals the sheet, so a failed banner
                    // never shows an empty area.
                    bottom_sheet.setVisibility(View.VISIBLE);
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

            // Interstitial
            playTimes = prefSetting.getInt("play_times", 1);
            int play_times = preferenceHelper.getPlayTimes();
            Log.d("play_times", String.valueOf(play_times));
            // The stored counter goes up by one on each opening while ads are on. When it reaches
            // the "play_times" setting, the interstitial is requested and the counter resets to 1.
            // With a setting of 3 the sequence is 1→2, 2→3, then show and reset, so every third
            // opening shows it. With the default of 1 it shows every time.
            if (play_times >= playTimes) {
                preferenceHelper.setPlayTimes(1);
                showADS();
            } else {
                preferenceHelper.setPlayTimes(play_times + 1);
            }
        }


        // init
        adapter = new EasyRecyclerAdapter(new CustomViewHolderFactory(getApplicationContext()));
        adapter.bind(ComicModel.class, ComicViewHolder.class);
        adapter.setOnClickListener(this);
        networkOperator = NetworkOperator.getInstance().init(mContext);

        /**
         * Swipe to refresh and load more
         */
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(
                Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN);

        recyclerView = findViewById(R.id.recycler_view);
        // Deferring to the view's message queue lets the refresh indicator be set after layout,
        // where it is visible. The first page is then requested from inside this runnable.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                // With no connection the error view is shown and no request is sent.
                if (NetworkUtil.getConnectivityStatus(mContext) == NetworkUtil.TYPE_NOT_CONNECTED) {
                    // gone progressbar
                    swipeRefreshLayout.setRefreshing(false);
                    // show error
                    showErrorView(R.string.oops, "Lỗi kết nối mạng!");
                } else {
                    int start = 0;
                    int time = Util.getTimeStamp();
                    // The parts are joined with no separators, and each number is appended as
                    // decimal text. With limit 20 and start 0, the middle reads "android200",
                    // followed by the timestamp digits.
                    String createHash = comic_key + category_id + device_id + device_os + limit + start + time;
                    String hash = Util.md5(createHash);
                    getNewestByCategory(device_id, device_os, category_id, limit, start, time, hash);

                }
            }
        });

        // Recycler view
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        /**
         * On Scroll RecyclerView
         */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while row 0 is fully visible. This stops the
                // gesture from taking over upward scrolls in the middle of the list.
                swipeRefreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

        /**
         * On Load More
         */
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                isLoadMore = true;
                // Converts a page number into an item offset. For example, page 2 gives (2-1)*20 =
                // 20 and page 3 gives 40.
                int start = (currentPage - 1) * limit;
                int time = Util.getTimeStamp(); // timestamp
                String createHash = comic_key + category_id + device_id + device_os + limit + start + time;
                String hash = Util.md5(createHash);
                getNewestByCategory(device_id, device_os, category_id, limit, start, time, hash);
            }
        });

    }

    /**
     * Builds a new interstitial on each call and shows it as soon as it loads. If loading fails,
     * nothing is shown, and the other callbacks only call through to the superclass.
     */
    private void showADS() {
        interstitialAd = new InterstitialAd(mContext);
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
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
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

    @Override
    public void onItemClick(int position, View view) {
        // Positions that hold anything other than a ComicModel are ignored.
        Object object = adapter.get(position);
        if (object instanceof ComicModel) {
            ComicModel comic = (ComicModel) object;
            Intent intent = new Intent(mContext, ComicChapterActivity.class);
            Bundle data = new Bundle();
            data.putString("id", comic.getId());
            intent.putExtras(data);
            // The tapped row's thumbnail is passed as the shared element under the name
            // "newsThumb". The detail screen receives the comic only as its id in the "id" extra.
            ImageView imageView = view.findViewById(R.id.thumbnail);
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(this, imageView, "newsThumb");
            ActivityCompat.startActivity(this, intent, options.toBundle());
        }
    }

    /**
     * OnSwipeRefresh
     */
    @Override
    public void onRefresh() {
        // A pull only stops the indicator. No request is sent and the list stays as it is.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The parameters shadow the fields with the same names, so callers must pass the values that
     * were hashed. The indicator starts here and is stopped either on a successful 200 response or
     * in showLoadError.
     */
    private void getNewestByCategory(String device_id, String device_os, String category_id, int limit, int start, int time, String hash) {
        swipeRefreshLayout.setRefreshing(true);
        networkOperator.getNewestByCategory(device_id, device_os, category_id, limit, start, time, hash,
                new CancelableCallback<ResponseBody>(TAG) {
                    @Override
                    public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response != null && response.body() != null) {
                            try {
                                // A 200 response with a body adds items and stops the
                                // indicator; a failure stops it in showLoadError.
                                if (response.code() == 200) {
                                    // show recycler_view
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // string() reads the whole body once. A read error lands in
                                    // the catch below as an IOException.
                                    String responseString = response.body().string();
                                    JSONObject result = new JSONObject(responseString);
                                    // JSON parsing
                                    List<ComicModel> comicList = JsonUtil.parseComic(result);
                                    int size = comicList.size();
                                    // Items are appended, so successive pages build up in the
                                    // adapter. An empty page leaves the adapter unchanged and
                                    // skips the refresh of the list.
                                    if (size > 0) {
                                        for (int i = 0; i < size; i++) {
                                            adapter.add(comicList.get(i));
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                    // gone progressbar
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                // Malformed JSON and body read errors are reported the same way as
                                // an empty response.
                                showLoadError("Đã có lỗi xảy ra, vui lòng thử lại!");
                            }
                        } else {
                            showLoadError("Đã có lỗi xảy ra, vui lòng thử lại!");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // Transport failures use a different subtitle from server or parse errors.
                        showLoadError("Lỗi kết nối mạng!");
                    }
                });
    }

    /**
     * Stops the indicator after a failed request. A failed first page shows the error view; a
     * failed further page keeps the rows already shown, since retry reloads from the first page.
     */
    private void showLoadError(String subtitle) {
        swipeRefreshLayout.setRefreshing(false);
        if (!isLoadMore) {
            showErrorView(R.string.oops, subtitle);
        }
    }

    /**
     * Showing the error view also hides the list, so the two never appear together. Its retry
     * button is wired to retry each time the view is shown.
     */
    private void showErrorView(int title, String subtitle) {
        errorView.setTitle(title);
        errorView.setSubtitle(subtitle);
        errorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        errorView.setOnRetryListener(new ErrorView.RetryListener() {
            @Override
            public void onRetry() {
                // retry
                retry();
            }
        });
    }

    private void retry() {
        // Clearing the flag here means that a failure of this request is again shown in the error
        // view.
        isLoadMore = false;
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // Retry always asks for offset 0 with a new timestamp and signature. It uses the same
        // string layout as the other two request sites, which must stay in step with one another.
        int start = 0;
        int time = Util.getTimeStamp();
        String createHash = comic_key + category_id + device_id + device_os + limit + start + time;
        String hash = Util.md5(createHash);
        getNewestByCategory(device_id, device_os, category_id, limit, start, time, hash);
    }

    @Override
    protected void onDestroy() {
        // The banner is released before the superclass teardown. It exists even when ads are off,
        // so this call never sees null.
        avBanner.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves the same as the back button.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
