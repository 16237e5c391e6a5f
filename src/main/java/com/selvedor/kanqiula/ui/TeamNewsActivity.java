/*
 * Shows one team's news as a list loaded page by page. Each page, read with the id of the last
 * item shown as its cursor, goes into AppDataStore. A handler message then makes updateNews copy
 * it into the adapter. The refresh flag is true for the first load and for pull-down, and false
 * for next-page loads; it is passed to the adapter with each page. loadingMore keeps a second
 * next-page load from starting while one is running, and hasMore stops paging after a short page.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.NewsListAdapter;
import com.selvedor.kanqiula.response.NewsListResponse;
import com.selvedor.kanqiula.utils.DateUtils;
import com.selvedor.kanqiula.view.MyNoneDataView;
import com.selvedor.kanqiula.view.PullToRefreshListener;
import com.selvedor.kanqiula.view.PullToRefreshView;

import java.util.List;

/**
 * 球队新闻
 * 
 */
public class TeamNewsActivity extends BaseActivity implements
		PullToRefreshListener {

	private ListView listView;
	private NewsListAdapter newsAdapter;
	PullToRefreshView refreshView;
	MyNoneDataView noDataView;
	private TextView titleText;
	private LinearLayout backLayout;
	private Handler handler;
	private LinearLayout loadingLayout;

	/**
	 * true for the first load and for pull-down, false while a next-page load is in flight. It is
	 * reset only by onHeaderRefresh.
	 */
	boolean refresh = true;
	boolean hasMore = true;
	boolean loadingMore = false;
	String teamId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_news);
		// An absent extra makes getStringExtra return null, and null also passes this test, so
		// teamId then becomes null.
		if (!"".equals(getIntent().getStringExtra("id"))) {
			teamId = getIntent().getStringExtra("id");
		}
		initViews();
		newsAdapter = new NewsListAdapter(this, true);
		listView.setAdapter(newsAdapter);
		refresh = true;
		// "0" is the cursor for the first page.
		loadNews(false, teamId, "0");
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
		refreshView = (PullToRefreshView) findViewById(R.id.home_schedule_listview_refreshview1);
		listView = (ListView) findViewById(R.id.match_detail_class1_content);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setLastUpdated(DateUtils.getCurrentTime());
		noDataView = (MyNoneDataView) findViewById(R.id.none_view);
		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		titleText = (TextView) findViewById(R.id.title_content);
		backLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleText.setText("球队新闻");
		backLayout.setOnClickListener(clickListener);
		listView.setOnScrollListener(new TeamNewsScrollListener(this));
	}

	@SuppressLint("HandlerLeak")
	final Handler createHandler() {
		handler = new TeamNewsHandler(this);

		return handler;
	}

	View.OnClickListener clickListener = new TeamNewsClickListener(this);

	final void loadNews(boolean forceRefresh, String id, String pageId) {
		new TeamNewsTask(this, this, forceRefresh, id, pageId, false).execute(new Void[0]);
	}

	/**
	 * An empty page leaves the adapter as it was, so the rows already loaded stay on screen.
	 */
	final void updateNews() {
		if (AppDataStore.getInstance().getNewsList().size() != 0) {
			newsAdapter.setNewsList(AppDataStore.getInstance().getNewsList(), refresh, 2);
			newsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refresh = true;
		loadNews(false, teamId, "0");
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the shared news list so that the next screen reading it does not see this team's
		// news.
		AppDataStore.getInstance().clearNewsList();
	}

	static class TeamNewsClickListener implements View.OnClickListener {
		final TeamNewsActivity activity;

		TeamNewsClickListener(TeamNewsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_left_layout) {
				activity.finish();
			}
		}
	}

	/** Message 1: a page of news has arrived and is in AppDataStore. */
	static class TeamNewsHandler extends Handler {
		final TeamNewsActivity activity;

		TeamNewsHandler(TeamNewsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				activity.updateNews();
				// The empty view appears only when the adapter still holds no rows after the
				// update; an empty next page keeps the old rows and hides it.
				activity.noDataView.setVisibility(activity.newsAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}
		}
	}

	/** At the end of the list, the next page (the news older than the last one shown). */
	static class TeamNewsScrollListener implements AbsListView.OnScrollListener {
		final TeamNewsActivity activity;

		TeamNewsScrollListener(TeamNewsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int count = activity.newsAdapter.getCount();
			// Loads the next page only once scrolling stops with the last row visible, no load
			// running, more pages expected and at least one row shown. For example, with 20 rows a
			// last visible position of 19 triggers the load.
			if (scrollState == SCROLL_STATE_IDLE && !activity.loadingMore && activity.hasMore && count != 0 && view.getLastVisiblePosition() >= count - 1) {
				activity.loadingMore = true;
				activity.refresh = false;
				activity.loadingLayout.setVisibility(View.VISIBLE);
				// The cursor is the id of the last row shown, so the next page continues after it.
				activity.loadNews(false, activity.teamId, activity.newsAdapter.getItem(count - 1).id);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** One page of the team's news (team/news). */
	static class TeamNewsTask extends com.selvedor.kanqiula.task.TeamNewsTask {
		final TeamNewsActivity activity;

		TeamNewsTask(TeamNewsActivity activity, Context context, boolean show, String id, String pageId, boolean flag) {
			super(context, show, id, pageId, flag);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(Object result) {
			List<NewsListResponse.NewsResponse> news = ((NewsListResponse) result).data;
			// A full page of 20 or more means more may follow. A page of 7 ends paging until the
			// next pull-down.
			activity.hasMore = news.size() >= 20;
			AppDataStore.getInstance().setNewsList(news);
			activity.createHandler().sendEmptyMessage(1);
		}

		@Override
		protected void onFinish(Object result) {
			// Runs after a load has finished. It clears loadingMore so the next scroll to the end
			// can start another page, and stops both indicators.
			super.onFinish(result);
			activity.loadingMore = false;
			activity.loadingLayout.setVisibility(View.GONE);
			activity.refreshView.onHeaderRefreshComplete(DateUtils.getCurrentTime());
		}

		@Override
		protected void onRefreshComplete() {
			activity.loadingMore = false;
		}
	}
}
