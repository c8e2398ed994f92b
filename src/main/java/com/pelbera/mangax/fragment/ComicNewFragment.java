/*
 * Shows a paged list of the newest comics fetched from the network, and opens a comic's chapter
 * screen when a row is tapped. The first page is requested by a task posted to the refresh layout.
 * Further pages come from the endless-scroll listener, and the error view's retry asks for the
 * first page again. All three build the same signed request from the key, device id, OS, limit,
 * offset and a fresh timestamp, and the stored "is_fa" setting picks which of two network calls is
 * used. Both calls append parsed rows to one adapter and share the isLoadMore flag, which decides
 * whether a failure replaces the list with the error view.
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
import android.support.v4.app.FragmentActivity;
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
 * Acts as its own row-click and pull-to-refresh listener. The adapter is built once per fragment
 * instance in onCreate, while the bound views are rebound each time onCreateView runs.
 */
public class ComicNewFragment extends Fragment implements EasyViewHolder.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = ComicNewFragment.class.getSimpleName();
    private static final String PREF_NAME_SETTING = "SettingPref";
    private NetworkOperator networkOperator;
    private Context mContext;
    private View fView = null;
    private EasyRecyclerAdapter adapter;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.error_view)
    ErrorView errorView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page size, and also the multiplier that turns a page number into a start offset, so page 3
     * starts at 40.
     */
    private int limit = 20;
    /**
     * Set when the endless scroller asks for a further page, and cleared before the first page
     * loads from onCreateView or retry; showLoadError reads it to choose how a failure is shown.
     */
    private boolean isLoadMore = false;
    private String device_id;
    private String device_os = "android";
    /**
     * First part of every string hashed into the request signature; device_id, device_os, limit,
     * start and time follow it in that order.
     */
    private String comic_key = "YOUR_COMIC_KEY";
    /**
     * Read for the "is_fa" switch before every request and every row tap; a missing value counts
     * as "off".
     */
    SharedPreferences prefSetting;
    SharedPreferences.Editor editorSetting;
    int PRIVATE_MODE_SETTING = Context.MODE_PRIVATE;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new EasyRecyclerAdapter(new CustomViewHolderFactory(getActivity()));
        // ComicModel items are drawn with ComicViewHolder rows, and taps on them reach
        // onItemClick.
        adapter.bind(ComicModel.class, ComicViewHolder.class);
        adapter.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fView = inflater.inflate(R.layout.fragment_comic_new, container, false);
        // Fills the @BindView fields from this layout; every later use of recyclerView, errorView
        // and swipeRefreshLayout relies on this binding.
        ButterKnife.bind(this, fView);
        FragmentActivity activity = getActivity();
        mContext = activity;

        networkOperator = NetworkOperator.getInstance().init(activity);
        prefSetting = mContext.getSharedPreferences(PREF_NAME_SETTING, PRIVATE_MODE_SETTING);
        editorSetting = prefSetting.edit();
        // Read once per view creation and reused in every request and signature this fragment
        // builds.
        device_id = Util.getDeviceId(mContext);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN);
        // Posting defers the first load until the refresh layout is attached, so the spinner set
        // inside the task is shown.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                int status = NetworkUtil.getConnectivityStatus(mContext);
                // Without a connection no request is sent; the error view appears and its retry
                // button starts the load again.
                if (status == NetworkUtil.TYPE_NOT_CONNECTED) {
                    swipeRefreshLayout.setRefreshing(false);
                    showErrorView(R.string.oops, "Lỗi kết nối mạng!");
                } else {
                    int start = 0;
                    int time = Util.getTimeStamp();
                    // With limit 20 and start 0, the string is the key, the device id, "android",
                    // "20", "0" and the timestamp joined with no separators. Util.md5 over it is
                    // sent as the hash, alongside the same separate values.
                    String concatenationString = comic_key + device_id + device_os + limit + start + time;
                    String hash = Util.md5(concatenationString);
                    //load is_fa status
                    if (prefSetting.getString("is_fa", "off").equals("on")) {
                        getNewestFA(device_id, device_os, limit, start, time, hash);
                    } else {
                        getNewest(device_id, device_os, limit, start, time, hash);
                    }
                }
            }
        });

        recyclerView.setHasFixedSize(true);
        // The adapter outlives a recreated view, so it is emptied before the first page loads again.
        adapter.clear();
        // Marks the coming load as a first page, so a failure shows the error view.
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
                // Pull-to-refresh is enabled only while row 0 is fully visible. Mid-list, the
                // position is not 0, so a downward swipe scrolls the list instead of refreshing.
                swipeRefreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Flags a further page so that a failure keeps the rows already on screen.
                isLoadMore = true;
                // Turns the page number into an offset: page 2 gives (2 - 1) * 20 = 20, and page 3
                // gives 40.
                int start = ((current_page - 1) * limit);
                // Each page takes its own timestamp, so its signature is computed afresh.
                int time = Util.getTimeStamp();
                String concatenationStringScroll = comic_key + device_id + device_os + limit + start + time;
                String hashScroll = Util.md5(concatenationStringScroll);
                //load is_fa status
                if (prefSetting.getString("is_fa", "off").equals("on")) {
                    getNewestFA(device_id, device_os, limit, start, time, hashScroll);
                } else {
                    getNewest(device_id, device_os, limit, start, time, hashScroll);
                }
            }
        });
        return fView;
    }

    /**
     * Requests one page through the network operator's getNewestFA call and appends the parsed
     * comics to the adapter. Its response handling matches getNewest step for step.
     */
    private void getNewestFA(String device_id, String device_os, int limit, int start, int time, String hash) {
        swipeRefreshLayout.setRefreshing(true);
        networkOperator.getNewestFA(device_id, device_os, limit, start, time, hash, new CancelableCallback<ResponseBody>(TAG) {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A null response or a null body is reported as a load error.
                if (response != null && response.body() != null) {
                    try {
                        if (response.code() == 200) {
                            recyclerView.setVisibility(View.VISIBLE);
                            // Reads the whole body as text; a read failure throws IOException and
                            // ends in the catch below.
                            String stringResponse = response.body().string();
                            JSONObject jsonObject = new JSONObject(stringResponse);
                            List<ComicModel> comicModels = JsonUtil.parseComic(jsonObject);
                            int length = comicModels.size();
                            // Rows are appended rather than replaced, so each page extends the
                            // list. An empty page leaves the adapter untouched, but the spinner is
                            // still stopped.
                            if (length > 0) {
                                for (int i = 0; i < length; i++) {
                                    adapter.add(comicModels.get(i));
                                }
                                adapter.notifyDataSetChanged();
                            }
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } catch (IOException | JSONException e) {
                        // Read and parse failures get the same generic message as a missing body.
                        e.printStackTrace();
                        showLoadError("Đã có lỗi xảy ra, vui lòng thử lại!");
                    }
                } else {
                    showLoadError("Đã có lỗi xảy ra, vui lòng thử lại!");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Transport failures get the connection message instead of the generic one.
                showLoadError("Lỗi kết nối mạng!");
            }
        });
    }
    /**
     * Requests one page through the network operator's getNewest call, then parses the response
     * and appends its comics exactly as getNewestFA does.
     */
    private void getNewest(String device_id, String device_os, int limit, int start, int time, String hash) {
        swipeRefreshLayout.setRefreshing(true);
        networkOperator.getNewest(device_id, device_os, limit, start, time, hash, new CancelableCallback<ResponseBody>(TAG) {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        if (response.code() == 200) {
                            recyclerView.setVisibility(View.VISIBLE);
                            String stringResponse = response.body().string();
                            JSONObject jsonObject = new JSONObject(stringResponse);
                            List<ComicModel> comicModels = JsonUtil.parseComic(jsonObject);
                            int length = comicModels.size();
                            if (length > 0) {
                                for (int i = 0; i < length; i++) {
                                    adapter.add(comicModels.get(i));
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
            public void onFailure(Throwable t) {
                showLoadError("Lỗi kết nối mạng!");
            }
        });
    }

    /**
     * Stops the spinner after a failed request. A failed first page shows the error view; a failed
     * further page keeps the rows already shown, since retry reloads from offset 0.
     */
    private void showLoadError(String mess) {
        swipeRefreshLayout.setRefreshing(false);
        if (!isLoadMore) {
            showErrorView(R.string.oops, mess);
        }
    }

    /**
     * Swaps the list for the error view with the given title and message, and sets its retry
     * button to reload the first page.
     */
    private void showErrorView(int title, String mess) {
        errorView.setTitle(title);
        errorView.setSubtitle(mess);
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
     * Starts again from offset 0 with a fresh timestamp and hash, and picks the call by the
     * current "is_fa" value. The list stays hidden until a 200 response makes it visible again.
     */
    private void retry() {
        isLoadMore = false;
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        int start = 0;
        int time = Util.getTimeStamp();
        String concatenationString = comic_key + device_id + device_os + limit + start + time;
        String hash = Util.md5(concatenationString);
        if (prefSetting.getString("is_fa", "off").equals("on")) {
            getNewestFA(device_id, device_os, limit, start, time, hash);
        } else {
            getNewest(device_id, device_os, limit, start, time, hash);
        }

    }

    /**
     * With "is_fa" on, a tap only shows an error toast. Otherwise the tapped comic's id is passed
     * under "id" to ComicChapterActivity, and the row's thumbnail is shared under the transition
     * name "newsThumb".
     */
    @Override
    public void onItemClick(int position, View view) {
        if (prefSetting.getString("is_fa", "off").equals("on")) {
            Toast.makeText(mContext, "Đã có lỗi xảy ra, vui lòng thử lại!", Toast.LENGTH_LONG).show();
        } else {
            Object object = adapter.get(position);
            // Adapter items of any other type are ignored.
            if (object instanceof ComicModel) {
                ComicModel comic = (ComicModel) object;
                Intent intent = new Intent(mContext, ComicChapterActivity.class);
                Bundle data = new Bundle();
                data.putString("id", comic.getId());
                intent.putExtras(data);
                ImageView imageView = view.findViewById(R.id.thumbnail);
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(getActivity(),
                                imageView,
                                "newsThumb");
                ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
            }
        }
    }

    /**
     * A pull only queues a task that hides the spinner; no request is sent.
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
}
