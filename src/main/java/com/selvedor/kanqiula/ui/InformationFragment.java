/*
 * Shows a match's news list inside the match detail screen, paging by the id of the last item
 * shown. onActivityCreated starts the first load, and InformationLoadTask stores each fetched page
 * in the shared AppDataStore. The task then sends a message to a newly made InformationHandler,
 * which pushes the store's list into NewsListAdapter, toggles the empty view, hides the loading
 * indicator and tells the activity the load is done. A pull-down reloads page "0", and
 * InformationScrollListener asks for the next page when the list stops at its end. The activity's
 * loading flag keeps scroll loads from overlapping, and the store's list is cleared when the
 * fragment is destroyed.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import java.util.List;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.NewsListAdapter;
import com.selvedor.kanqiula.response.NewsListResponse;
import com.selvedor.kanqiula.task.MatchInformationTask;
import com.selvedor.kanqiula.utils.DateUtils;
import com.selvedor.kanqiula.utils.LoadingUtil;
import com.selvedor.kanqiula.view.MyNoneDataView;
import com.selvedor.kanqiula.view.PullToRefreshListener;
import com.selvedor.kanqiula.view.PullToRefreshView;

public class InformationFragment extends Fragment implements PullToRefreshListener {
    private NewsListAdapter adapter;
    /**
     * Set to true only by InformationHandler after a load finishes, so whenever setUserVisibleHint
     * sees it true, the handler field has already been made.
     */
    boolean prepared = false;
    boolean visible = false;
    /**
     * Whether hiding the loading indicator has already happened or been scheduled once; after
     * that, becoming visible hides it directly.
     */
    boolean requested = false;
    /**
     * True while the next result is a first page (after onActivityCreated or a pull-down); the
     * handler clears it only after a successful result has reached the adapter.
     */
    boolean needRefresh = true;
    /**
     * Set from each page's size; once false, scrolling to the end asks for nothing more.
     */
    boolean hasMore = true;
    MatchDetailFragmentActivity activity;
    private Handler handler;
    PullToRefreshView refreshView;
    MyNoneDataView noneDataView;
    private ListView listView;
    View footerView;
    LinearLayout loadingView;
    private View rootView;
    /**
     * Latest instance made by newInstance; onDestroy clears it only while it still points at that
     * fragment, so a newer instance is kept.
     */
    private static InformationFragment instance;

    public static InformationFragment newInstance() {
        instance = new InformationFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.match_detail_view1, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (MatchDetailFragmentActivity) getActivity();
        // The adapter needs the activity, so it is made here rather than in initViews.
        adapter = new NewsListAdapter(activity, true);
        listView.setAdapter(adapter);
        // Clears the activity-wide flag so a value left over from earlier cannot block scroll
        // paging on this page.
        activity.loading = false;
        needRefresh = true;
        // First load: page "0" with no progress bar; the match id and match type both come from
        // the activity.
        loadData(false, activity.getMatchId(), "0");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Resets the shared flag on leaving, because the scroll listener does nothing while it is
        // true.
        activity.loading = false;
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Before the first load has finished, only visible is recorded; the handler then
            // schedules the hiding itself.
            if (prepared) {
                if (!requested) {
                    // first time the page is shown: run the delayed load once
                    handler.postDelayed(new InformationLoadRunnable(this), 300);
                    requested = true;
                } else {
                    // Shown before: hide the indicator at once instead of after the delay.
                    LoadingUtil.hideLoading(loadingView, footerView);
                }
            }
            visible = true;
        } else {
            visible = false;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull-down always restarts from page "0" and marks the result as a first page.
        needRefresh = true;
        loadData(false, activity.getMatchId(), "0");
    }

    @Override
    public void onFloorRefresh(PullToRefreshView view) {
    }

    @Override
    public void onLeft(PullToRefreshView view) {
    }

    @Override
    public void onRight(PullToRefreshView view) {
    }

    private void initViews() {
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.home_schedule_listview_refreshview1);
        listView = (ListView) rootView.findViewById(R.id.match_detail_class1_content);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setLastUpdated(DateUtils.getCurrentTime());
        noneDataView = (MyNoneDataView) rootView.findViewById(R.id.none_view);

        loadingView = (LinearLayout) rootView.findViewById(R.id.loading);

        listView.setOnScrollListener(new InformationScrollListener(this));
        listView.setOnItemClickListener(new NewsActivity.NewsItemClickListener());
    }

    @SuppressLint("HandlerLeak")
    final Handler createHandler() {
        // A new handler is made for each result, bound to the looper of the calling thread, and
        // holds this fragment to reach its views and flags.
        handler = new InformationHandler(this);
        return handler;
    }

    final void loadData(boolean refresh, String id, String page) {
        // The refresh argument becomes the task's showProgressBar flag; every caller in this class
        // passes false.
        new InformationLoadTask(this, activity, refresh, id, page, activity.getMatchType()).execute(new Void[0]);
    }

    final void refreshList() {
        // When match detail hasn't arrived or the store is empty, the adapter keeps its current
        // rows.
        if (activity.getMatchDetail() == null || AppDataStore.getInstance().getNewsList().size() == 0) {
            return;
        }
        // needRefresh is still true here for a first page, because the handler clears it only
        // after this call returns.
        adapter.setData(AppDataStore.getInstance().getNewsList(), needRefresh, 2);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared store so the next fragment's refreshList cannot show these items.
        AppDataStore.getInstance().clearNewsList();
        if (instance == this) {
            instance = null;
        }
    }

    /** 1 资讯取回，2 失败 */
    static class InformationHandler extends Handler {
        final InformationFragment fragment;

        InformationHandler(InformationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared before the view check, so the flag is reset even when the view is already
            // gone.
            fragment.activity.loading = false;
            if (fragment.getView() == null) {
                return;
            }
            // Both results end the header refresh; only message 1 (success) updates the list.
            fragment.refreshView.onHeaderRefreshComplete(DateUtils.getCurrentTime());
            if (msg.what == 1) {
                fragment.refreshList();
                fragment.needRefresh = false;
            }
            // The empty view shows whenever the adapter has no rows, e.g. after a failed first
            // load or a first page with no items.
            fragment.noneDataView.setVisibility(fragment.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            fragment.prepared = true;
            // After any result, the indicator is hidden if the page is visible or already marked
            // requested; otherwise setUserVisibleHint hides it later.
            if (fragment.visible || fragment.requested) {
                fragment.requested = true;
                post(new InformationLoadRunnable(fragment));
            }
            // The activity is notified after every result, success or failure.
            fragment.activity.onAllLoaded();
        }
    }

    /** 隐藏“正在加载” */
    static class InformationLoadRunnable implements Runnable {
        final InformationFragment fragment;

        InformationLoadRunnable(InformationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            if (fragment.getView() != null) {
                LoadingUtil.hideLoading(fragment.loadingView, fragment.footerView);
            }
        }
    }

    /** 滚到底时加载下一页 */
    static class InformationScrollListener implements AbsListView.OnScrollListener {
        final InformationFragment fragment;

        InformationScrollListener(InformationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            List<NewsListResponse.NewsResponse> news = AppDataStore.getInstance().getNewsList();
            // Loads only when idle at the last row: e.g. with 20 rows, last visible position 19 ≥
            // 20 − 1; hasMore, a false shared loading flag and a non-empty store must also hold.
            if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1 && fragment.hasMore
                    && !fragment.activity.loading && news.size() > 0) {
                // Set before the request so further idle events at the bottom don't start a second
                // load; the handler clears it.
                fragment.activity.loading = true;
                // The last stored item's id is sent as the page cursor.
                fragment.loadData(false, fragment.activity.getMatchId(), news.get(news.size() - 1).id);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /** 取回一页放进AppDataStore（refreshList交给列表：第一页替换，以后各页接在后面）；不满一页时没有更多 */
    static class InformationLoadTask extends MatchInformationTask {
        final InformationFragment fragment;

        InformationLoadTask(InformationFragment fragment, Context context, boolean showProgressBar, String matchId, String lastId,
                boolean enabled) {
            super(context, showProgressBar, matchId, lastId, enabled);
            this.fragment = fragment;
        }

        @Override
        protected void onSuccess(Object result) {
            List<NewsListResponse.NewsResponse> page = ((NewsListResponse) result).data;
            // A null page counts as the end; e.g. 20 items keeps paging, 19 stops it.
            fragment.hasMore = page != null && page.size() >= 20;
            AppDataStore.getInstance().setNewsList(page);
            // A message is sent on success only; failure is signalled from onFinish when the
            // result is null.
            fragment.createHandler().sendEmptyMessage(1);
        }

        @Override
        protected void onFinish(Object result) {
            super.onFinish(result);
            // A null result means the request failed; message 2 ends the refresh without touching
            // the list.
            if (result == null) {
                fragment.createHandler().sendEmptyMessage(2);
            }
        }
    }
}
