/*
 * Shows the data tab of a match detail screen, with league ranking, cup ranking, head-to-head
 * record, recent form and upcoming fixtures. A DataLoadTask fetches the data, stores it in
 * AppDataStore and sends a message to a HomeScheduleHandler. On success the handler calls
 * bindData, which shows or hides each section and gives every list a new empty adapter. refreshAll
 * then fills those adapters from AppDataStore, either at once or after a delay, depending on
 * whether the tab is visible. Three flags shared by the handler and setUserVisibleHint decide when
 * that fill runs, so bindData always comes first.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.MatchCupRankingAdapter;
import com.selvedor.kanqiula.adapter.MatchFutureAdapter;
import com.selvedor.kanqiula.adapter.MatchHistoryAdapter;
import com.selvedor.kanqiula.adapter.MatchLeagueScoreAdapter;
import com.selvedor.kanqiula.response.MatchDataResponse;
import com.selvedor.kanqiula.task.MatchDataTask;
import com.selvedor.kanqiula.utils.DateUtils;
import com.selvedor.kanqiula.utils.ListViewUtil;
import com.selvedor.kanqiula.utils.LoadingUtil;
import com.selvedor.kanqiula.view.MyLayout;
import com.selvedor.kanqiula.view.MyNoneDataView;
import com.selvedor.kanqiula.view.NoScrollListview;
import com.selvedor.kanqiula.view.PullToRefreshListener;
import com.selvedor.kanqiula.view.PullToRefreshListener2;
import com.selvedor.kanqiula.view.PullToRefreshView;
import com.selvedor.kanqiula.view.TopScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both pull-to-refresh listener interfaces: the refresh view calls onHeaderRefresh, and
 * the scroll view reports through onScrollChanged.
 */
public class DataFragment extends Fragment implements PullToRefreshListener,PullToRefreshListener2 {

	/**
	 * Holds the most recent fragment built by newInstance until its view is destroyed. Each call
	 * replaces it.
	 */
	private static DataFragment instance;
	
	private View rootView;
	/**相应Activity*/
	MatchDetailFragmentActivity activity;
	/** 联赛积分排名 */
	private MyLayout leagueLayout;
	/** 杯赛积分排名 */
	private MyLayout cupLayout;
	/** 交往战绩 */
	private MyLayout historyMeetLayout;
	/** 近期战绩 */
	private MyLayout historyLayout;
	/** 未来三场比赛 */
	private MyLayout futureLayout;
	private LinearLayout contentLayout;
	private LinearLayout leagueLine, cupLine, historyMeetLine, historyLine, futureLine;
	// 刷新
	PullToRefreshView refreshView;
	private TopScrollView scrollView;
	LinearLayout loadingLayout;
	/**
	 * dataReady is set only by the handler after bindData; visibleToUser follows
	 * setUserVisibleHint; refreshSubmitted, once true, is never cleared, so each later successful
	 * load refreshes the lists at once, visible or not.
	 */
	boolean dataReady = false,visibleToUser = false, refreshSubmitted = false; //标记：1.数据就绪 2.用户可见 3.延时刷新是否已提交
	/**
	 * Null until the first load result arrives; createHandler replaces it on every result, so
	 * setUserVisibleHint always posts to the newest one.
	 */
	Handler handler;
	private TextView focusText;
	
	private TextView leagueHomeName, leagueAwayName;
	private TextView historyMeetAll, historyMeetWin, historyMeetDraw, historyMeetLose, historyMeetRate;
	private TextView historyHomeName, historyAwayName;
	private TextView historyHomeAll, historyHomeWin, historyHomeDraw, historyHomeLose, historyHomeRate;
	private TextView historyAwayAll, historyAwayWin, historyAwayDraw, historyAwayLose, historyAwayRate;
	private TextView futureHomeName, futureAwayName;
	private LinearLayout leagueHomeTitle, leagueAwayTitle, historyHomeTitle, historyAwayTitle, futureHomeTitle, futureAwayTitle;
	private LinearLayout historyMeetFooter, historyHomeFooter, historyAwayFooter;
	private NoScrollListview leagueHomeList, leagueAwayList, cupList, historyMeetList, historyHomeList, historyAwayList, futureHomeList, futureAwayList;
	private MatchLeagueScoreAdapter leagueHomeAdapter, leagueAwayAdapter;
	private MatchHistoryAdapter historyMeetAdapter, historyHomeAdapter, historyAwayAdapter;
	private MatchFutureAdapter futureHomeAdapter, futureAwayAdapter;
	private MatchCupRankingAdapter cupAdapter;
	
	MyNoneDataView noDataView;
	View contentView;
	
	/**
	 * A single shared instance, so the immediate path in the handler and the delayed path in
	 * DelayedLoadRunnable run the same refresh code.
	 */
	Runnable refreshRunnable = new RefreshRunnable(this);
	
	public static DataFragment newInstance() {
		// The static field is overwritten on every call, so it points to the newest fragment until
		// that fragment's view is destroyed.
		instance = new DataFragment();
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.match_detail_view2, container, false);
		initViews();
		return rootView;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared only when it still points here, so destroying an older fragment's view does not
		// wipe out the reference to a newer one.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a MatchDetailFragmentActivity, or this cast throws ClassCastException.
		activity = (MatchDetailFragmentActivity)getActivity();
		// Must run after onCreateView, which the fragment lifecycle guarantees, because it hands
		// the inflated section views to the MyLayout headers found in initViews.
		initDataViews();
		activity.refreshing = false;
		// Starts the first fetch; its result comes back through createHandler and
		// HomeScheduleHandler.
		loadData(false, activity.getMatchId());
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		// Resets the host's refreshing flag, the same reset done in onActivityCreated.
		activity.refreshing = false;
		super.onPause();
	}
	
	//用setUserVisibleHint(boolean isVisibleToUser)方法来判断当前Fragment是否在最前端显示。
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		//如果数据就绪并且视图在最前，首次则延时刷新数据，否则隐藏“正在加载”
		if(isVisibleToUser) {
			// When data arrives before the tab is shown, the first showing posts the refresh with
			// a 300 ms delay; later showings only hide the loading view. If data is not ready yet,
			// only visibleToUser is set, and the handler refreshes when the data arrives.
			if(dataReady) {
				// handler cannot be null here, because createHandler assigns it before the handler
				// sets dataReady to true.
				if(!refreshSubmitted){
					//延时刷新
					handler.postDelayed(new DelayedLoadRunnable(this),300);
					refreshSubmitted = true;
				} else {
					LoadingUtil.hideLoading(loadingLayout, contentView);
				}
			}
			//标记用户可见
			visibleToUser = true;
		} else {
			// Only visibility is cleared; refreshSubmitted stays set, so data that arrives while
			// hidden is still refreshed immediately.
			visibleToUser = false;
		}
	}

	/**
	 * Only looks up views from rootView and attaches listeners; the section contents are inflated
	 * later in initDataViews, once the activity is known.
	 */
	private void initViews() {
		// 联赛积分排名
		leagueLayout = (MyLayout) rootView.findViewById(R.id.match_detail_class2_head1);
		// 杯赛积分排名
		cupLayout = (MyLayout) rootView.findViewById(R.id.match_detail_class2_head2);
		// 交往战绩
		historyMeetLayout = (MyLayout) rootView.findViewById(R.id.match_detail_class2_head3);
		// 近期战绩
		historyLayout = (MyLayout) rootView.findViewById(R.id.match_detail_class2_head4);
		// 未来三场比赛
		futureLayout = (MyLayout) rootView.findViewById(R.id.match_detail_class2_head5);
		
		contentLayout = (LinearLayout) rootView.findViewById(R.id.match_detail_class2_content);
		
		leagueLine = (LinearLayout) rootView.findViewById(R.id.line_21);
		cupLine = (LinearLayout) rootView.findViewById(R.id.line_22);
		historyMeetLine = (LinearLayout) rootView.findViewById(R.id.line_23);
		historyLine = (LinearLayout) rootView.findViewById(R.id.line_24);
		futureLine = (LinearLayout) rootView.findViewById(R.id.line_25);
		
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading);
		
		// 刷新布局
		refreshView = (PullToRefreshView) rootView.findViewById(R.id.home_schedule_listview_refreshview2);
		// 设置当前需要刷新的view
		refreshView.setOnHeaderRefreshListener(this);
		//更新刷新时间
		refreshView.setLastUpdated(DateUtils.getCurrentTime());
		
		focusText=(TextView)rootView.findViewById(R.id.focuse);
		scrollView = (TopScrollView)rootView.findViewById(R.id.match_detail_scroll);
		// Routes scroll events to onScrollChanged.
		scrollView.setOnScrollListener(this);
		
		noDataView = (MyNoneDataView) rootView.findViewById(R.id.none_view);
	}
	/**
	 * 绑定数据
	 */
	final void bindData() {
		// 联赛积分排名
		MatchDataResponse.Data coin = AppDataStore.getInstance().getMatchData();
		// The league header is shown when either team has ranking rows and hidden only when both
		// lists are empty.
		if (coin.league_ranking.home.size() != 0
				|| coin.league_ranking.away.size() != 0) {
			
			leagueLayout.setVisibility(View.VISIBLE);
			leagueLayout.setText("联赛积分排名");
			
			leagueLine.setVisibility(View.VISIBLE);
		} else {
			leagueLayout.setVisibility(View.GONE);
			leagueLine.setVisibility(View.GONE);
		}
		// 赛事积分
		updateLeagueView(coin);
		// The cup section has a single list, so emptiness alone decides whether it is shown.
		if (coin.cup_ranking.size() == 0) {
			cupLayout.setVisibility(View.GONE);
			cupLine.setVisibility(View.GONE);
		} else {
			cupLayout.setVisibility(View.VISIBLE);
			cupLine.setVisibility(View.VISIBLE);
			cupLayout.setText("杯赛积分排名");
		}
		updateCupView(coin);
		if (coin.history_meet.size() == 0) {
			historyMeetLayout.setVisibility(View.GONE);
			historyMeetLine.setVisibility(View.GONE);
		} else {
			historyMeetLayout.setVisibility(View.VISIBLE);
			historyMeetLine.setVisibility(View.VISIBLE);
			historyMeetLayout.setText("交往战绩");
		}
		// 交往战绩
		updateHistoryMeetView(coin);
		// The recent form header stays visible while at least one side has records;
		// updateHistoryView then hides the empty side's parts.
		if (coin.history.home.size() == 0
				&& coin.history.away.size() == 0) {
			historyLayout.setVisibility(View.GONE);
			historyLine.setVisibility(View.GONE);
		} else {
			historyLayout.setVisibility(View.VISIBLE);
			historyLine.setVisibility(View.VISIBLE);
			historyLayout.setText("近期战绩");
		}
		// 近期战绩
		updateHistoryView(coin);
		if (coin.future.home.size() == 0
				&& coin.future.away.size() == 0) {
			futureLayout.setVisibility(View.GONE);
			futureLine.setVisibility(View.GONE);
		} else {
			futureLayout.setVisibility(View.VISIBLE);
			futureLine.setVisibility(View.VISIBLE);
			futureLayout.setText("未来三场");
		}
		// 未来三场比赛
		updateFutureView(coin);
	}
	
	/**
	 * Must follow bindData, because the adapters these methods fill are created there. Each method
	 * checks its own emptiness and returns early, so an empty section keeps its empty adapter.
	 */
	final void refreshAll() {
		// 刷新联赛排名，杯赛排名，交往战绩，近期战绩和未来三场比赛
		refreshLeague();
		refreshCup();
		refreshHistoryMeet();
		refreshHistory();
		refreshFuture();
	}
	/**
	 * Inflates the five section bodies without a parent (null root, attach false) and passes each
	 * to its MyLayout header through setAdapter. The row views found here are reused for the rest
	 * of the view's life.
	 */
	private void initDataViews() {
		// 积分
		View view1 = LayoutInflater.from(activity).inflate(R.layout.match_detail_data1, null, false);
		
		leagueHomeTitle = (LinearLayout) view1.findViewById(R.id.match_detail_date1_htitle);
		leagueAwayTitle = (LinearLayout) view1.findViewById(R.id.match_detail_date1_vtitle);
		
		leagueHomeName = (TextView) view1.findViewById(R.id.match_detail_date1_hn);
		leagueAwayName = (TextView) view1.findViewById(R.id.match_detail_date1_vn);
		leagueHomeList = (NoScrollListview) view1.findViewById(R.id.match_detail_date1_lv1);
		leagueAwayList = (NoScrollListview) view1.findViewById(R.id.match_detail_date1_lv2);
		leagueLayout.setAdapter(view1);

		// 杯赛积分排名
		View view2 = LayoutInflater.from(activity).inflate(R.layout.match_detail_data2, null, false);
		cupList = (NoScrollListview) view2.findViewById(R.id.match_detail_date2_lv1);
		cupLayout.setAdapter(view2);

		// 交往战绩
		View view3 = LayoutInflater.from(activity).inflate(R.layout.match_detail_data3, null, false);
		historyMeetFooter = (LinearLayout) view3.findViewById(R.id.data3_foot_view);
		
		historyMeetAll = (TextView) view3.findViewById(R.id.match_detail_date3_all);
		historyMeetWin = (TextView) view3.findViewById(R.id.match_detail_date3_win);
		historyMeetDraw = (TextView) view3.findViewById(R.id.match_detail_date3_draw);
		historyMeetLose = (TextView) view3.findViewById(R.id.match_detail_date3_lose);
		historyMeetRate = (TextView) view3.findViewById(R.id.match_detail_date3_rate);
		historyMeetList = (NoScrollListview) view3.findViewById(R.id.match_detail_date3_lv1);
		historyMeetLayout.setAdapter(view3);

		// 近期战绩
		View view4 = LayoutInflater.from(activity).inflate(R.layout.match_detail_data4, null, false);
		
		historyHomeFooter = (LinearLayout) view4.findViewById(R.id.data4_foot_view1);
		historyAwayFooter = (LinearLayout) view4.findViewById(R.id.data4_foot_view2);

		historyHomeTitle = (LinearLayout) view4.findViewById(R.id.match_detail_date4_htitle);
		historyAwayTitle = (LinearLayout) view4.findViewById(R.id.match_detail_date4_vtitle);

		historyHomeName = (TextView) view4.findViewById(R.id.match_detail_date4_hn);
		historyAwayName = (TextView) view4.findViewById(R.id.match_detail_date4_vn);

		historyHomeAll = (TextView) view4.findViewById(R.id.match_detail_date4_all);
		historyHomeWin = (TextView) view4.findViewById(R.id.match_detail_date4_win);
		historyHomeDraw = (TextView) view4.findViewById(R.id.match_detail_date4_draw);
		historyHomeLose = (TextView) view4.findViewById(R.id.match_detail_date4_lose);
		historyHomeRate = (TextView) view4.findViewById(R.id.match_detail_date4_rate);

		historyAwayAll = (TextView) view4.findViewById(R.id.match_detail_date4_all2);
		historyAwayWin = (TextView) view4.findViewById(R.id.match_detail_date4_win2);
		historyAwayDraw = (TextView) view4.findViewById(R.id.match_detail_date4_draw2);
		historyAwayLose = (TextView) view4.findViewById(R.id.match_detail_date4_lose2);
		historyAwayRate = (TextView) view4.findViewById(R.id.match_detail_date4_rate2);

		historyHomeList = (NoScrollListview) view4.findViewById(R.id.match_detail_date4_lv1);
		historyAwayList = (NoScrollListview) view4.findViewById(R.id.match_detail_date4_lv2);
		historyLayout.setAdapter(view4);

		// 未来三场
		View view5 = LayoutInflater.from(activity).inflate(R.layout.match_detail_data5, null, false);
		
		futureHomeName = (TextView) view5.findViewById(R.id.match_detail_date5_hn);
		futureAwayName = (TextView) view5.findViewById(R.id.match_detail_date5_vn);
		
		futureHomeTitle = (LinearLayout) view5.findViewById(R.id.match_detail_date5_htitle);
		futureAwayTitle = (LinearLayout) view5.findViewById(R.id.match_detail_date5_vtitle);
		
		futureHomeList = (NoScrollListview) view5.findViewById(R.id.match_detail_date5_lv1);
		futureAwayList = (NoScrollListview) view5.findViewById(R.id.match_detail_date5_lv2);
		futureLayout.setAdapter(view5);
		
	}
	/**
	 * Each team's name and column title are hidden when that side has no ranking rows, so a
	 * one-sided table shows only the filled column.
	 */
	private void updateLeagueView(MatchDataResponse.Data sp) {
		if(sp.league_ranking.home.size() == 0){
			leagueHomeName.setVisibility(View.GONE);
			leagueHomeTitle.setVisibility(View.GONE);
		} else {
			leagueHomeName.setVisibility(View.VISIBLE);
			leagueHomeTitle.setVisibility(View.VISIBLE);
		}
		if(sp.league_ranking.away.size() == 0){
			leagueAwayName.setVisibility(View.GONE);
			leagueAwayTitle.setVisibility(View.GONE);
		} else {
			leagueAwayName.setVisibility(View.VISIBLE);
			leagueAwayTitle.setVisibility(View.VISIBLE);
		}
		
		leagueHomeName.setText(activity.getMatchInfo().team.home.name);
		leagueAwayName.setText(activity.getMatchInfo().team.away.name);
		// A new empty adapter on every bind, so data from an earlier load is dropped until
		// refreshLeague fills it again.
		leagueHomeAdapter = new MatchLeagueScoreAdapter(activity);
		leagueHomeList.setAdapter(leagueHomeAdapter);

		leagueAwayAdapter = new MatchLeagueScoreAdapter(activity);
		leagueAwayList.setAdapter(leagueAwayAdapter);
	}

	private void updateCupView(MatchDataResponse.Data sp) {
		cupAdapter = new MatchCupRankingAdapter(activity);
		cupList.setAdapter(cupAdapter);
	}

	private void updateHistoryMeetView(MatchDataResponse.Data sp) {
		historyMeetAdapter = new MatchHistoryAdapter(activity, activity.getMatchInfo());
		historyMeetList.setAdapter(historyMeetAdapter);
	}

	private void updateHistoryView(MatchDataResponse.Data sp) {
		if (sp.history.home.size() == 0) {
			historyHomeName.setVisibility(View.GONE);
			historyHomeTitle.setVisibility(View.GONE);
			historyHomeFooter.setVisibility(View.GONE);
		} else {
			historyHomeName.setVisibility(View.VISIBLE);
			historyHomeTitle.setVisibility(View.VISIBLE);
			historyHomeFooter.setVisibility(View.VISIBLE);
		}
		if (sp.history.away.size() == 0) {
			historyAwayName.setVisibility(View.GONE);
			historyAwayTitle.setVisibility(View.GONE);
			historyAwayFooter.setVisibility(View.GONE);
		} else {
			historyAwayName.setVisibility(View.VISIBLE);
			historyAwayTitle.setVisibility(View.VISIBLE);
			historyAwayFooter.setVisibility(View.VISIBLE);
		}
		historyHomeName.setText(activity.getMatchInfo().team.home.name);
		historyAwayName.setText(activity.getMatchInfo().team.away.name);
		
		historyHomeAdapter = new MatchHistoryAdapter(activity, activity.getMatchInfo());
		historyHomeList.setAdapter(historyHomeAdapter);

		historyAwayAdapter = new MatchHistoryAdapter(activity, activity.getMatchInfo());
		historyAwayList.setAdapter(historyAwayAdapter);
	}


	private void updateFutureView(MatchDataResponse.Data sp) {
		if(sp.future.home.size() == 0){
			futureHomeName.setVisibility(View.GONE);
			futureHomeTitle.setVisibility(View.GONE);
		} else {
			futureHomeName.setVisibility(View.VISIBLE);
			futureHomeTitle.setVisibility(View.VISIBLE);
		}
		
		if(sp.future.away.size() == 0){
			futureAwayName.setVisibility(View.GONE);
			futureAwayTitle.setVisibility(View.GONE);
		} else {
			futureAwayName.setVisibility(View.VISIBLE);
			futureAwayTitle.setVisibility(View.VISIBLE);
		}
		
		futureHomeName.setText(activity.getMatchInfo().team.home.name);
		futureAwayName.setText(activity.getMatchInfo().team.away.name);

		futureHomeAdapter = new MatchFutureAdapter(activity, activity.getMatchInfo());
		futureHomeList.setAdapter(futureHomeAdapter);

		futureAwayAdapter = new MatchFutureAdapter(activity, activity.getMatchInfo());
		futureAwayList.setAdapter(futureAwayAdapter);
	}
	//刷新各项布局的内容
	private void refreshLeague(){
		//2个列表都为空时不刷新
		if(activity.getMatchInfo() == null
				|| AppDataStore.getInstance().getMatchData().league_ranking.home.size() == 0 
				&& AppDataStore.getInstance().getMatchData().league_ranking.away.size() == 0)return;
		
		// Reaching this point means match info is present and at least one side has rows, because
		// && binds tighter than || in the guard above. One side may still be empty and then gets
		// an empty list.
		leagueHomeAdapter.setData(AppDataStore.getInstance().getMatchData().league_ranking.home);
		ListViewUtil.updateHeight(leagueHomeList, 2);
		leagueHomeAdapter.notifyDataSetChanged();
		
		leagueAwayAdapter.setData(AppDataStore.getInstance().getMatchData().league_ranking.away);
		ListViewUtil.updateHeight(leagueAwayList, 2);
		leagueAwayAdapter.notifyDataSetChanged();
	}
	private void refreshCup(){
		if(activity.getMatchInfo() == null 
				|| AppDataStore.getInstance().getMatchData().cup_ranking.size() == 0) return;
		// Runs only with non-empty cup data; the adapter from updateCupView gets the store's list.
		cupAdapter.setData(AppDataStore.getInstance().getMatchData().cup_ranking);
		ListViewUtil.updateHeight(cupList, 2);
		cupAdapter.notifyDataSetChanged();
	}
	private void refreshHistoryMeet(){
		if(activity.getMatchInfo() == null 
				|| AppDataStore.getInstance().getMatchData().history_meet.size() == 0) return;
		
		// Head-to-head rows use the home flag, set before the data so that the redraw from
		// notifyDataSetChanged uses it.
		historyMeetAdapter.setHome(true);
		historyMeetAdapter.setData(AppDataStore.getInstance().getMatchData().history_meet);
		ListViewUtil.updateHeight(historyMeetList, 2);
		historyMeetAdapter.notifyDataSetChanged();
		// The footer colour depends on the parity of the row count; for example, 4 rows give
		// color_F4F4F4 and 5 rows give color_E5E5E5.
		if (historyMeetAdapter.getCount() % 2 == 0) {
			historyMeetFooter.setBackgroundColor(getResources().getColor(
					R.color.color_F4F4F4));
		} else {
			historyMeetFooter.setBackgroundColor(getResources().getColor(
					R.color.color_E5E5E5));
		}
		// Head-to-head totals are counted from the home team's side, so the away team's wins
		// appear as losses.
		fillRecordStats(historyMeetAll, historyMeetWin, historyMeetDraw, historyMeetLose, historyMeetRate, AppDataStore.getInstance().getMatchData().history_meet, activity.getMatchInfo().team.home.id);
	}
	
	private void refreshHistory(){
		//为空就不含数据
		if(activity.getMatchInfo() == null
				|| AppDataStore.getInstance().getMatchData().history.home.size() == 0 
				&& AppDataStore.getInstance().getMatchData().history.away.size() == 0)return;
		//否则就填充数据
		historyHomeAdapter.setHome(true);
		// Each side's flag is set before its data and before notifyDataSetChanged, so rows drawn
		// afterwards see the right side.
		historyHomeAdapter.setData(AppDataStore.getInstance().getMatchData().history.home);
		ListViewUtil.updateHeight(historyHomeList, 2);
		historyHomeAdapter.notifyDataSetChanged();
		
		historyAwayAdapter.setHome(false);
		historyAwayAdapter.setData(AppDataStore.getInstance().getMatchData().history.away);
		ListViewUtil.updateHeight(historyAwayList, 2);
		historyAwayAdapter.notifyDataSetChanged();
		
		// Same parity rule as the head-to-head footer, applied to each side's own row count.
		if (historyHomeAdapter.getCount() % 2 == 0) {
			historyHomeFooter.setBackgroundColor(getResources().getColor(R.color.color_F4F4F4));
		} else {
			historyHomeFooter.setBackgroundColor(getResources().getColor(R.color.color_E5E5E5));
		}
		if (historyAwayAdapter.getCount() % 2 == 0) {
			historyAwayFooter.setBackgroundColor(getResources().getColor(R.color.color_F4F4F4));
		} else {
			historyAwayFooter.setBackgroundColor(getResources().getColor(R.color.color_E5E5E5));
		}
			
		// Each side's statistics are counted against that side's own team id. When only one side
		// has records, the other side gets an empty list.
		fillRecordStats(historyHomeAll, historyHomeWin, historyHomeDraw, historyHomeLose, historyHomeRate, AppDataStore.getInstance().getMatchData().history.home, activity.getMatchInfo().team.home.id);
		fillRecordStats(historyAwayAll, historyAwayWin, historyAwayDraw, historyAwayLose, historyAwayRate, AppDataStore.getInstance().getMatchData().history.away, activity.getMatchInfo().team.away.id);
	}

	private void refreshFuture(){
			if(activity.getMatchInfo() == null 
					|| AppDataStore.getInstance().getMatchData().future.home.size() == 0 
					&& AppDataStore.getInstance().getMatchData().future.away.size() == 0)return;
			
			// Here the home flag is set after setData but still before notifyDataSetChanged, so
			// the redrawn rows use it.
			futureHomeAdapter.setData(AppDataStore.getInstance().getMatchData().future.home);
			futureHomeAdapter.setHome(true);
			futureHomeAdapter.notifyDataSetChanged();
			
			futureAwayAdapter.setData(AppDataStore.getInstance().getMatchData().future.away);
			futureAwayAdapter.setHome(false);
			futureAwayAdapter.notifyDataSetChanged();
	}
	/*交往战绩，近期战绩根据主队，客队填充*/
	private void fillRecordStats(TextView allView, TextView winView,
			TextView drawView, TextView loseView, TextView rateView, List<ArrayList<String>> records,
			String teamid) {
		// "##0.0" keeps at least one integer digit and exactly one decimal, e.g. 66.6667 becomes
		// "66.7".
		DecimalFormat df = new DecimalFormat("##0.0"); //格式化
		int win = 0; //赢
		int draw = 0; //平
		int lose = 0; //输
		//第7项为比分，第3、4项为主、客队id
		for (int i = 0; i < records.size(); i++) {
			// Each record must have at least eight entries, and entry 7 must be two integers
			// joined by "-"; otherwise get or parseInt throws. For example, "2-1" splits into
			// ["2", "1"].
			String[] smc = records.get(i).get(7).split("-");
			// As the home side the team wins when the first number is larger; the home-id check
			// comes first, so if both ids match the record counts as a home game.
			if (teamid.equals(records.get(i).get(3))) {
				if (Integer.parseInt(smc[0]) > Integer.parseInt(smc[1])) {
					win = win + 1;
				} else if (Integer.parseInt(smc[0]) == Integer
						.parseInt(smc[1])) {
					draw = draw + 1;
				} else if (Integer.parseInt(smc[0]) < Integer
						.parseInt(smc[1])) {
					lose = lose + 1;
				}
			} else if (teamid.equals(records.get(i).get(4))) {
				// As the away side the comparison is reversed: "2-1" is a loss and "1-2" a win. A
				// record whose ids match neither entry 3 nor entry 4 is skipped here but still
				// counted in the total.
				if (Integer.parseInt(smc[0]) > Integer.parseInt(smc[1])) {
					lose = lose + 1;
				} else if (Integer.parseInt(smc[0]) == Integer
						.parseInt(smc[1])) {
					draw = draw + 1;
				} else if (Integer.parseInt(smc[0]) < Integer
						.parseInt(smc[1])) {
					win = win + 1;
				}
			}
		}
		// The total is the list size, which includes records that match neither team id, so win +
		// draw + lose can be smaller than it.
		allView.setText(new StringBuilder(String.valueOf(records.size()))
				.toString());
		winView.setText(new StringBuilder(String.valueOf(win)).toString());
		drawView.setText(new StringBuilder(String.valueOf(draw)).toString());
		loseView.setText(new StringBuilder(String.valueOf(lose)).toString());
		// The rate is wins over all records as a float, e.g. 3 wins in 5 records gives 3/5*100 =
		// 60 and the text "60.0%". An empty list gives 0/0 in float, which is NaN and throws no
		// exception.
		rateView.setText(
				new StringBuilder(String.valueOf(df.format((float) win
						/ records.size() * 100))).append("%").toString());
	}

	
	@SuppressLint("HandlerLeak")
	final Handler createHandler() {
		// Each call builds a new handler and replaces the field. The no-argument Handler
		// constructor binds it to the looper of the thread that calls createHandler.
		handler = new HomeScheduleHandler(this);
		return handler;
	}

	/**
	 * 初始化解析
	 * @param matchid 需要解析的比赛id
	 */
	private void loadData(boolean flag, String matchid) {
		// flag becomes the task's showProgressBar argument (both callers pass false), and the
		// task's last argument comes from activity.getLoadOption(). Each call starts a new task.
		new DataLoadTask(this, activity, flag, matchid,
				activity.getLoadOption()).execute(new Void[0]);
	}

	/**
	 * A pull-down reloads the same match; the handler ends the pull animation whether the load
	 * succeeds or fails.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 下拉刷新
		loadData(false, activity.getMatchId());
	}

	/**
	 * Empty bodies required by the listener interfaces; no footer, sideways or scroll action is
	 * handled by this fragment.
	 */
	@Override
	public void onFloorRefresh(PullToRefreshView view) {
	}

	@Override
	public void onLeft(PullToRefreshView view) {
	}
	@Override
	public void onRight(PullToRefreshView view) {
	}

	/**
	 * Receives the TopScrollView callbacks set up in initViews and ignores them.
	 */
	@Override
	public void onScrollChanged(int scrollY) {
	}

	/** 取回数据：1 成功，2 失败 */
	static class HomeScheduleHandler extends Handler {
		/**
		 * The fragment is held directly, so a message delivered after its view is gone must be
		 * caught by the getView check in handleMessage.
		 */
		final DataFragment fragment;

		HomeScheduleHandler(DataFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// A result can arrive after the view is destroyed; returning here avoids touching
			// views that are no longer shown.
			if (fragment.getView() == null) {
				return;
			}
			// Ends the pull-down state before branching, so both success and failure stop the
			// refresh header.
			fragment.refreshView.onHeaderRefreshComplete(DateUtils.getCurrentTime());
			// Only 1 counts as success; DataLoadTask sends 2 for a null result, and any code other
			// than 1 takes this branch.
			if (msg.what != 1) {
				LoadingUtil.hideLoading(fragment.loadingLayout, null);
				fragment.noDataView.setVisibility(View.VISIBLE);
				return;
			}
			fragment.noDataView.setVisibility(View.GONE);
			// bindData must run before dataReady is set, so that a setUserVisibleHint call never
			// posts a refresh before the adapters exist.
			fragment.bindData();
			fragment.dataReady = true;
			// 已经可见（或已显示过）时直接刷新，否则等setUserVisibleHint延时刷新
			if (fragment.visibleToUser || fragment.refreshSubmitted) {
				fragment.refreshSubmitted = true;
				// Posted to this same handler, so refreshAll runs after handleMessage returns and
				// after the host's onAllLoaded below.
				post(fragment.refreshRunnable);
			}
			// The host is told about completion only on success; the failure branch returns before
			// this line.
			fragment.activity.onAllLoaded();
		}
	}

	/** 把数据填进各段列表，并隐藏“正在加载” */
	static class RefreshRunnable implements Runnable {
		final DataFragment fragment;

		RefreshRunnable(DataFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Needed because this may run 300 ms after being posted, when the view may already be
			// gone.
			if (fragment.getView() == null) {
				return;
			}
			// Fills every section, then swaps the loading view for the content.
			fragment.refreshAll();
			LoadingUtil.hideLoading(fragment.loadingLayout, fragment.contentView);
		}
	}

	/** 第一次可见时的延时刷新 */
	static class DelayedLoadRunnable implements Runnable {
		final DataFragment fragment;

		DelayedLoadRunnable(DataFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Calls run directly on the current thread, so the view check in RefreshRunnable
			// guards the delayed path too.
			fragment.refreshRunnable.run();
		}
	}

	/**
	 * Static nested task with a direct fragment reference; results come back through the
	 * fragment's handler, not through direct view updates.
	 */
	static class DataLoadTask extends MatchDataTask {
		final DataFragment fragment;

		DataLoadTask(DataFragment fragment, Context context, boolean showProgressBar, String matchId, boolean enabled) {
			super(context, showProgressBar, matchId, enabled);
			this.fragment = fragment;
		}

		@Override
		protected void onSuccess(Object result) {
			// The data is stored before the message is sent, because bindData and the refresh
			// methods read it from AppDataStore instead of taking it from the message.
			AppDataStore.getInstance().setMatchData(((MatchDataResponse) result).data);
			fragment.createHandler().sendEmptyMessage(1);
		}

		@Override
		protected void onFinish(Object result) {
			super.onFinish(result);
			// A null result is reported as code 2, which makes the handler show the no-data view.
			if (result == null) {
				fragment.createHandler().sendEmptyMessage(2);
			}
		}
	}
}
