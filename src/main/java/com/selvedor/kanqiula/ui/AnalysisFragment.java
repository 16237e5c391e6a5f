/*
 * Analysis tab of a match detail screen. Home and away analyses are grouped into three headed
 * sections for categories 1, 2 and 3, and each section holds a home list and an away list.
 * onCreateView binds the headers. onActivityCreated builds the section lists and starts
 * LoadAnalysisTask, which stores the response in AppDataStore and messages a fresh
 * AnalysisHandler. That handler updates the add button and section titles, refills all six
 * adapters from the store, and reveals the content. dataReady, visibleToUser and delayScheduled
 * let the content appear whichever comes first: the data or the tab becoming visible. The add
 * button checks login, asks which team, and opens AddAnalysisActivity.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.UserSession;
import com.selvedor.kanqiula.response.MatchAnalysisResponse;
import com.selvedor.kanqiula.response.MatchDetailResponse;
import com.selvedor.kanqiula.task.MatchAnalysisTask;
import com.selvedor.kanqiula.wxapi.WXEntryActivity;
import com.selvedor.kanqiula.adapter.MatchAnalysisAdapter;
import com.selvedor.kanqiula.utils.DateUtils;
import com.selvedor.kanqiula.utils.LoadingUtil;
import com.selvedor.kanqiula.view.MyLayout;
import com.selvedor.kanqiula.view.MyNoneDataView;
import com.selvedor.kanqiula.view.NoScrollListview;
import com.selvedor.kanqiula.view.PullToRefreshListener;
import com.selvedor.kanqiula.view.PullToRefreshView;

import java.util.Arrays;

public class AnalysisFragment extends Fragment implements
		PullToRefreshListener {
	/**
	 * Holds the last fragment made here. createInstance always replaces it; getInstance creates
	 * one only when none exists.
	 */
	private static AnalysisFragment instance;
	MatchDetailFragmentActivity activity;
	PullToRefreshView refreshView;
	MyNoneDataView noDataView;
	LinearLayout loadingView;
	private View rootView;
	private Handler handler;
	View analysisView;

	// 3段数（实力分析，数据分析，往绩近况）
	private MyLayout strengthHeadLayout;
	private MyLayout dataHeadLayout;
	private MyLayout recentHeadLayout;

	// 2级列表（实力分析，数据分析，往绩近况）
	private NoScrollListview strengthList1;
	private NoScrollListview strengthList2;
	private NoScrollListview dataList1;
	private NoScrollListview dataList2;
	private NoScrollListview recentList1;
	private NoScrollListview recentList2;

	// 2级适配器
	private MatchAnalysisAdapter strengthAdapter1;
	private MatchAnalysisAdapter strengthAdapter2;
	private MatchAnalysisAdapter dataAdapter1;
	private MatchAnalysisAdapter dataAdapter2;
	private MatchAnalysisAdapter recentAdapter1;
	private MatchAnalysisAdapter recentAdapter2;

	LinearLayout addAnalysisLayout;

	public static AnalysisFragment createInstance() {
		instance = new AnalysisFragment();
		return instance;
	}

	public static AnalysisFragment getInstance() {
		if (instance == null) {
			instance = new AnalysisFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.match_detail_view3, container,
				false);
		initHeaderViews();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host to be MatchDetailFragmentActivity, otherwise it throws
		// ClassCastException.
		activity = ((MatchDetailFragmentActivity) getActivity());
		// This must follow onCreateView, because it attaches the lists to the head layouts bound
		// in initHeaderViews.
		initAnalysisViews();
		activity.refreshing = false;
		// The first load passes false, which LoadAnalysisTask forwards as its showProgressBar
		// argument.
		loadDetailData(false, activity.getMatchId());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		activity.refreshing = false;
		super.onPause();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// If the data has arrived, the first time the tab becomes visible the content is shown
			// after 300 ms and delayScheduled is set. Later visibility shows it at once. If the
			// data has not arrived, only visibleToUser is recorded and AnalysisHandler reveals the
			// content when the data comes.
			if (dataReady) {
				if (!delayScheduled) {
					// handler is non-null here: dataReady is only set inside AnalysisHandler, and
					// that handler exists only after createHandler has assigned this field.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							LoadingUtil.showContent(loadingView, analysisView);
						}
					}, 300L);
					delayScheduled = true;
				} else
					LoadingUtil.showContent(loadingView, analysisView);
			}
			visibleToUser = true;
		} else {
			visibleToUser = false;
		}
	}

	/**
	 * 页面其它控件的初始化
	 */
	@SuppressWarnings("deprecation")
	private void initHeaderViews() {
		strengthHeadLayout = (MyLayout) rootView
				.findViewById(R.id.match_detail_class3_head1);
		dataHeadLayout = (MyLayout) rootView
				.findViewById(R.id.match_detail_class3_head2);
		recentHeadLayout = (MyLayout) rootView
				.findViewById(R.id.match_detail_class3_head3);
		addAnalysisLayout = (LinearLayout) rootView
				.findViewById(R.id.match_detail_class3_add);
		refreshView = (PullToRefreshView) rootView
				.findViewById(R.id.home_schedule_listview_refreshview2);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setLastUpdated(DateUtils.getCurrentTimeString());
		noDataView = (MyNoneDataView) rootView.findViewById(R.id.none_view);
		loadingView = (LinearLayout) rootView.findViewById(R.id.loading);
		// clickListener is a field initializer, so it is already set when the fragment is
		// constructed, before onCreateView runs.
		addAnalysisLayout.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new AnalysisAddClickListener(this);

	/**
	 * 分析列表初始化
	 */
	private void initAnalysisViews() {
		View strengthView = LayoutInflater.from(activity).inflate(
				R.layout.match_detail_analysis1, null, false);
		strengthList1 = (NoScrollListview) strengthView
				.findViewById(R.id.match_detail_analysis1_lv1);
		strengthList2 = (NoScrollListview) strengthView
				.findViewById(R.id.match_detail_analysis1_lv2);
		strengthHeadLayout.setAdapter(strengthView);
		// Each section's adapters are created right after its lists are found, because the adapter
		// setup dereferences those list fields.
		initStrengthAdapters();

		View dataView = LayoutInflater.from(activity).inflate(
				R.layout.match_detail_analysis2, null, false);
		dataList1 = (NoScrollListview) dataView
				.findViewById(R.id.match_detail_analysis2_lv1);
		dataList2 = (NoScrollListview) dataView
				.findViewById(R.id.match_detail_analysis2_lv2);
		dataHeadLayout.setAdapter(dataView);
		dataHeadLayout.setBackground(R.color.ll_blue);
		initDataAdapters();

		View recentView = LayoutInflater.from(activity).inflate(
				R.layout.match_detail_analysis3, null, false);
		recentList1 = (NoScrollListview) recentView
				.findViewById(R.id.match_detail_analysis3_lv1);
		recentList2 = (NoScrollListview) recentView
				.findViewById(R.id.match_detail_analysis3_lv2);
		recentHeadLayout.setAdapter(recentView);
		recentHeadLayout.setBackground(R.color.deep_blue);

		initRecentAdapters();
	}

	private void initStrengthAdapters() {
		strengthAdapter1 = new MatchAnalysisAdapter(activity);
		strengthAdapter2 = new MatchAnalysisAdapter(activity);
		strengthList1.setAdapter(strengthAdapter1);
		strengthList2.setAdapter(strengthAdapter2);
	}

	private void initDataAdapters() {
		dataAdapter1 = new MatchAnalysisAdapter(activity);
		dataAdapter2 = new MatchAnalysisAdapter(activity);
		dataList1.setAdapter(dataAdapter1);
		dataList2.setAdapter(dataAdapter2);
	}

	private void initRecentAdapters() {
		recentAdapter1 = new MatchAnalysisAdapter(activity);
		recentAdapter2 = new MatchAnalysisAdapter(activity);
		recentList1.setAdapter(recentAdapter1);
		recentList2.setAdapter(recentAdapter2);
	}

	/**
	 * 刷新界面：添加按钮及各段标题
	 */
	final void updateSectionTitles() {
		// The buttons list is copied to an array and sorted, because binarySearch needs sorted
		// input. A result >= 0 means "add" is present.
		String[] buttonArray = AppDataStore.getInstance().getAnalysisData().buttons
				.toArray(new String[AppDataStore.getInstance().getAnalysisData().buttons.size()]);
		Arrays.sort(buttonArray);
		if (Arrays.binarySearch(buttonArray, "add") >= 0) {
			addAnalysisLayout.setVisibility(View.VISIBLE);
		} else {
			addAnalysisLayout.setVisibility(View.GONE);
		}

		boolean hasRecents = false;
		boolean hasStrengths = false;
		boolean hasData = false;

		// Both sides are scanned and categories other than 1 to 3 are ignored. A section shows if
		// either side has one entry of its category. Example: home categories [1, 3] and away []
		// give strength and recent visible, data gone.
		for (int i = 0; i < AppDataStore.getInstance().getAnalysisData().home.size(); i++) {
			if (AppDataStore.getInstance().getAnalysisData().home.get(i).category == 1) {
				hasStrengths = true;
			}
			if (AppDataStore.getInstance().getAnalysisData().home.get(i).category == 2) {
				hasData = true;
			}
			if (AppDataStore.getInstance().getAnalysisData().home.get(i).category == 3) {
				hasRecents = true;
			}
		}
		for (int i = 0; i < AppDataStore.getInstance().getAnalysisData().away.size(); i++) {
			if (AppDataStore.getInstance().getAnalysisData().away.get(i).category == 1) {
				hasStrengths = true;
			}
			if (AppDataStore.getInstance().getAnalysisData().away.get(i).category == 2) {
				hasData = true;
			}
			if (AppDataStore.getInstance().getAnalysisData().away.get(i).category == 3) {
				hasRecents = true;
			}
		}

		if (hasStrengths) {
			strengthHeadLayout.setText("实力分析");
			strengthHeadLayout.setVisibility(View.VISIBLE);
		} else {
			strengthHeadLayout.setVisibility(View.GONE);
		}
		if (hasData) {
			dataHeadLayout.setText("数据分析");
			dataHeadLayout.setVisibility(View.VISIBLE);
		} else {
			dataHeadLayout.setVisibility(View.GONE);
		}
		if (hasRecents) {
			recentHeadLayout.setText("往绩近况");
			recentHeadLayout.setVisibility(View.VISIBLE);
		} else {
			recentHeadLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 刷新三段分析数据
	 */
	final void refreshAllSections() {
		refreshStrengthSection();
		refreshDataSection();
		refreshRecentSection();
	}

	/**
	 * 刷新实力分析数据
	 */
	private void refreshStrengthSection() {
		// Returns without touching the adapters when the host has no match data or both lists are
		// empty, so earlier rows stay shown. The other two sections use the same guard.
		if (activity.getMatchData() == null)
			return;
		if (AppDataStore.getInstance().getAnalysisData().home.size() == 0
				&& AppDataStore.getInstance().getAnalysisData().away.size() == 0)
			return;

		// Adapter 1 takes home entries in the orange tone; adapter 2 takes away entries without
		// it. Each filters its list to category 1 here.
		strengthAdapter1.setOrangeTone(true);
		strengthAdapter1.filterByCategory(AppDataStore.getInstance().getAnalysisData().home,
				1);
		strengthAdapter1.notifyDataSetChanged();

		strengthAdapter2.setOrangeTone(false);
		strengthAdapter2.filterByCategory(AppDataStore.getInstance().getAnalysisData().away,
				1);
		strengthAdapter2.notifyDataSetChanged();
	}

	/**
	 * 刷新数据分析数据
	 */
	private void refreshDataSection() {
		if (activity.getMatchData() == null)
			return;
		if (AppDataStore.getInstance().getAnalysisData().home.size() == 0
				&& AppDataStore.getInstance().getAnalysisData().away.size() == 0)
			return;
		dataAdapter1.setOrangeTone(true);
		dataAdapter1.filterByCategory(AppDataStore.getInstance().getAnalysisData().home,
				2);
		dataAdapter1.notifyDataSetChanged();

		dataAdapter2.setOrangeTone(false);
		dataAdapter2.filterByCategory(AppDataStore.getInstance().getAnalysisData().away,
				2);
		dataAdapter2.notifyDataSetChanged();
	}

	/**
	 * 刷新往绩近况数据
	 */
	private void refreshRecentSection() {
		if (activity.getMatchData() == null)
			return;
		if (AppDataStore.getInstance().getAnalysisData().home.size() == 0
				&& AppDataStore.getInstance().getAnalysisData().away.size() == 0)
			return;

		recentAdapter1.setOrangeTone(true);
		recentAdapter1.filterByCategory(AppDataStore.getInstance().getAnalysisData().home, 3);
		recentAdapter1.notifyDataSetChanged();
		recentAdapter2.setOrangeTone(false);
		recentAdapter2.filterByCategory(AppDataStore.getInstance().getAnalysisData().away, 3);
		recentAdapter2.notifyDataSetChanged();
	}
	
	/**
	 * dataReady表示数据是否已加载，visibleToUser表示页面是否对用户可见，delayScheduled表示是否已延迟显示内容
	 */
	boolean dataReady = false;
	boolean visibleToUser = false;
	boolean delayScheduled = false;

	/**
	 * 创建页面消息的Handler
	 */
	@SuppressLint("HandlerLeak")
	public Handler createHandler() {
		// Every call replaces the field with a new handler bound to this fragment. Each load
		// result calls it once per message.
		handler = new AnalysisHandler(this);
		return handler;
	}

	/**
	 * 获取数据的线程
	 * 
	 * @param refresh 是否刷新
	 */
	final void loadDetailData(final boolean refresh, final String matchId) {
		// The refresh argument becomes the task's showProgressBar. The host's getRequestParam
		// becomes its enabled flag.
		new LoadAnalysisTask(this, activity, refresh, matchId,
				activity.getRequestParam()).execute(new Void[0]);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down reloads the same match without the progress bar.
		loadDetailData(false, activity.getMatchId());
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

	/** 1 分析取回，2 失败，3 添加了分析后重新加载 */
	static class AnalysisHandler extends Handler {
		final AnalysisFragment fragment;

		AnalysisHandler(AnalysisFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped once the fragment's view is gone or before the host has been
			// attached in onActivityCreated.
			if (fragment.getView() == null || fragment.activity == null) {
				return;
			}
			// Code 3 only starts a new load; the refresh header and the visible content are left
			// as they are.
			if (msg.what == 3) {
				fragment.loadDetailData(false, fragment.activity.getMatchId());
				return;
			}
			// The pull-to-refresh header is completed for success and for failure alike.
			fragment.refreshView.onHeaderRefreshComplete(DateUtils.getCurrentTime());
			// Any code other than 1 or 3 counts as failure: the loading view is hidden and the
			// no-data view shown.
			if (msg.what != 1) {
				LoadingUtil.hideLoading(fragment.loadingView, null);
				fragment.noDataView.setVisibility(View.VISIBLE);
				return;
			}
			MatchAnalysisResponse.Analysis data = AppDataStore.getInstance().getAnalysisData();
			// Example: 0 home and 0 away entries show the no-data view; 2 + 0 hides it.
			fragment.noDataView.setVisibility(data.home.size() + data.away.size() == 0 ? View.VISIBLE : View.GONE);
			fragment.updateSectionTitles();
			fragment.refreshAllSections();
			fragment.dataReady = true;
			// If the tab is already visible, or the delayed reveal was used before, the content
			// shows at once. delayScheduled is set so a later setUserVisibleHint(true) skips the
			// 300 ms delay.
			if (fragment.visibleToUser || fragment.delayScheduled) {
				fragment.delayScheduled = true;
				LoadingUtil.showContent(fragment.loadingView, fragment.analysisView);
			}
			// The host is notified after every successful load, not only the first.
			fragment.activity.onAllLoaded();
		}
	}

	/** 添加分析：先选为哪一方 */
	static class AnalysisAddClickListener implements View.OnClickListener {
		final AnalysisFragment fragment;

		AnalysisAddClickListener(AnalysisFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			final MatchDetailFragmentActivity activity = fragment.activity;
			// Without a login the user is sent to WXEntryActivity with type 3, and no team dialog
			// opens.
			if (!UserSession.isLoggedIn()) {
				activity.startActivity(new Intent(activity, WXEntryActivity.class).putExtra("type", 3));
				return;
			}
			final MatchDetailResponse.MatchDetail detail = activity.getMatchInfo();
			new AlertDialog.Builder(activity).setTitle("为哪一方添加分析")
					.setItems(new String[] { detail.team.home.name, detail.team.away.name }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.startActivity(new Intent(activity, AddAnalysisActivity.class).putExtra("mid", activity.getMatchId())
									.putExtra("team_id", which == 0 ? detail.team.home.id : detail.team.away.id));
						}
					}).show();
		}
	}

	static class LoadAnalysisTask extends MatchAnalysisTask {
		final AnalysisFragment fragment;

		LoadAnalysisTask(AnalysisFragment fragment, Context context, boolean showProgressBar, String matchId, boolean enabled) {
			super(context, showProgressBar, matchId, enabled);
			this.fragment = fragment;
		}

		@Override
		protected void onSuccess(Object result) {
			// The data goes into the shared store before the message, because AnalysisHandler
			// reads it from AppDataStore rather than from the message.
			AppDataStore.getInstance().setAnalysisData(((MatchAnalysisResponse) result).data);
			fragment.createHandler().sendEmptyMessage(1);
		}

		@Override
		protected void onFinish(Object result) {
			super.onFinish(result);
			// A null result sends failure code 2. A non-null result sends nothing here, leaving
			// code 1 from onSuccess.
			if (result == null) {
				fragment.createHandler().sendEmptyMessage(2);
			}
		}
	}
}
