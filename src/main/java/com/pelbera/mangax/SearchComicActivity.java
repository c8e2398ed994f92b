/*
 * Shows the results of one search query, taken from the launching intent's "query" extra, as a
 * paged list of ComicModel rows that open a chapter screen when tapped. Each page request is
 * signed: comic_key, device id, os, query, limit, start and a timestamp are concatenated and
 * MD5-hashed, and searchManga sends the values with the hash and appends the parsed comics to the
 * adapter. The first page loads once the layout is ready, further pages load from the
 * endless-scroll listener, and a failed first page replaces the list with an error view whose
 * retry reloads page one. Ad settings come from the "SettingPref" preferences that the splash
 * screen writes, and a visit counter in PreferencesHelper decides when an interstitial loads.
 */
package com.pelbera.mangax;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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

public class SearchComicActivity extends AppCompatActivity implements SearchView.OnQueryTextListener,
        EasyViewHolder.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = SearchComicActivity.class.getSimpleName();
    private EasyRecyclerAdapter adapter;
    private Context mContext;
    private NetworkOperator networkOperator;
    private RecyclerView recyclerView;
    private PreferencesHelper preferenceHelper;
    private TextView txt;

    @BindView(R.id.error_view)
    ErrorView errorView;
    private View fView = null;
    /**
     * Page size sent with every request and used to turn a page number into an offset, so page 3
     * starts at (3 - 1) * 20 = 40.
     */
    private int limit = 20;
    /**
     * Set to true when the scroll listener asks for a further page and cleared only by retry;
     * showLoadError reads it to decide whether a failure replaces the list with the error view.
     */
    private boolean isLoadMore = false;
    private String device_id;
    private String device_os = "android";
    /**
     * Goes first into every signature string but is never passed to searchManga, so it affects
     * only the hash.
     */
    private String comic_key = "YOUR_COMIC_KEY";
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Copy of the launch query kept so that retry can rebuild the first-page request without the
     * intent.
     */
    private String keyword;

    // Search
    MenuItem searchItem;
    SearchView searchView;

    // Ads
    private static final String PREF_NAME_SETTING = "SettingPref";
    SharedPreferences prefSetting;
    SharedPreferences.Editor editorSetting;
    private AdView avBanner;
    private AdRequest adRequest;

    @BindView(R.id.ln_adview)
    LinearLayout ln_adview;

    @BindView(R.id.bottom_sheet)
    NestedScrollView bottom_sheet;

    private InterstitialAd interstitialAd;
    /**
     * Interstitial threshold; when ads are on it is replaced by the stored "play_times" value
     * before it is compared.
     */
    private int playTimes = 5;

    int PRIVATE_MODE_SETTING = Context.MODE_PRIVATE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_comic);
        ButterKnife.bind(this);
        mContext = this;
        device_id = Util.getDeviceId(mContext);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar was just installed as the action bar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Tìm kiếm manga");

        // Check config ADS
        prefSetting = mContext.getSharedPreferences(PREF_NAME_SETTING, PRIVATE_MODE_SETTING);
        editorSetting = prefSetting.edit();

        // Load ADS
        preferenceHelper = PreferencesHelper.getInstance().init(mContext);

        // The sheet holding the banner stays hidden until a banner actually loads; onAdLoaded
        // below reveals it.
        bottom_sheet.setVisibility(View.GONE);
        // The banner is created even when ads are off, which lets onDestroy call destroy on it
        // unconditionally.
        avBanner = new AdView(mContext);
        avBanner.setAdSize(AdSize.SMART_BANNER);
        avBanner.setAdUnitId(prefSetting.getString("banner", "YOUR_BANNER_AD_UNIT_ID"));
        ln_adview.setVisibility(View.GONE);
        // Ads run only when the stored value is exactly "on"; a missing value falls back to "off"
        // and skips the whole block.
        String active_ads = prefSetting.getString("active_ads", "off");
        if (active_ads.equals("on")) {
            ln_adview.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
            avBanner.loadAd(adRequest);
            avBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdLoaded() {
                    bottom_sheet.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

            });
            ln_adview.addView(avBanner);
            // Visit counter: with a threshold of 3, visits move the stored counter 1 to 2 to 3,
            // and the visit that finds 3 resets it to 1 and loads an interstitial, so every third
            // visit with ads on shows one.
            playTimes = prefSetting.getInt("play_times", 1);
            int play_times = preferenceHelper.getPlayTimes();
            Log.d("play_times", String.valueOf(play_times));
            if (play_times >= playTimes) {
                preferenceHelper.setPlayTimes(1);
                showADS();
            } else {
                preferenceHelper.setPlayTimes(play_times + 1);
            }
        }


        // ComicModel items are drawn by ComicViewHolder, and taps reach onItemClick through the
        // listener set next.
        adapter = new EasyRecyclerAdapter(new CustomViewHolderFactory(getApplicationContext()));
        adapter.bind(ComicModel.class, ComicViewHolder.class);
        adapter.setOnClickListener(this);
        networkOperator = NetworkOperator.getInstance().init(mContext);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN);
        recyclerView = findViewById(R.id.recycler_view);

        txt = findViewById(R.id.textView);
        final String query = getIntent().getStringExtra("query");
        txt.setText("Tìm kiếm: " + query);

        keyword = query;
        // Posted to the view's queue so the spinner and the first request start after the layout
        // is attached.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);
                                        // With no connection no request is made and the
                                        // error view replaces the list.
                                        if (NetworkUtil.getConnectivityStatus(mContext) == NetworkUtil.TYPE_NOT_CONNECTED) {
                                            swipeRefreshLayout.setRefreshing(false);
                                            showErrorView(R.string.oops,
                                                    "Lỗi kết nối mạng!");
                                        } else {
                                            // The first page always starts at offset 0.
                                            int start = 0;
                                            int time = Util.getTimeStamp();
                                            // The hash input is comic_key followed by the same six
                                            // values searchManga sends, in the same order and with
                                            // no separators; the builders in onLoadMore and retry
                                            // use this exact order too.
                                            String createHash = String.format("%s%s%s%s%s%s%s", comic_key, device_id, device_os, query,
                                                    limit, start, time);
                                            String hash = Util.md5(createHash);
                                            searchManga(device_id, device_os, query,
                                                    limit, start, time, hash);
                                        }
                                    }
                                }
        );
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while the first row is fully visible, so
                // dragging down inside a scrolled list scrolls it instead of starting a refresh.
                swipeRefreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                isLoadMore = true;
                // currentPage counts from 1 in this arithmetic: page 2 with limit 20 gives start
                // 20.
                int start = (currentPage - 1) * limit;
                int time = Util.getTimeStamp();
                // Uses the captured launch query, which holds the same text as keyword.
                String createHash = String.format("%s%s%s%s%s%s%s", comic_key, device_id, device_os, query,
                        limit, start, time);
                String hash = Util.md5(createHash);
                searchManga(device_id, device_os, query,
                        limit, start, time, hash);
            }
        });

    }

    /**
     * Builds a fresh interstitial on each call and shows it from onAdLoaded as soon as loading
     * finishes; a load failure is ignored and the search screen stays in front.
     */
    private void showADS() {
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(prefSetting.getString("interstitial", "YOUR_INTERSTITIAL_AD_UNIT_ID"));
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);

        searchItem = menu.findItem(R.id.search);

        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);

        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setSubmitButtonEnabled(true);
        // A maximum width of Integer.MAX_VALUE lets the expanded search field fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint("Truyện, tác giả");

        // Collapse, Expand listener for SearchView
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button acts as back, then the item still passes to the superclass.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(int position, View view) {
        Object object = adapter.get(position);
        // Only ComicModel rows open the chapter screen; any other object in the adapter is
        // ignored.
        if (object instanceof ComicModel) {
            ComicModel comic = (ComicModel) object;
            Intent intent = new Intent(mContext, ComicChapterActivity.class);
            Bundle data = new Bundle();
            data.putString("id", comic.getId());
            intent.putExtras(data);
            ImageView imageView = view.findViewById(R.id.thumbnail);
            // Shared-element transition from the tapped row's thumbnail; the destination needs a
            // view with the transition name "newsThumb" for the animation to connect.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    imageView, "newsThumb");
            ActivityCompat.startActivity(this, intent, options.toBundle());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Check user intension
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            Toast.makeText(this, "Searching by: " + query, Toast.LENGTH_SHORT).show();
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            String uri = intent.getDataString();
            Toast.makeText(this, "Suggestion: " + uri, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A submitted query restarts this screen with a new intent and finishes the current one,
        // so each search begins with an empty adapter, offset 0 and a fresh visit-counter step.
        Intent intent = new Intent(this, SearchComicActivity.class);
        Bundle data = new Bundle();
        data.putString("query", query);
        intent.putExtras(data);
        startActivity(intent);
        finish();
        // Returning false leaves the SearchView's own submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void onRefresh() {
        // The pull gesture only clears the spinner; no request is sent and the list keeps its
        // rows.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Sends one signed page request and appends its comics to the adapter; rows accumulate across
     * pages and are never removed here.
     */
    private void searchManga(String device_id, String device_os,
                             String keyword, int limit, int start, int time, String hash) {
        swipeRefreshLayout.setRefreshing(true);
        networkOperator.searchManga(device_id, device_os, keyword, limit, start, time, hash, new CancelableCallback<ResponseBody>(TAG) {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A missing response or body is handled like any other failed load.
                if (response == null || response.body() == null) {
                    showLoadError("Đã có lỗi xảy ra, vui lòng thử lại!");
                    return;
                }
                try {
                    if (response.code() == 200) {
                        recyclerView.setVisibility(View.VISIBLE);
                        // string() consumes the body, so it can be read only once per response.
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        boolean status = jsonObject.getBoolean("status");
                        // A false "status" means no match: only the header text changes and the
                        // list keeps the rows it already shows.
                        if(!status){
                            txt.setText("Không tìm thấy kết quả phù hợp!");
                        }else{

                            List<ComicModel> comicList = JsonUtil.parseComic(jsonObject);
                            // An empty page adds nothing and skips the notify call.
                            int size = comicList.size();
                            if (size > 0) {
                                for (int i = 0; i < size; i++) {
                                    adapter.add(comicList.get(i));
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // An HTTP 200 with a body stops the spinner here; a failure stops it in
                        // showLoadError.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // Read and parse errors share the same message and handling as a null body.
                    showLoadError("Đã có lỗi xảy ra, vui lòng thử lại!");
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Network failures get their own connection message.
                showLoadError("Lỗi kết nối mạng!");
            }
        });
    }

    /**
     * Stops the spinner after a failed request. A failed first page shows the error view; a failed
     * further page keeps the rows already shown, since retry reloads from the first page.
     */
    private void showLoadError(String subtitle) {
        swipeRefreshLayout.setRefreshing(false);
        if (!isLoadMore) {
            showErrorView(R.string.oops, subtitle);
        }
    }

    private void showErrorView(int title, String subtitle) {
        // The title comes from a string resource while the subtitle is plain text.
        errorView.setTitle(title);
        errorView.setSubtitle(subtitle);
        errorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        errorView.setOnRetryListener(new ErrorView.RetryListener() {
            @Override
            public void onRetry() {
                retry();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The banner is released before the activity's own teardown.
        avBanner.destroy();
        super.onDestroy();
    }

    private void retry() {
        // Clearing the flag makes a failure of this first-page request show the error view again.
        isLoadMore = false;
        errorView.setVisibility(View.GONE);
        // The list stays hidden until a 200 response makes it visible again in searchManga.
        recyclerView.setVisibility(View.GONE);
        int start = 0;
        int time = Util.getTimeStamp();
        // Same signature layout as in onCreate, with offset 0 and a new timestamp.
        String createHash = String.format("%s%s%s%s%s%s%s", comic_key, device_id, device_os, keyword,
                limit, start, time);
        String hash = Util.md5(createHash);
        searchManga(device_id, device_os, keyword,
                limit, start, time, hash);
    }
}
