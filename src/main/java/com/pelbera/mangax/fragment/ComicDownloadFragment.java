/*
 * Shows a paged list of comics fetched from the network, inside a pull-to-refresh list with an
 * error view in place of the list on failure. onCreateView posts the first request for offset 0.
 * The endless-scroll listener requests each later page, and the error view's retry requests offset
 * 0 again. Every request carries an MD5 hash of the key, device id, OS, limit, offset and a
 * timestamp, and the "is_fa" setting picks one of two NetworkOperator endpoints. Parsed ComicModel
 * rows are appended to the one adapter, and isLoadMore decides whether a failure replaces the list
 * with the error view.
 */
package com.pelbera.mangax.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.carlosdelachica.easyrecycleradapters.adapter.EasyRecyclerAdapter;
import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.pelbera.mangax.ComicChapterActivity;
import com.pelbera.mangax.R;
import com.pelbera.mangax.adapter.ComicViewHolder;
import com.pelbera.mangax.adapter.CustomViewHolderFactory;
import com.pelbera.mangax.common.JsonUtil;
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
 * The fragment is itself the adapter's click listener (set in onCreate) and the swipe layout's
 * refresh listener (set in onCreateView).
 */
public class ComicDownloadFragment extends Fragment implements EasyViewHolder.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = ComicDownloadFragment.class.getSimpleName();
    private static final String PREF_NAME_SETTING = "SettingPref";

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.error_view)
    ErrorView errorView;

    private EasyRecyclerAdapter adapter;
    SharedPreferences prefSetting;
    SharedPreferences.Editor editorSetting;
    private Context mContext;
    private View fView = null;

    private NetworkOperator networkOperator;
    /**
     * Page size sent with each request, and also the step between page offsets, so page n starts
     * at (n-1)*limit.
     */
    private int limit = 20;
    /**
     * False while the first page is loading and true once the endless-scroll listener has asked
     * for a later page; onCreateView and retry reset it, and showLoadError reads it.
     */
    private boolean isLoadMore = false;
    private String device_id;
    private String device_os = "android";
    // Secret prefix of the request hash
    private String comic_key = "YOUR_COMIC_KEY";

    int PRIVATE_MODE_SETTING = Context.MODE_PRIVATE;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built once per fragment instance and reattached in onCreateView, which
        // empties it before loading the first page again.
        adapter = new EasyRecyclerAdapter(new CustomViewHolderFactory(getActivity()));
        // Only ComicModel items are bound to ComicViewHolder, which is why onItemClick checks the
        // item's type before casting.
        adapter.bind(ComicModel.class, ComicViewHolder.class);
        adapter.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fView = inflater.inflate(R.layout.fragment_comic_download, container, false);
        ButterKnife.bind(this, fView);

        mContext = getActivity();
        // The shared NetworkOperator instance is initialised with this context before any request
        // is sent.
        networkOperator = NetworkOperator.getInstance().init(mContext);

        // The "is_fa" key read from this file chooses which
        // endpoint every request uses.
        prefSetting = mContext.getSharedPreferences(PREF_NAME_SETTING, PRIVATE_MODE_SETTING);
        editorSetting = prefSetting.edit();

        // The device id is both sent as a request parameter and mixed into the hash, so the two
        // must come from the same value.
        device_id = Util.getDeviceId(mContext);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN);

        // Posted to run after the layout is attached, so setting the spinner and starting the
        // first request happen on a laid-out view.
        swipeRefreshLayout.post(new Runnable() {

            @Override

            public void run() {

                swipeRefreshLayout.setRefreshing(true);

                // Offline, the error view is shown instead of sending a request.
                if (NetworkUtil.getConnectivityStatus(mContext) == NetworkUtil.TYPE_NOT_CONNECTED) {
                    swipeRefreshLayout.setRefreshing(false);
                    showErrorView(R.string.oops, "Lỗi kết nối mạng!");
                } else {
                    int start = 0;
                    int time = Util.getTimeStamp();
                    // The hash input is plain string concatenation: with limit 20, start 0 and
                    // timestamp t it is comic_key + device_id + "android" + "20" + "0" + t, and
                    // onLoadMore and retry build it in the same field order.
                    String createHash = comic_key+device_id+device_os+limit+start+time;
                    String hash = Util.md5(createHash);
                    if (prefSetting.getString("is_fa", "off").equals("on")) {
                        getTopdownloadFA(device_id, device_os, limit, start, time, hash);
                    } else {
                        getTopdownload(device_id, device_os, limit, start, time, hash);
                    }
                }
            }

        });

        recyclerView.setHasFixedSize(true);
        // The adapter outlives the view because it is created in onCreate, so it is emptied here;
        // otherwise a recreated view would append the first page after the old rows. isLoadMore is
        // reset so that a failed first page shows the error view.
        adapter.clear();
        isLoadMore = false;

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
                // Pull-to-refresh stays enabled only while the first row is fully visible; when no
                // row is fully visible, the call returns NO_POSITION (-1) and the gesture is
                // turned off.
                swipeRefreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Set before the request so that a failure of this page keeps the rows already
                // shown instead of swapping in the error view.
                isLoadMore = true;
                // Pages are counted from 1 here. With limit 20, page 2 asks for offset 20 and page
                // 3 for offset 40.
                int startScroll = (currentPage-1)*limit;
                int timeScroll = Util.getTimeStamp();
                String createHashScroll = comic_key + device_id + device_os + limit + startScroll + timeScroll;
                String hashScroll = Util.md5(createHashScroll);
                if(prefSetting.getString("is_fa", "off").equals("on"))
                {
                    getTopdownloadFA(device_id, device_os, limit, startScroll, timeScroll, hashScroll);
                }else {
                    getTopdownload(device_id, device_os, limit, startScroll, timeScroll, hashScroll);
                }

            }
        });
        return fView;
    }

    /**
     * Sends one page request to the default endpoint. A 200 reply has its body parsed into
     * ComicModel rows that are appended to the adapter. A null reply or body, a read or JSON
     * error, or a network failure goes through showLoadError. The FA variant below has the same
     * handling, so a change to parsing belongs in both.
     */
    private void getTopdownload(String device_id, String device_os, int limit, int start, int time, String hash) {
        swipeRefreshLayout.setRefreshing(true);

        networkOperator.getTopdownload(device_id, device_os, limit, start, time, hash, new CancelableCallback<ResponseBody>(TAG) {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        if (response.code() == 200) {
                            recyclerView.setVisibility(View.VISIBLE);

                            // The whole body is read into one string here; an OkHttp body can be
                            // consumed only once.
                            String result = response.body().string();
                            JSONObject jsonObject = new JSONObject(result);
                            List<ComicModel> comicList = JsonUtil.parseComic(jsonObject);
                            int size = comicList.size();
                            // An empty page adds nothing and leaves the current rows untouched;
                            // the spinner still stops below.
                            if (size > 0) {
                                for (int i = 0; i < size; i++) {
                                    adapter.add(comicList.get(i));
                                }
                                // One full refresh after all rows of the page are added, rather
                                // than one per row.
                                adapter.notifyDataSetChanged();
                            }
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        showLoadError("Đã có lỗi xảy ra, vui lòng thử lại!");
                    }
                } else {
                    showLoadError("Đã có lỗi xảy ra, vui lòng thử lại!");
                }
            }

            @Override
            public void onFailure(Throwable error) {
                showLoadError("Lỗi kết nối mạng!");
            }
        });
    }

    /**
     * Same flow as getTopdownload, but sent to the FA endpoint; the reply handling is identical
     * line for line.
     */
    private void getTopdownloadFA(String device_id, String device_os, int limit, int start, int time, String hash) {

        swipeRefreshLayout.setRefreshing(true);

        networkOperator.getTopdownloadFA(device_id, device_os, limit, start, time, hash, new CancelableCallback<ResponseBody>(TAG) {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        if (response.code() == 200) {
                            recyclerView.setVisibility(View.VISIBLE);

                            String result = response.body().string();
                            JSONObject jsonObject = new JSONObject(result);
                            List<ComicModel> comicList = JsonUtil.parseComic(jsonObject);
                            int size = comicList.size();
                            if (size > 0) {
                                for (int i = 0; i < size; i++) {
                                    adapter.add(comicList.get(i));
                                }
                                adapter.notifyDataSetChanged();
                            }
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        showLoadError("Đã có lỗi xảy ra, vui lòng thử lại!");
                    }
                } else {
                    showLoadError("Đã có lỗi xảy ra, vui lòng thử lại!");
                }
            }

            @Override
            public void onFailure(Throwable error) {
                showLoadError("Lỗi kết nối mạng!");
            }
        });
    }

    @Override
    public void onItemClick(int position, View view) {
        // With "is_fa" on, a click shows only the generic error toast and opens no screen.
        if (prefSetting.getString("is_fa", "off").equals("on")) {
            Toast.makeText(mContext, "Đã có lỗi xảy ra, vui lòng thử lại!", Toast.LENGTH_LONG).show();
        } else {
            Object object = adapter.get(position);
            if (object instanceof ComicModel) {
                ComicModel comic = (ComicModel) object;

                final Intent intent = new Intent(mContext, ComicChapterActivity.class);
                final Bundle data = new Bundle();
                // Only the comic id, under key "id", is passed to ComicChapterActivity.
                data.putString("id", comic.getId());
                intent.putExtras(data);

                ImageView imageView = view.findViewById(R.id.thumbnail);

                // The shared-element transition pairs this thumbnail with the view named
                // "newsThumb" in the started activity.
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageView, "newsThumb");

                ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull only stops the spinner on the next frame; no request is sent from here.
        swipeRefreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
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

    /**
     * Hides the list and shows the error view with the given title and subtitle. The retry
     * listener is set again on each call, replacing the previous one.
     */
    private void showErrorView(int title, String subtitle) {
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

    /**
     * Requests the first page again with a fresh timestamp and hash. Both views stay hidden until
     * a 200 reply makes the list visible or a failure shows the error view again.
     */
    private void retry(){
        // Reset so that a failure of this first-page request shows the error view again.
        isLoadMore = false;
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        int start = 0;
        int time = Util.getTimeStamp();
        String createHash = comic_key+device_id+device_os+limit+start+time;
        String hash = Util.md5(createHash);
        if (prefSetting.getString("is_fa", "off").equals("on")) {
            getTopdownloadFA(device_id, device_os, limit, start, time, hash);
        } else {
            getTopdownload(device_id, device_os, limit, start, time, hash);
        }

    }

}
