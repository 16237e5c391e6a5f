/*
 * Shows a player's defensive statistics as a header of totals above a pull-to-refresh list of
 * per-match rows, with both parts read from the detail data held in AppDataStore. onCreateView
 * inflates the layout and binds the header views. onActivityCreated creates the adapter and takes
 * the player id from the hosting PlayerDetailDataActivity. showData fills everything once the
 * fragment is visible. Pulling down runs DefenseLoadTask, which stores the fresh response in
 * AppDataStore before calling showData, so the fragment and its click listener read the same
 * shared object.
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

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.adapter.DefenseAdapter;
import com.selvedor.kanqiula.response.DetailDataResponse;
import com.selvedor.kanqiula.task.DetailDataTask;
import com.selvedor.kanqiula.view.MyNoneDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class DefenseFragment  extends Fragment {
	
	/**
	 * Holds only the most recently created fragment; getInstance replaces it on every call.
	 */
	private static DefenseFragment instance;
	
	/**
	 * Every call builds a new fragment, so two callers never get the same one.
	 */
	public static DefenseFragment getInstance() {
		instance = new DefenseFragment();
		return instance;
	}
	private View contentView;
	PullToRefreshListView listView;
	private DefenseAdapter adapter;
	private View headerView;
	private TextView oneTimeText;
	private TextView oneGoalText;
	private TextView substitutionTimeText;
	private TextView substitutionGoalText;
	private TextView playText;
	private TextView absenceText;
	private TextView bestPlayerText;
	private TextView gradeText;
	private TextView foulText;
	private TextView interceptText;
	private TextView sealText;
	private TextView stealText;
	private TextView errorText;
	private TextView tackleNumText;
	private TextView makeOffsideText;
	private TextView topSuccessText;
	private TextView clearanceText;
	/**
	 * Set in onActivityCreated; the cast means the host must be a PlayerDetailDataActivity,
	 * otherwise a ClassCastException is thrown.
	 */
	private PlayerDetailDataActivity activity;
	MyNoneDataView noneView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		contentView = inflater.inflate( R.layout.conventional, container, false);
		// Inflated without a parent so initViews can add it as a list header; its layout params
		// then come from the list.
		headerView = inflater.inflate(
				R.layout.defense_header, null);
		// Must run after both inflations, because it looks up views in contentView and headerView.
		initViews();
		return contentView;
	}
	
	 @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (PlayerDetailDataActivity)getActivity();
        // The adapter is created here rather than in onCreateView because it needs the activity;
        // setUserVisibleHint treats adapter != null as the sign that views and data are ready.
        adapter = new DefenseAdapter(activity); 
        listView.setAdapter(adapter);
        playerId = activity.getPlayerId();
        // Covers a fragment that was made visible before its views existed, when
        // setUserVisibleHint skipped showData because the adapter was still null.
        if(getUserVisibleHint()) {
        	showData();
        }
	 }
	 
	 @Override
	 public void setUserVisibleHint(boolean isVisibleToUser) {
		 super.setUserVisibleHint(isVisibleToUser);
		 // This can be called before onActivityCreated; the null check defers the first showData
		 // until the adapter exists.
		 if(isVisibleToUser && adapter != null) {
			 showData();
		 } 
	 }
	 
	 /**
	  * Last detail data that showData read from AppDataStore.
	  */
	 private DetailDataResponse.DetailData detailData;
	 private void initViews() {
		 noneView = (MyNoneDataView)contentView.findViewById(R.id.none_view);
		 listView = (PullToRefreshListView)contentView.findViewById(R.id.mylottery_userinfo_order_list1);
		 setupListView(listView);
		 // Added before onActivityCreated sets the adapter; the header then takes position 0,
		 // which is why the click listener subtracts getHeaderViewsCount.
		 listView.addHeaderView(headerView);
		 oneTimeText = (TextView)headerView.findViewById(R.id.one_time);
		 oneGoalText = (TextView)headerView.findViewById(R.id.one_goal);
		 substitutionTimeText = (TextView)headerView.findViewById(R.id.substitution_time);
		 substitutionGoalText = (TextView)headerView.findViewById(R.id.substitution_goal);
		 playText = (TextView)headerView.findViewById(R.id.play);
		 absenceText = (TextView)headerView.findViewById(R.id.absence);
		 bestPlayerText = (TextView)headerView.findViewById(R.id.best_player);
		 gradeText = (TextView)headerView.findViewById(R.id.grade);
		 foulText = (TextView)headerView.findViewById(R.id.foul);
		 interceptText = (TextView)headerView.findViewById(R.id.intercept);
		 sealText = (TextView)headerView.findViewById(R.id.seal);
		 stealText = (TextView)headerView.findViewById(R.id.steal);
		 errorText = (TextView)headerView.findViewById(R.id.error);
		 tackleNumText = (TextView)headerView.findViewById(R.id.tackle_num);
		 makeOffsideText = (TextView)headerView.findViewById(R.id.make_offside);
		 topSuccessText = (TextView)headerView.findViewById(R.id.top_success);
		 clearanceText = (TextView)headerView.findViewById(R.id.clearance);
	 }
	 
	 
	 private void setupListView(PullToRefreshListView listView) {
			  listView.setOnItemClickListener(new DefenseItemClickListener(this));
		   	  // Only pull-from-start is enabled, so only onPullDownToRefresh of the refresh
		   	  // listener is reached.
		   	  listView.setMode(Mode.PULL_FROM_START);
			  listView.setOnRefreshListener(new DefenseRefreshListener(this));
			  listView.setOnScrollListener(new DefenseScrollListener(this));
	  }
	 
	 /**
	  * Copied from the host activity in onActivityCreated and passed to every reload.
	  */
	 String playerId = "";
	  boolean loaded = true;
	 /**
	  * loadTop is forwarded as the task's show flag, and the pull-down listener passes false; the
	  * given listView is the one whose refresh indicator the task stops in onFinish.
	  */
	 public void loadDetail(boolean loadTop, PullToRefreshListView listView,String id) {
		 new DefenseLoadTask(this, activity, loadTop, id, listView).execute();
	 }
	 
	 
	 
	 final void showData() {
		 // Reads whatever AppDataStore holds last rather than a task result, so a visibility
		 // change shows the latest stored data without a new load.
		 detailData = AppDataStore.getInstance().getDetailData();
		 // total is read by fixed position, 0 to 17, one entry per header field; an empty list
		 // leaves the header texts unchanged while the rows below are still updated.
		 if(detailData.defend.total.size() != 0) {
			 oneTimeText.setText(detailData.defend.total.get(0));
			 oneGoalText.setText(detailData.defend.total.get(1));
			 substitutionTimeText.setText(detailData.defend.total.get(2));
			 substitutionGoalText.setText(detailData.defend.total.get(3));
			 playText.setText(detailData.defend.total.get(4));
			 absenceText.setText(detailData.defend.total.get(5));
			 bestPlayerText.setText(detailData.defend.total.get(6));
			 gradeText.setText(detailData.defend.total.get(7));
			 foulText.setText(detailData.defend.total.get(8));
			 interceptText.setText(detailData.defend.total.get(9));
			 sealText.setText(detailData.defend.total.get(10));
			 stealText.setText(detailData.defend.total.get(11));
			 errorText.setText(detailData.defend.total.get(12));
			 tackleNumText.setText(detailData.defend.total.get(13));
			 makeOffsideText.setText(detailData.defend.total.get(14));
			 topSuccessText.setText(detailData.defend.total.get(15));
			 // Entries 16 and 17 share one view; for example "12" and "3" show as 12 with (3) on
			 // the next line.
			 clearanceText.setText(detailData.defend.total.get(16)+"\n("+detailData.defend.total.get(17)+")");
		 }
		 adapter.updateData(detailData.defend.detail);
		 adapter.notifyDataSetChanged();
		 // Also stops the pull indicator when showData is reached from a visibility change rather
		 // than from a refresh.
		 listView.onRefreshComplete();
	 }

	/** Opens the match of the row (the first entry of its statistics). */
	static class DefenseItemClickListener implements AdapterView.OnItemClickListener {
		final DefenseFragment fragment;

		DefenseItemClickListener(DefenseFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DetailDataResponse.DetailData data = AppDataStore.getInstance().getDetailData();
			// Converts the list position to a row index: with one header, position 1 is detail row
			// 0, and the header itself gives -1, which the range check rejects.
			int index = position - ((ListView) parent).getHeaderViewsCount();
			// Reads AppDataStore again rather than the fragment field, and checks the bounds so a
			// click on the header or outside the rows starts nothing.
			if (data != null && index >= 0 && index < data.defend.detail.size()) {
				fragment.startActivity(new Intent(fragment.getActivity(), MatchDetailFragmentActivity.class).putExtra("id",
						data.defend.detail.get(index).get(0)));
			}
		}
	}

	/** All rows come in one load, so scrolling loads nothing more. */
	static class DefenseScrollListener implements AbsListView.OnScrollListener {
		final DefenseFragment fragment;

		DefenseScrollListener(DefenseFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** Pulling the list down loads the statistics again. */
	static class DefenseRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		final DefenseFragment fragment;

		DefenseRefreshListener(DefenseFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Reloads with the id stored by onActivityCreated; false goes to the task's show flag.
			fragment.loadDetail(false, fragment.listView, fragment.playerId);
		}

		/**
		 * Not reached while the mode is PULL_FROM_START.
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	}

	/** Loads the player's detailed statistics (player/detaildata) into AppDataStore and shows them. */
	static class DefenseLoadTask extends DetailDataTask {
		final DefenseFragment fragment;
		final PullToRefreshListView listView;

		DefenseLoadTask(DefenseFragment fragment, Context context, boolean show, String playerId, PullToRefreshListView listView) {
			super(context, show, playerId);
			this.fragment = fragment;
			this.listView = listView;
		}

		@Override
		protected void onSuccess(DetailDataResponse result) {
			// Stored before showData because showData reads only AppDataStore, not the result.
			AppDataStore.getInstance().setDetailData(result.data);
			fragment.noneView.setVisibility(View.GONE);
			fragment.showData();
		}

		@Override
		protected void onEmptyData() {
			// Only shows the empty view; the header and rows keep their previous values.
			fragment.noneView.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onFinish(DetailDataResponse result) {
			super.onFinish(result);
			// Stops the refresh indicator here as well as in showData, covering outcomes that do
			// not reach showData.
			listView.onRefreshComplete();
		}
	}
}
