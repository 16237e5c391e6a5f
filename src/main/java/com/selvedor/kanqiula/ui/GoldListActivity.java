/*
 * Shows the user's gold balance above a pull-to-refresh list of gold packages and runs the
 * purchase flow when a package is tapped. onCreate loads the balance with GoldBalanceLoadTask and
 * the packages with GoldRankingLoadTask, and pulling down reloads both. The list task copies its
 * result into rankings and passes it to the adapter through refreshList. A tap chains four
 * requests in GoldItemClickListener, each started from the previous one's onSuccess, so a step
 * that does not succeed ends the chain.
 */
package com.selvedor.kanqiula.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.GoldListAdapter;
import com.selvedor.kanqiula.response.GoldListResponse;
import com.selvedor.kanqiula.response.MyAccountResponse;
import com.selvedor.kanqiula.response.WXOrderCreatResponse;
import com.selvedor.kanqiula.response.WXUnifiedorderResponse;
import com.selvedor.kanqiula.task.GoldListTask;
import com.selvedor.kanqiula.task.MyAccountTask;
import com.selvedor.kanqiula.task.WXOrderCreatTask;
import com.selvedor.kanqiula.task.WXQueryorderTask;
import com.selvedor.kanqiula.task.WXUnifiedorderTask;
import com.selvedor.kanqiula.utils.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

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
		// Both flags go to the tasks' progress setting, so only the list load shows progress when
		// the screen opens.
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
		adapter = new GoldListAdapter(this, this);
		rankList.setAdapter(adapter);
		return view;
	}
	
	public void close() {
		finish();
	}
	
	/**
	 * Becomes false once the first list load finishes.
	 */
	boolean firstLoad = true;
	private void setupListView(PullToRefreshListView rankList) {
		rankList.setOnItemClickListener(new GoldItemClickListener(this));
		rankList.setMode(Mode.PULL_FROM_START);
		rankList.setOnRefreshListener(new GoldRefreshListener(this));
		rankList.setOnScrollListener(new GoldScrollListener(this));
	}
	
	/**
	 * Replaced in place by GoldRankingLoadTask on each successful load, and handed to the adapter
	 * in refreshList.
	 */
	List<GoldListResponse.GoldList> rankings = new ArrayList<GoldListResponse.GoldList>();
	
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.log("MyLotteryActivity...onActivityResult");
	}
	
	/**
	 * loadTop is the task's progress flag; the pull-down reload passes false so only the pull
	 * indicator shows.
	 */
	final void loadRankings(boolean loadTop, PullToRefreshListView listView) {
		new GoldRankingLoadTask(this, this, loadTop, listView).execute(new Void[0]);
	}
	
	private void loadGold(boolean loadTop) {
		new GoldBalanceLoadTask(this, this, loadTop).execute(new Void[0]);
	}
	
	View.OnClickListener backListener = new GoldClickListener(this);
	 
	
	final void refreshList() {
		adapter.setData(rankings);
		adapter.notifyDataSetChanged();
	}

	/** 金币余额 (my/account) */
	static class GoldBalanceLoadTask extends MyAccountTask {
		private final GoldListActivity activity;

		GoldBalanceLoadTask(Context context, GoldListActivity activity, boolean showProgressBar) {
			super(context, showProgressBar);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(Object result) {
			MyAccountResponse response = (MyAccountResponse) result;
			// A missing response or missing data leaves the balance view as it was.
			if (response != null && response.data != null) {
				activity.goldText.setText("金币余额：" + response.data.gold);
				activity.goldText.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 可购买的金币 (goods/gold_list) */
	static class GoldRankingLoadTask extends GoldListTask {
		private final GoldListActivity activity;
		private final PullToRefreshListView listView;

		GoldRankingLoadTask(Context context, GoldListActivity activity, boolean showProgressBar, PullToRefreshListView listView) {
			super(context, showProgressBar);
			this.activity = activity;
			this.listView = listView;
		}

		@Override
		protected void onSuccess(Object result) {
			GoldListResponse response = (GoldListResponse) result;
			if (response != null && response.data != null) {
				// The list is replaced only on success, so a null response keeps the previous
				// rows.
				activity.rankings.clear();
				activity.rankings.addAll(response.data);
				activity.refreshList();
			}
		}

		@Override
		protected void onFinish(Object result) {
			// Stops the refresh indicator whether or not onSuccess ran.
			super.onFinish(result);
			activity.firstLoad = false;
			listView.onRefreshComplete();
		}
	}

	static class GoldClickListener implements View.OnClickListener {
		private final GoldListActivity activity;

		GoldClickListener(GoldListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.close();
		}
	}

	/**
	 * Uses the single-callback listener; with PULL_FROM_START only a pull-down triggers it.
	 */
	static class GoldRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final GoldListActivity activity;

		GoldRefreshListener(GoldListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Reloads the balance and the list, both without the progress flag.
			activity.loadGold(false);
			activity.loadRankings(false, activity.rankList);
		}
	}

	static class GoldScrollListener implements AbsListView.OnScrollListener {
		GoldScrollListener(GoldListActivity activity) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/**
	 * 点击一项购买：下单(order/create)、统一下单(wxpay/unifiedorder)、交给微信支付、再查询订单(wxpay/queryorder)；
	 * 已支付时刷新余额，未支付时服务器的提示以对话框显示，余额不变。
	 */
	static class GoldItemClickListener implements AdapterView.OnItemClickListener {
		private final GoldListActivity activity;

		GoldItemClickListener(GoldListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getItemAtPosition accounts for the list's header rows, and the instanceof check
			// rejects headers and anything else that is not a package.
			Object item = parent.getItemAtPosition(position);
			if (!(item instanceof GoldListResponse.GoldList)) {
				return;
			}
			// Step one creates an order for the package id; its trade_no identifies the order in
			// the next two calls.
			new WXOrderCreatTask(activity, true, ((GoldListResponse.GoldList) item).id) {
				@Override
				protected void onSuccess(Object result) {
					WXOrderCreatResponse response = (WXOrderCreatResponse) result;
					if (response != null && response.data != null) {
						pay(response.data.trade_no);
					}
				}
			}.execute(new Void[0]);
		}

		private void pay(final String tradeNo) {
			// Step two asks the server for the signed payment fields, which are copied unchanged
			// into PayReq.
			new WXUnifiedorderTask(activity, true, tradeNo) {
				@Override
				protected void onSuccess(Object result) {
					WXUnifiedorderResponse response = (WXUnifiedorderResponse) result;
					if (response == null || response.data == null) {
						return;
					}
					PayReq req = new PayReq();
					req.appId = response.data.appid;
					req.partnerId = response.data.partnerid;
					req.prepayId = response.data.prepayid;
					req.nonceStr = response.data.noncestr;
					req.timeStamp = response.data.timestamp;
					req.packageValue = response.data.packagevalue;
					req.sign = response.data.sign;
					// The app id from the server both creates the API and registers it before
					// sending; sendReq hands the request to the WeChat SDK and returns without
					// waiting for the payment.
					IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId, false);
					api.registerApp(req.appId);
					api.sendReq(req);
					// Started as soon as sendReq returns rather than from a payment callback; only
					// its success shows the toast and reloads the balance without the progress
					// flag.
					new WXQueryorderTask(activity, true, tradeNo) {
						@Override
						protected void onSuccess(Object result) {
							Toast.makeText(activity, "充值成功", Toast.LENGTH_SHORT).show();
							activity.loadGold(false);
						}
					}.execute(new Void[0]);
				}
			}.execute(new Void[0]);
		}
	}
}
