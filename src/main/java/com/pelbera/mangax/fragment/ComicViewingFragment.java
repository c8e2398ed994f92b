/*
 * Shows the viewing history stored on the device as a paged list, and opens a comic's chapter
 * screen when a row is tapped. The first page is loaded by a task posted to the refresh layout,
 * and further pages are loaded by the endless-scroll listener. Both go through getRecentComic,
 * which reads rows at an offset and limit from ComicDatabaseHelper and appends them to one
 * adapter. The stored "is_fa" setting blocks opening a comic and shows an error toast instead.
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
import com.pelbera.mangax.adapter.ComicRecentViewHolder;
import com.pelbera.mangax.adapter.CustomViewHolderFactory;
import com.pelbera.mangax.common.Util;
import com.pelbera.mangax.database.Comic;
import com.pelbera.mangax.database.ComicDatabaseHelper;
import com.pelbera.mangax.network.NetworkOperator;
import com.pelbera.mangax.widget.EndlessRecyclerOnScrollListener;

import tr.xip.errorview.ErrorView;

/**
 * Acts as its own row-click and pull-to-refresh listener. The adapter is built once per fragment
 * instance in onCreate, while views and the database helper are set up each time onCreateView
 * runs.
 */
public class ComicViewingFragment extends Fragment implements EasyViewHolder.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = ComicViewingFragment.class.getSimpleName();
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
     * Rows per page, and the multiplier that turns a page number into a start offset.
     */
    private int limit = 20;
    private boolean isLoadMore = false;
    private String device_id;
    private String device_os = "android";
    private String comic_key = "YOUR_COMIC_KEY";
    SharedPreferences prefSetting;
    SharedPreferences.Editor editorSetting;
    int PRIVATE_MODE_SETTING = Context.MODE_PRIVATE;
    /**
     * Created in onCreateView and queried on every page load.
     */
    ComicDatabaseHelper db;
    Comic comic;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new EasyRecyclerAdapter(new CustomViewHolderFactory(getActivity()));
        // Comic records from the database are drawn with ComicRecentViewHolder rows.
        adapter.bind(Comic.class, ComicRecentViewHolder.class);
        adapter.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fView = inflater.inflate(R.layout.fragment_comic_viewing, container, false);
        // Fills the @BindView fields; the posted task and the scroll listeners below use them.
        ButterKnife.bind(this, fView);
        FragmentActivity activity = getActivity();
        mContext = activity;

        networkOperator = NetworkOperator.getInstance().init(activity);
        prefSetting = mContext.getSharedPreferences(PREF_NAME_SETTING, PRIVATE_MODE_SETTING);
        editorSetting = prefSetting.edit();
        // init Obj
        db = new ComicDatabaseHelper(mContext);
        device_id = Util.getDeviceId(mContext);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN);
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // The history is read from the device, so it loads with or without a connection.
                int start = 0;
                getRecentComic(start, limit);
            }
        });

        recyclerView.setHasFixedSize(true);
        // The adapter outlives a recreated view, so it is emptied before the first page loads again.
        adapter.clear();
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
                // Pull-to-refresh works only while row 0 is fully visible, so swiping down
                // mid-list scrolls instead.
                swipeRefreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                isLoadMore = true;
                // Page 2 starts at (2 - 1) * 20 = 20 rows in, and page 3 at 40.
                int start = ((current_page - 1) * limit);
                getRecentComic(start, limit);
            }
        });
        return fView;
    }

    /**
     * Reads one page from the database on the main thread, since both callers run there, and
     * appends its rows to the adapter. A page with no rows leaves the adapter unchanged. The
     * spinner is turned on and off within the same call.
     */
    private void getRecentComic(int start, int limit) {
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setVisibility(View.VISIBLE);
        int length = db.getAllNotes(start, limit).size();
        if (length > 0) {
            for (int i = 0; i < length;i++) {
                adapter.add(db.getAllNotes(start, limit).get(i));
            }
            adapter.notifyDataSetChanged();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * With "is_fa" on, a tap only shows an error toast. Otherwise the tapped record's comic_id is
     * passed under "id" to ComicChapterActivity, and the thumbnail is shared under "newsThumb".
     */
    @Override
    public void onItemClick(int position, View view) {
        if (prefSetting.getString("is_fa", "off").equals("on")) {
            Toast.makeText(mContext, "Đã có lỗi xảy ra, vui lòng thử lại!", Toast.LENGTH_LONG).show();
        } else {
            Object object = adapter.get(position);
            // Adapter items that are not Comic records are ignored.
            if (object instanceof Comic) {
                Comic comic = (Comic) object;
                Intent intent = new Intent(mContext, ComicChapterActivity.class);
                Bundle data = new Bundle();
                data.putString("id", comic.getComic_id());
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
     * A pull only queues a task that hides the spinner; the history is not read again.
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
