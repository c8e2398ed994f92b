/*
 * Shows the discover screen: a vertical list whose rows are built from the server's discover
 * response, with pull-to-refresh and an error view that offers retry. onCreateView binds the
 * views, sets up the shared NetworkOperator and posts a first load. onRefresh and retry start the
 * same load. Each load builds a signed request from comic_key, device_id, device_os, limit, start
 * 0 and a fresh timestamp, and getDiscover sends it. The callback either rebuilds the adapter from
 * the parsed groups or sends every failure to showErrorView, whose retry button calls retry.
 */
package com.pelbera.mangax.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbera.mangax.R;
import com.pelbera.mangax.common.JsonUtil;
import com.pelbera.mangax.common.Util;
import com.pelbera.mangax.model.ComicModel;
import com.pelbera.mangax.model.TypeListModel;
import com.pelbera.mangax.network.CancelableCallback;
import com.pelbera.mangax.network.NetworkOperator;
import com.pelbera.mangax.network.NetworkUtil;
import com.pelbera.mangax.snaphelper.SnapBaseAdapter;
import com.pelbera.mangax.snaphelper.SnapMangaModel;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import tr.xip.errorview.ErrorView;

public class SnapFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    public static final String ORIENTATION = "orientation";
    private static final String TAG = SnapFragment.class.getSimpleName();
    private View fView = null;
    private Context mContext;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.error_view)
    ErrorView errorView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    private NetworkOperator networkOperator;
    private String device_id;
    /**
     * Page size, sent as limit and folded into the hash; every load asks for 20 items from start
     * 0.
     */
    private int limit = 20;
    private String device_os = "android";
    /**
     * Prefix of every hash input string, joined before device_id.
     */
    private String comic_key = "COMIC_KEY_PLACEHOLDER";
    private boolean mHorizontal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        fView = inflater.inflate(R.layout.fragment_snap, container, false);
        ButterKnife.bind(this, fView);
        mContext = getActivity();
        networkOperator = NetworkOperator.getInstance().init(mContext);
        device_id = Util.getDeviceId(mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setHasFixedSize(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN);
        // Posting runs the first load from the UI message queue once the view is attached, instead
        // of during inflation, so the refresh indicator set inside it can show.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);
                                        // With no connection no request is sent: the spinner stops
                                        // and the error view is shown, and its retry repeats the
                                        // load.
                                        if (NetworkUtil.getConnectivityStatus(mContext) == NetworkUtil.TYPE_NOT_CONNECTED) {
                                            swipeRefreshLayout.setRefreshing(false);
                                            showErrorView(R.string.oops, "Lỗi kết nối mạng!");
                                        } else {
                                            int start = 0;
                                            int time = Util.getTimeStamp();
                                            // The hash input is a plain string join, so the
                                            // numbers are appended as decimal text: with device_id
                                            // "abc" and time 1500000000 it ends in
                                            // "abcandroid2001500000000", which is limit 20, then
                                            // start 0, then the time. The same values go into the
                                            // request, so the request and the hash must change
                                            // together.
                                            String createHash = comic_key + device_id + device_os + limit + start + time;
                                            String hash = Util.md5(createHash);
                                            getDiscover(device_id, device_os, limit, start, time, hash);
                                        }
                                    }
                                }
        );

        return fView;
    }

    private void getDiscover(String device_id, String device_os, int limit, int start, int time, String hash) {
        // Set again here because onRefresh and retry reach this method without going through the
        // onCreateView branch.
        swipeRefreshLayout.setRefreshing(true);
        networkOperator.getDiscover(device_id, device_os, limit, start, time, hash, new CancelableCallback<ResponseBody>(TAG) {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        if (response.code() == 200) {
                            // Made visible before parsing; if parsing then fails, showErrorView
                            // hides it again.
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // Reads the whole body into one string; an IOException while reading
                            // goes to onFailure and shows the same subtitle as the offline case.
                            String result = response.body().string();
                            JSONObject jsonObject = new JSONObject(result);
                            List<TypeListModel> typeList = JsonUtil.parseTypeList(jsonObject);
                            // A new adapter is made on each load, so a refresh replaces the list
                            // instead of appending to it.
                            SnapBaseAdapter snapBaseAdapter = new SnapBaseAdapter(mContext);
                            int size = typeList.size();
                            // With an empty type list the empty adapter is still set below, which
                            // clears the rows shown before.
                            if(size>0){
                                for(int i = 0 ; i < size ; i++){
                                    String contents = typeList.get(i).getContents();
                                    // Each group's contents text is wrapped in an object under the
                                    // key "contents" so parseComicFromTypeList can read it. For
                                    // example, "[{...}]" becomes {"contents":[{...}]}. Text that
                                    // is not valid JSON throws JSONException, which aborts the
                                    // whole load.
                                    String contentPut = "{\"contents\":"+contents+"}";
                                    JSONObject jsobjectContent = new JSONObject(contentPut);
                                    List<ComicModel> comicList = JsonUtil.parseComicFromTypeList(jsobjectContent);
                                    snapBaseAdapter.addSnap(new SnapMangaModel(Gravity.START,typeList.get(i).getName(),comicList));
                                }
                            }
                            mRecyclerView.setAdapter(snapBaseAdapter);

                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        // Calls this callback's own onFailure: an IOException yields the offline
                        // subtitle, and a JSONException yields the generic one.
                        onFailure(e);
                    }
                } else {
                    // A null response or body is passed on as null, which is not an IOException,
                    // so the generic subtitle is shown.
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                swipeRefreshLayout.setRefreshing(false);
                showErrorView(R.string.oops, error instanceof IOException ? "Lỗi kết nối mạng!" : "Đã có lỗi xảy ra, vui lòng thử lại!");
            }
        });
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int start = 0;
                                        int time = Util.getTimeStamp();
                                        String createHash = comic_key+device_id+device_os+limit+start+time;
                                        String hash = Util.md5(createHash);
                                        getDiscover(device_id, device_os, limit, start, time, hash);
                                    }
                                }
        );
    }


    /**
     * Hides the list and shows the error view; the retry listener is set on every call and
     * replaces the previous one.
     */
    private void showErrorView(int title, String subtitle) {
        errorView.setTitle(title);
        errorView.setSubtitle(subtitle);
        errorView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);

        errorView.setOnRetryListener(new ErrorView.RetryListener() {
            @Override
            public void onRetry() {
                retry();
            }
        });
    }

    private void retry() {
        // Both views are hidden so only the refresh spinner shows while getDiscover loads; a
        // successful load makes the list visible again.
        errorView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        int start = 0;
        int time = Util.getTimeStamp();
        String createHash = comic_key+device_id+device_os+limit+start+time;
        String hash = Util.md5(createHash);
        getDiscover(device_id, device_os, limit, start, time, hash);
    }

}
