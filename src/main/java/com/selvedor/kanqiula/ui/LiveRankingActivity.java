/*
 * Shows a paged fan contribution ranking for one anchor, whose id comes in the intent extra
 * "anchor_id". The first page ("0") loads on create with a progress display; pulling down reloads
 * page "0", and stopping on the last row asks for the page after the last ranking's id. Every
 * request is a LiveRankingLoadTask recorded as currentTask, so answers from a superseded request
 * are dropped. The task sets loading when it is made and the current task clears it when finished,
 * while hasMore stops paging once a page brings fewer than 20 rows.
 */
package com.selvedor.kanqiula.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.LiveRankingAdapter;
import com.selvedor.kanqiula.response.LiveRankingResponse;
import com.selvedor.kanqiula.task.LiveRankingTask;
import com.selvedor.kanqiula.utils.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class LiveRankingActivity extends BaseActivity {

    private LinearLayout rightLayout;
    private LinearLayout leftLayout;
    private TextView titleView;
    private LiveRankingAdapter adapter;
    PullToRefreshListView listView;
    boolean firstLoad = true;
    private DisplayImageOptions imageOptions;
    String anchorId;
    /**
     * True from a task's creation until the current task finishes; scroll paging waits while it is
     * set.
     */
    boolean loading;
    /**
     * Becomes false when a page has under 20 rows or the server reports no data.
     */
    boolean hasMore = true;
    /**
     * Only this newest request may change the list, the flags or the pull header.
     */
    LiveRankingLoadTask currentTask;

    /**
     * Holds every loaded page in order; only a successful refresh clears it.
     */
    List<LiveRankingResponse.LiveRanking> rankings = new ArrayList<LiveRankingResponse.LiveRanking>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = initView();
        setContentView(rootView);
        initTitle();
        // getStringExtra gives null when the extra is missing; the id is sent with every request.
        anchorId = getIntent().getStringExtra("anchor_id");
        // Initial load: refresh with page "0" and a progress display.
        loadRanking(true, listView, anchorId, "0", true);
    }

    public void initTitle() {
        titleView.setText("粉丝贡献榜");
        // The title's right-hand area is hidden on this screen.
        rightLayout.setVisibility(View.GONE);
        initImageOptions();
    }

    public View initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.live_ranking, null);

        rightLayout = (LinearLayout) view.findViewById(R.id.title_right_layout);
        leftLayout = (LinearLayout) view.findViewById(R.id.title_left_layout);
        titleView = (TextView) view.findViewById(R.id.title_content);
        listView = (PullToRefreshListView) view.findViewById(R.id.mylottery_userinfo_order_list1);

        leftLayout.setOnClickListener(backClickListener);

        setupList(listView);
        adapter = new LiveRankingAdapter(this);
        listView.setAdapter(adapter);

        return view;
    }

    private void setupList(PullToRefreshListView listView) {
        listView.setOnItemClickListener(new LiveRankingItemClickListener(this));

        // Only pull-from-start is enabled; later pages come from the scroll listener, not from a
        // pull at the end.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new LiveRankingRefreshListener(this));

        listView.setOnScrollListener(new LiveRankingScrollListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("MyLotteryActivity...onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.log("MyLotteryActivity...onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.log("MyLotteryActivity...onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initImageOptions() {

        // Grey placeholder for loading, failure and empty addresses; RGB_565 uses 2 bytes per
        // pixel instead of ARGB_8888's 4; the 360 px corner radius rounds smaller square images
        // into circles.
        imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.color.color_F4F4F4)
                .showImageForEmptyUri(R.color.color_F4F4F4).showImageOnFail(R.color.color_F4F4F4).showImageOnLoading(R.color.color_F4F4F4).showStubImage(R.color.color_F4F4F4)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(360)).delayBeforeLoading(0).build();
    }

    /**
     * A field initializer runs at construction, before onCreate, so the listener exists by the
     * time initView attaches it.
     */
    View.OnClickListener backClickListener = new LiveRankingBackListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);
        LogUtils.log("MyLotteryActivity...onActivityResult");
    }

    final void loadRanking(boolean refresh, PullToRefreshListView listView, String anchorId, String page,
            boolean showLoading) {
        LiveRankingLoadTask task = new LiveRankingLoadTask(this, this, refresh, anchorId, page, listView, showLoading);
        // Recorded before execute so the task's callbacks can tell whether they are still the
        // current request.
        currentTask = task;
        task.execute(new Void[0]);
    }

    final void updateAdapter() {
        // The whole list is handed over after every page, so the adapter sees all loaded rows.
        adapter.setRankings(rankings);
        adapter.notifyDataSetChanged();
    }

    static class LiveRankingBackListener implements View.OnClickListener {

        final LiveRankingActivity activity;

        LiveRankingBackListener(LiveRankingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** Rows open nothing: the newer screens have no page for another user. */
    static class LiveRankingItemClickListener implements AdapterView.OnItemClickListener {

        final LiveRankingActivity activity;

        LiveRankingItemClickListener(LiveRankingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    /** Pulling down reloads the first page. */
    static class LiveRankingRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

        final LiveRankingActivity activity;

        LiveRankingRefreshListener(LiveRankingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // refresh is true, so the old rows are cleared only when the answer arrives, not
            // before.
            activity.loadRanking(true, activity.listView, activity.anchorId, "0", false);
        }
    }

    /** Reaching the last row asks for the page after the last sender shown. */
    static class LiveRankingScrollListener implements AbsListView.OnScrollListener {

        final LiveRankingActivity activity;

        LiveRankingScrollListener(LiveRankingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Example: with 20 rows, last visible position 19 ≥ 20 − 1 triggers a load, provided
            // no request is running, more pages exist and at least one row is loaded.
            if (scrollState == SCROLL_STATE_IDLE && !activity.loading && activity.hasMore && !activity.rankings.isEmpty()
                    && view.getLastVisiblePosition() >= view.getCount() - 1) {
                String lastId = activity.rankings.get(activity.rankings.size() - 1).id;
                // refresh is false, so the answer is appended to the current rows.
                activity.loadRanking(false, activity.listView, activity.anchorId, lastId, false);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /** One page of live/my_ranking: a refresh replaces the list, a later page is appended. */
    static class LiveRankingLoadTask extends LiveRankingTask {

        final LiveRankingActivity activity;
        final boolean refresh;
        final PullToRefreshListView listView;

        LiveRankingLoadTask(LiveRankingActivity activity, Context context, boolean refresh, String anchorId, String page,
                PullToRefreshListView listView, boolean showLoading) {
            super(context, showLoading, anchorId, page);
            this.activity = activity;
            this.refresh = refresh;
            this.listView = listView;
            // Set in the constructor, so the flag is up before execute; a newer task sets it
            // again, and only the current task clears it.
            activity.loading = true;
        }

        @Override
        protected void onSuccess(Object result) {
            // A pull-down started while this request ran makes it stale, and its rows are dropped
            // so they cannot land on the refreshed list.
            if (activity.currentTask != this) {
                return;
            }
            LiveRankingResponse response = (LiveRankingResponse) result;
            if (refresh) {
                // Cleared only once the answer has arrived, so the old rows stay on screen until
                // then.
                activity.rankings.clear();
            }
            if (response.data != null) {
                activity.rankings.addAll(response.data);
            }
            // Example: 20 rows keeps paging; 12 rows or null data stops it.
            activity.hasMore = response.data != null && response.data.size() >= 20;
            activity.updateAdapter();
        }

        @Override
        protected void onEmptyData() {
            if (activity.currentTask == this) {
                activity.hasMore = false;
            }
        }

        @Override
        protected void onFinish(Object result) {
            super.onFinish(result);
            // A stale task leaves the flag and the pull header alone, because the newer task still
            // owns them.
            if (activity.currentTask == this) {
                activity.loading = false;
                listView.onRefreshComplete();
            }
        }
    }
}
