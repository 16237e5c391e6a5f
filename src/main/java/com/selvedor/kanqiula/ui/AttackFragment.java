/*
 * Attack tab of a player's statistics screen. A header of summary totals sits above a
 * pull-to-refresh list of per-match rows. refreshAttackData copies the detail data held in
 * AppDataStore into the header and the adapter. It runs each time the tab becomes visible once the
 * adapter exists, and on activity creation if the tab is already visible. Pulling down starts
 * LoadAttackTask, which fetches the player's data, stores it in AppDataStore and calls
 * refreshAttackData. Tapping a row opens that row's match detail.
 */
package com.selvedor.kanqiula.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.AttackAdapter;
import com.selvedor.kanqiula.response.DetailDataResponse;
import com.selvedor.kanqiula.task.DetailDataTask;
import com.selvedor.kanqiula.view.MyNoneDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 球员-进攻
 */
public class AttackFragment extends Fragment {

	/**
	 * Holds the last fragment made by createInstance; each call replaces it.
	 */
	private static AttackFragment instance;

	public static AttackFragment createInstance() {
		instance = new AttackFragment();
		return instance;
	}

	/**
	 * 主view
	 */
	private View rootView;
	private View headerView;

	private TextView oneTimeText;
	private TextView oneGoalText;
	private TextView substitutionTimeText;
	private TextView substitutionGoalText;
	private TextView playText;
	private TextView absenceText;
	private TextView bestPlayerText;
	private TextView gradeText;
	private TextView shootText;
	private TextView assistsText;
	private TextView passText;
	private TextView keyPassText;
	private TextView accurateLongText;
	private TextView precisionStraightText;
	private TextView ballOutText;
	private TextView beFoulText;

	// 进攻数据列表
	PullToRefreshListView attackListView;
	private AttackAdapter attackAdapter;

	private PlayerDetailDataActivity activity;
	MyNoneDataView noDataView;

	/**
	 * Stays "" until onActivityCreated reads it from the host, and that value is what a pull-down
	 * sends.
	 */
	String playerId = "";
	boolean firstLoad = true;
	private DetailDataResponse.DetailData detailData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.attack, container, false);
		// The header is inflated without a parent; initViews adds it to the list.
		headerView = inflater.inflate(R.layout.attack_header, null);

		initViews();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = ((PlayerDetailDataActivity) getActivity());
		// The adapter is created only here. setUserVisibleHint tests it for null, so visibility
		// changes before this point refresh nothing.
		attackAdapter = new AttackAdapter(activity);
		attackListView.setAdapter(attackAdapter);
		playerId = activity.getPlayerId();
		// Covers a tab that was made visible before its activity was created, when
		// setUserVisibleHint skipped the refresh.
		if (getUserVisibleHint()) {
			refreshAttackData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && attackAdapter != null) {
			refreshAttackData();
		}
	}

	private void initViews() {
		noDataView = (MyNoneDataView) rootView.findViewById(R.id.none_view);
		attackListView = (PullToRefreshListView) rootView
				.findViewById(R.id.mylottery_userinfo_order_list1);
		setupListView(attackListView);
		// The header takes list position 0, which AttackItemClickListener subtracts before
		// indexing the rows.
		attackListView.addHeaderView(headerView);

		oneTimeText = (TextView) headerView.findViewById(R.id.one_time);
		oneGoalText = (TextView) headerView.findViewById(R.id.one_goal);
		substitutionTimeText = (TextView) headerView
				.findViewById(R.id.substitution_time);
		substitutionGoalText = (TextView) headerView
				.findViewById(R.id.substitution_goal);
		playText = (TextView) headerView.findViewById(R.id.play);
		absenceText = (TextView) headerView.findViewById(R.id.absence);
		bestPlayerText = (TextView) headerView.findViewById(R.id.best_player);
		gradeText = (TextView) headerView.findViewById(R.id.grade);
		shootText = (TextView) headerView.findViewById(R.id.shoot);
		assistsText = (TextView) headerView.findViewById(R.id.assists);
		passText = (TextView) headerView.findViewById(R.id.pass);
		keyPassText = (TextView) headerView.findViewById(R.id.key_pass);
		accurateLongText = (TextView) headerView
				.findViewById(R.id.accurate_long);

		precisionStraightText = (TextView) headerView
				.findViewById(R.id.precision_straight);
		ballOutText = (TextView) headerView.findViewById(R.id.ball_out);
		beFoulText = (TextView) headerView.findViewById(R.id.be_foul);
	}

	/**
	 * 初始化列表，列表点击事件
	 */
	private void setupListView(PullToRefreshListView listView) {
		listView.setOnItemClickListener(new AttackItemClickListener(this));

		// Only pull-down is enabled, so the empty pull-up callback is never reached through a
		// gesture.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Passes false as the task's show flag, so a pull-down shows no extra progress
				// indicator.
				loadAttackData(false, attackListView, playerId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		listView.setOnScrollListener(new AttackScrollListener(this));
	}

	/**
	 * 获取进攻数据
	 * 
	 * @param refresh 是否刷新
	 */
	public void loadAttackData(final boolean refresh,
			final PullToRefreshListView listView, final String playerId) {
		new LoadAttackTask(this, activity, refresh, playerId, listView)
				.execute(new Void[0]);
	}

	final void refreshAttackData() {

		// Reads the shared store, so it shows whatever detail data was stored last. A null value
		// skips straight to completing the refresh.
		detailData = AppDataStore.getInstance().getDetailData();

		if (detailData != null) {
			// total is read by position 0 to 17, so a non-empty list must hold at least 18
			// entries, otherwise get throws IndexOutOfBoundsException.
			if (detailData.attack.total.size() != 0) {
				oneTimeText.setText(detailData.attack.total.get(0));
				oneGoalText.setText(detailData.attack.total.get(1));
				substitutionTimeText.setText(detailData.attack.total.get(2));
				substitutionGoalText.setText(detailData.attack.total.get(3));
				playText.setText(detailData.attack.total.get(4));
				absenceText.setText(detailData.attack.total.get(5));
				bestPlayerText.setText(detailData.attack.total.get(6));
				gradeText.setText(detailData.attack.total.get(7));
				// Two values on two lines: entries "12" and "5" become "12\n(5)". The pass figure
				// uses entries 11 and 12 the same way.
				shootText.setText(detailData.attack.total.get(8) + "\n("
						+ detailData.attack.total.get(9) + ")");
				assistsText.setText(detailData.attack.total.get(10));
				passText.setText(detailData.attack.total.get(11) + "\n("
						+ detailData.attack.total.get(12) + ")");
				keyPassText.setText(detailData.attack.total.get(13));
				accurateLongText.setText(detailData.attack.total.get(14));

				precisionStraightText.setText(detailData.attack.total.get(15));
				ballOutText.setText(detailData.attack.total.get(16));
				beFoulText.setText(detailData.attack.total.get(17));
			}

			// The rows are updated even when total is empty.
			attackAdapter.updateData(detailData.attack.detail);
			attackAdapter.notifyDataSetChanged();

		}
		// Ends the pull-to-refresh indicator even when there is no data.
		attackListView.onRefreshComplete();
	}

	/** Opens the match of the row (the first entry of its statistics). */
	static class AttackItemClickListener implements AdapterView.OnItemClickListener {
		final AttackFragment fragment;

		AttackItemClickListener(AttackFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DetailDataResponse.DetailData data = AppDataStore.getInstance().getDetailData();
			// With one header row, position 1 maps to index 0. The header itself gives -1 and is
			// ignored by the bounds check.
			int index = position - ((ListView) parent).getHeaderViewsCount();
			if (data != null && index >= 0 && index < data.attack.detail.size()) {
				fragment.startActivity(new Intent(fragment.getActivity(), MatchDetailFragmentActivity.class).putExtra("id",
						data.attack.detail.get(index).get(0)));
			}
		}
	}

	/** All rows come in one load, so scrolling loads nothing more. */
	static class AttackScrollListener implements AbsListView.OnScrollListener {
		final AttackFragment fragment;

		AttackScrollListener(AttackFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** Loads the player's detailed statistics (player/detaildata) into AppDataStore and shows them. */
	static class LoadAttackTask extends DetailDataTask {
		final AttackFragment fragment;
		final PullToRefreshListView listView;

		LoadAttackTask(AttackFragment fragment, Context context, boolean show, String playerId, PullToRefreshListView listView) {
			super(context, show, playerId);
			this.fragment = fragment;
			this.listView = listView;
		}

		@Override
		protected void onSuccess(DetailDataResponse result) {
			// The data is stored before refreshAttackData, because that method reads from
			// AppDataStore, not from the response.
			AppDataStore.getInstance().setDetailData(result.data);
			fragment.noDataView.setVisibility(View.GONE);
			fragment.refreshAttackData();
		}

		@Override
		protected void onEmptyData() {
			// Only the no-data view changes, so rows from an earlier load stay in the adapter.
			fragment.noDataView.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onFinish(DetailDataResponse result) {
			super.onFinish(result);
			// The indicator is stopped whatever the outcome, after the base class's own finish
			// handling.
			listView.onRefreshComplete();
		}
	}
}
