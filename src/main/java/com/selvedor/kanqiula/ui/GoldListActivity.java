package com.selvedor.kanqiula.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.GoldListAdapter;
import com.selvedor.kanqiula.response.GoldListResponse;
import com.selvedor.kanqiula.utils.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Recharge screen that shows the gold balance and a pull-to-refresh ranking list.
 */
public class GoldListActivity extends BaseActivity {
	
	private LinearLayout rightLayout;
	private LinearLayout leftLayout;
	private TextView titleText;
	TextView goldText;
	PullToRefreshListView rankList;
	private GoldListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(createView());
		setupTitleBar();
		// Two independent tasks, so the balance and the rankings can arrive in either order.
		loadGold(false);
		loadRankings(true, rankList);
	}
	
	public void setupTitleBar() {
		titleText.setText("充值");
		rightLayout.setVisibility(View.GONE);
	}

	public View createView() {
		View view = LayoutInflater.from(this).inflate( R.layout.live_ranking,null);
		rightLayout = (LinearLayout)view.findViewById(R.id.title_right_layout);
		leftLayout = (LinearLayout)view.findViewById(R.id.title_left_layout);
		titleText = (TextView)view.findViewById(R.id.title_content);
		goldText = (TextView)view.findViewById(R.id.gold);
		rankList = (PullToRefreshListView)view.findViewById(R.id.mylottery_userinfo_order_list1);
		leftLayout.setOnClickListener(backListener);
		setupListView(rankList);
		// The adapter is set after the listeners and mode are configured on the list.
		adapter = new GoldListAdapter(this, this);
		rankList.setAdapter(adapter);
		return view;
	}
	
	public void close() {
		finish();
	}
	
	boolean firstLoad = true;
	private void setupListView(PullToRefreshListView rankList) {
		rankList.setOnItemClickListener(new GoldItemClickListener(this));
		rankList.setMode(Mode.PULL_FROM_START);
		rankList.setOnRefreshListener(new GoldRefreshListener(this));
		rankList.setOnScrollListener(new GoldScrollListener(this));
	}
	
	/**
	 * refreshList passes this list to the adapter, so it must be filled before refreshList is
	 * called.
	 */
	List<GoldListResponse.GoldList> rankings = new ArrayList<GoldListResponse.GoldList>();
	
	@Override
	protected void onResume() {
		super.onResume();
		// Log text says MyLotteryActivity; search logs for that string, not this class name.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.log("MyLotteryActivity...onActivityResult");
	}
	
	final void loadRankings(boolean loadTop, PullToRefreshListView listView) {
		new GoldRankingLoadTask(this, this, loadTop, listView).execute();
	}
	
	private void loadGold(boolean loadTop) {
		new GoldBalanceLoadTask(this, this, loadTop).execute();
	}
	
	View.OnClickListener backListener = new GoldClickListener(this);
	 
	
	final void refreshList() {
		adapter.setData(rankings);
		adapter.notifyDataSetChanged();
	}
}
