/*
 * Lists news for one match in pages. MatchInformationTask fetches a page keyed by the match id and
 * the last item's id ("0" for the first). LoadNewsTask2 stores it in the shared AppDataStore and
 * posts 1 or 2 to a fresh NewsHandler, which hides loading, copies the store into the adapter and
 * toggles the empty view. Pull-down restarts from the first page with firstLoad set, while idling
 * at the bottom with more pages available asks for the next. The store is cleared in onDestroy.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.adapter.NewsListAdapter;
import com.selvedor.kanqiula.response.NewsListResponse;
import com.selvedor.kanqiula.task.MatchInformationTask;
import com.selvedor.kanqiula.utils.LoadingUtil;
import com.selvedor.kanqiula.utils.DateUtils;
import com.selvedor.kanqiula.view.MyNoneDataView;
import com.selvedor.kanqiula.view.PullToRefreshListener;
import com.selvedor.kanqiula.view.PullToRefreshView;

import java.util.List;

public class NewsActivity extends BaseActivity implements PullToRefreshListener {
	
	PullToRefreshView refreshView;
	private ListView listView;
	MyNoneDataView noDataView;
	private LinearLayout loadingView;
	private NewsListAdapter newsAdapter;
	private TextView titleView;
	private LinearLayout backLayout;
	/**
	 * True for the request that starts a fresh list; it is handed to the adapter's setData and
	 * cleared after the first page lands.
	 */
	boolean firstLoad = true;
	/**
	 * Set from the last page's size; false stops NewsScrollListener from asking for more.
	 */
	boolean hasMore = true;
	/**
	 * Set when a scroll-triggered request starts and cleared by every handler message, so
	 * scrolling does not start a second page request while one is pending.
	 */
	boolean loading = false;
	
	/**
	 * Match id from the "id" extra. A missing extra returns null, which passes the empty-string
	 * check in onCreate and replaces this default; only an explicit "" keeps it.
	 */
	String matchId = "";
	private String titleName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.player_news);
		
		if (!"".equals(this.getIntent().getStringExtra("id"))) {
			matchId = this.getIntent().getStringExtra("id");
		}
		
		if (!"".equals(this.getIntent().getStringExtra("titleName"))) {
			titleName = this.getIntent().getStringExtra("titleName");
		}
		
		initViews();
    	newsAdapter = new NewsListAdapter(this, true);
		listView.setAdapter(newsAdapter);
		
		firstLoad = true;
		// "0" asks for the first page.
		this.loadNews(false, matchId, "0");
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	private void initViews() {
		this.refreshView = (PullToRefreshView) findViewById(R.id.home_schedule_listview_refreshview1);
		this.listView = (ListView) findViewById(R.id.match_detail_class1_content);
		
		this.refreshView.setOnHeaderRefreshListener(this);
		this.refreshView.setLastUpdated(DateUtils.getCurrentTime());
		
		this.noDataView = (MyNoneDataView) findViewById(R.id.none_view);
		this.loadingView = (LinearLayout) findViewById(R.id.loading);
		
		this.titleView = (TextView) findViewById(R.id.title_content);
		this.backLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		this.titleView.setText(titleName);
		
		// listener
		this.backLayout.setOnClickListener(backClickListener);
		
		this.listView.setOnScrollListener(new NewsScrollListener(this));
		this.listView.setOnItemClickListener(new NewsItemClickListener());
	}
	
	View.OnClickListener backClickListener = new BackClickListener(this);
	private Handler newsHandler;

    /**
     * Each call builds a new NewsHandler and keeps the latest in newsHandler; the task callbacks
     * post to it.
     */
    @SuppressLint("HandlerLeak")
	final Handler createHandler() {
		newsHandler  = new NewsHandler(this);
		
		return newsHandler;
    }

	/**
	 * showNullView is accepted, but LoadNewsTask2 always passes false to its super.
	 */
	final void loadNews(boolean showNullView, String id, String index) {
		LoadNewsTask2 loadNews2 = new LoadNewsTask2(this, this, showNullView, id, index, false);
		loadNews2.execute(new Void[0]);
	}
	
	/**
	 * Hands the stored list to the adapter along with firstLoad; an empty store leaves the
	 * adapter's rows as they were.
	 */
	final void refreshList()
	{
		if (AppDataStore.getInstance().getNewsList().size() != 0) {
			newsAdapter.setData(AppDataStore.getInstance().getNewsList(), firstLoad, 2);
			newsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down restarts paging from the first page.
		firstLoad = true;
		loadNews(false, matchId, "0");
	}

	@Override
	public void onFloorRefresh(PullToRefreshView view) {
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // The news list lives in a shared singleton, so it is cleared here to keep one screen's
        // pages from showing up in the next.
        AppDataStore.getInstance().clearNewsList();
    }

	@Override
	public void onLeft(PullToRefreshView view) {
		
	}
	@Override
	public void onRight(PullToRefreshView view) {
		
	}

	static class BackClickListener implements View.OnClickListener {
		final NewsActivity activity;

		BackClickListener(NewsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 1 一页资讯取回，2 失败 */
	static class NewsHandler extends Handler {
		final NewsActivity activity;

		NewsHandler(NewsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Every message, success or failure, ends the loading state, the header refresh and
			// the spinner; only 1 copies new data in.
			activity.loading = false;
			activity.refreshView.onHeaderRefreshComplete(DateUtils.getCurrentTime());
			LoadingUtil.hideLoading(activity.loadingView, null);
			if (msg.what == 1) {
				activity.refreshList();
				activity.firstLoad = false;
			}
			// The empty view follows the adapter's count, so a failed first load shows it.
			activity.noDataView.setVisibility(activity.newsAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** 滚到底时加载下一页 */
	static class NewsScrollListener implements AbsListView.OnScrollListener {
		final NewsActivity activity;

		NewsScrollListener(NewsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			List<NewsListResponse.NewsResponse> news = AppDataStore.getInstance().getNewsList();
			// Loads only at rest on the last row, with pages left, no request pending and
			// something stored. The cursor is the last stored item's id, e.g. with 20 items the id
			// of item 19.
			if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1 && activity.hasMore
					&& !activity.loading && news.size() > 0) {
				activity.loading = true;
				activity.loadNews(false, activity.matchId, news.get(news.size() - 1).id);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** 一页比赛资讯放进AppDataStore；不满一页时没有更多 */
	static class LoadNewsTask2 extends MatchInformationTask {
		final NewsActivity activity;

		LoadNewsTask2(NewsActivity activity, Context context, boolean showNullView, String matchId, String lastId, boolean enabled) {
			super(context, false, matchId, lastId, enabled);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(Object result) {
			List<NewsListResponse.NewsResponse> page = ((NewsListResponse) result).data;
			// A page of 20 or more means more may follow; 13 items or a null page end paging.
			activity.hasMore = page != null && page.size() >= 20;
			AppDataStore.getInstance().setNewsList(page);
			activity.createHandler().sendEmptyMessage(1);
		}

		@Override
		protected void onFinish(Object result) {
			super.onFinish(result);
			// A null result posts 2 so the handler still clears loading and the spinner.
			if (result == null) {
				activity.createHandler().sendEmptyMessage(2);
			}
		}
	}

	/** 一条资讯打开它的详情（这里和InformationFragment） */
	static class NewsItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object item = parent.getItemAtPosition(position);
			// Rows whose item is not a NewsResponse open nothing.
			if (item instanceof NewsListResponse.NewsResponse) {
				parent.getContext().startActivity(new Intent(parent.getContext(), BasicWebviewActivity.class).putExtra("from", 2)
						.putExtra("id", ((NewsListResponse.NewsResponse) item).id));
			}
		}
	}
}
