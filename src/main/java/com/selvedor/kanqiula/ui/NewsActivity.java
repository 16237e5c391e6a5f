package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.adapter.NewsListAdapter;
import com.selvedor.kanqiula.utils.DateUtils;
import com.selvedor.kanqiula.view.MyNoneDataView;
import com.selvedor.kanqiula.view.PullToRefreshListener;
import com.selvedor.kanqiula.view.PullToRefreshView;

/**
 * Lists news for one match. A pull-down refresh reloads the first page; the pull-up and sideways
 * callbacks do nothing.
 */
public class NewsActivity extends BaseActivity implements PullToRefreshListener {
	
	PullToRefreshView refreshView;
	private ListView listView;
	MyNoneDataView noDataView;
	private LinearLayout loadingView;
	private NewsListAdapter newsAdapter;
	private TextView titleView;
	private LinearLayout backLayout;
	boolean firstLoad = true;
	boolean hasMore = true;
	
	String matchId = "";
	private String titleName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.player_news);
		
		// An empty extra keeps the default empty string.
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
	}
	
	View.OnClickListener backClickListener = new BackClickListener(this);
	private Handler newsHandler;

    @SuppressLint("HandlerLeak")
	final Handler createHandler() {
		newsHandler  = new NewsHandler(this);
		
		return newsHandler;
    }

	final void loadNews(boolean showNullView, String id, String index) {
		LoadNewsTask2 loadNews2 = new LoadNewsTask2(this, this, showNullView, id, index, false);
		loadNews2.execute();
	}
	
	/**
	 * Repaints only when the shared store has items, so an empty result leaves the previous rows
	 * on screen.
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
		// Resets firstLoad, which refreshList passes to the adapter, and reloads page 0.
		firstLoad = true;
		loadNews(false, matchId, "0");
	}

	@Override
	public void onFloorRefresh(PullToRefreshView view) {
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared news list so the next news screen does not start with this match's
        // items.
        AppDataStore.getInstance().clearNewsList();
    }

	@Override
	public void onLeft(PullToRefreshView view) {
		
	}
	@Override
	public void onRight(PullToRefreshView view) {
		
	}
}
