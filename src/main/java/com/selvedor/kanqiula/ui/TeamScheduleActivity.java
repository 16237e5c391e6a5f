/*
 * Shows one team's matches for a single season, with arrows to step to the season before or after.
 * Pages come from the server newest first, each read after the id of the last match of the page
 * before. TeamScheduleTask keeps only matches whose year equals currentSeason. While a page still
 * ends in a later season, it fetches the next page on its own, so older seasons can be reached.
 * currentSeason starts null and is filled from the newest match, and refresh decides whether a
 * response starts a new list or adds to the current one.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.ScheduleAdapter;
import com.selvedor.kanqiula.response.TeamScheduleResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 球队赛程
 * 
 */
@SuppressLint("ValidFragment")
public class TeamScheduleActivity extends BaseActivity {

	private PullToRefreshListView listView;
	private LinearLayout filterLayout, emptyLayout,  groupLayout;
	private TextView prevButton, groupText, nextButton;
	private LinearLayout backLayout;
	private TextView titleText;
	
	private ScheduleAdapter adapter;

	/**
	 * Matches of currentSeason gathered so far, with null meaning nothing has loaded yet. It is
	 * replaced on each refreshing response and added to on later pages.
	 */
	ArrayList<TeamScheduleResponse.TeamSchedule> schedules;
	/**
	 * A four-character year string such as "2014", or null until the first page arrives or after a
	 * tap on the season.
	 */
	private String currentSeason;
	private String teamId;

	private int pageIndex = 0;

	private Handler handler;
	boolean refresh = true;
	/**
	 * Id of the last match of the most recent page; it is the cursor for the next page.
	 */
	int offset = 0;
	boolean hasMore = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_schedule);
		if (!"".equals(getIntent().getStringExtra("id"))) {
			teamId = getIntent().getStringExtra("id");
		}
		initViews();
		adapter = new ScheduleAdapter(this, teamId);
		listView.setAdapter(adapter);
		loadSchedule(false, listView, "0");
	}

	private void resetFilter() {
	}

	private void initViews() {
		resetFilter();
		titleText = (TextView) findViewById(R.id.title_content);
		backLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleText.setText("球队赛程");
		backLayout.setOnClickListener(clickListener);
		filterLayout = (LinearLayout) findViewById(R.id.layout1);
		emptyLayout = (LinearLayout) findViewById(R.id.line1);
		prevButton = (TextView) findViewById(R.id.up1);
		groupText = (TextView) findViewById(R.id.group1_tv);
		groupLayout = (LinearLayout) findViewById(R.id.group1);
		nextButton = (TextView) findViewById(R.id.down1);
		prevButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		emptyLayout.setVisibility(View.VISIBLE);
		// currentSeason is still null here, so the label stays empty until the handler sets it.
		groupText.setText(currentSeason);
		listView = (PullToRefreshListView) findViewById(R.id.mylottery_userinfo_order_list1);
		bindListView(listView);
		groupLayout.setOnClickListener(new TeamScheduleGroupClickListener(this));
	}

	View.OnClickListener clickListener = new TeamScheduleClickListener(this);

	/**
	 * Callers set currentSeason and refresh before calling. The load restarts from the first page
	 * ("0"), and TeamScheduleTask pages forward to the chosen season.
	 */
	private void switchSeason(int offset) {
		resetFilter();
		groupText.setText(currentSeason);
		loadSchedule(false, listView, "0");
	}

	private void bindListView(PullToRefreshListView listView) {
		listView.setOnItemClickListener(new TeamScheduleItemClickListener(this));

		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new TeamScheduleRefreshListener(this, listView));
		listView.setOnScrollListener(new TeamScheduleScrollListener(this, listView));

	}

	@SuppressLint("HandlerLeak")
	final Handler createHandler() {
		// Bound to the main Looper, so handleMessage touches views on the UI thread whichever
		// thread calls this.
		handler = new TeamScheduleHandler(this, Looper.getMainLooper());

		return handler;
	}

	public void loadSchedule(final boolean forceRefresh,
			final PullToRefreshListView listView, String pageId) {

		new TeamScheduleTask(this, this, forceRefresh, teamId, pageId, false, listView).execute(new Void[0]);

	}

	final void updateSchedule() {

		// The empty view depends only on whether any match of the season was kept.
		if (schedules.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}
		adapter.setSchedules(schedules, null, refresh);
		adapter.notifyDataSetChanged();
	}

	/** The season of a match: the year of its time, e.g. "2014-06-12 22:00:00" gives "2014". */
	static String seasonOf(TeamScheduleResponse.TeamSchedule schedule) {
		// match_time values that are null or shorter than 4 characters give "", which never equals
		// a real season, so those matches are never kept.
		return schedule.match_time == null || schedule.match_time.length() < 4 ? "" : schedule.match_time.substring(0, 4);
	}

	/** Back, and the arrows beside the season: the season before or after. */
	static class TeamScheduleClickListener implements View.OnClickListener {
		final TeamScheduleActivity activity;

		TeamScheduleClickListener(TeamScheduleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			int offset;
			switch (v.getId()) {
			case R.id.title_left_layout:
				activity.finish();
				return;
			case R.id.up1:
				offset = -1;
				break;
			case R.id.down1:
				offset = 1;
				break;
			default:
				return;
			}
			if (activity.currentSeason == null || activity.currentSeason.length() == 0) {
				return;
			}
			// Steps the year as a number, so "2014" with the up arrow gives "2013". With no season
			// yet, both arrows do nothing.
			activity.currentSeason = String.valueOf(Integer.parseInt(activity.currentSeason) + offset);
			activity.refresh = true;
			activity.switchSeason(offset);
		}
	}

	/** A tap on the season goes back to the latest season of the team. */
	static class TeamScheduleGroupClickListener implements View.OnClickListener {
		final TeamScheduleActivity activity;

		TeamScheduleGroupClickListener(TeamScheduleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// null makes the next response pick the season of the newest match again.
			activity.currentSeason = null;
			activity.refresh = true;
			activity.switchSeason(0);
		}
	}

	/** Message 1: a page of the schedule has arrived and is in schedules. */
	static class TeamScheduleHandler extends Handler {
		final TeamScheduleActivity activity;

		TeamScheduleHandler(TeamScheduleActivity activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				activity.groupText.setText(activity.currentSeason);
				activity.updateSchedule();
			}
		}
	}

	/** Opens the match of the row. */
	static class TeamScheduleItemClickListener implements AdapterView.OnItemClickListener {
		final TeamScheduleActivity activity;

		TeamScheduleItemClickListener(TeamScheduleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Removes the list's header rows from the position so the index lines up with
			// schedules.
			int index = position - ((ListView) parent).getHeaderViewsCount();
			if (activity.schedules != null && index >= 0 && index < activity.schedules.size()) {
				activity.startActivity(new Intent(activity, MatchDetailFragmentActivity.class).putExtra("id", activity.schedules.get(index).id));
			}
		}
	}

	static class TeamScheduleRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		final TeamScheduleActivity activity;
		final PullToRefreshListView listView;

		TeamScheduleRefreshListener(TeamScheduleActivity activity, PullToRefreshListView listView) {
			this.activity = activity;
			this.listView = listView;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			activity.refresh = true;
			activity.loadSchedule(false, listView, "0");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	}

	/** At the end of the list, the next page (the matches before the last one read). */
	static class TeamScheduleScrollListener implements AbsListView.OnScrollListener {
		final TeamScheduleActivity activity;
		final PullToRefreshListView listView;

		TeamScheduleScrollListener(TeamScheduleActivity activity, PullToRefreshListView listView) {
			this.activity = activity;
			this.listView = listView;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// view.getCount() includes the list's header rows, so the last visible position is
			// compared against the full row count.
			if (scrollState == SCROLL_STATE_IDLE && activity.hasMore && view.getCount() != 0 && view.getLastVisiblePosition() >= view.getCount() - 1) {
				activity.refresh = false;
				activity.loadSchedule(false, listView, String.valueOf(activity.offset));
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/**
	 * One page of the team's matches (team/match), newest first. Only the matches of the shown
	 * season are kept; with none chosen yet, the season of the newest match is shown.
	 */
	static class TeamScheduleTask extends com.selvedor.kanqiula.task.TeamScheduleTask {
		final TeamScheduleActivity activity;
		final PullToRefreshListView listView;

		TeamScheduleTask(TeamScheduleActivity activity, Context context, boolean show, String id, String lastId, boolean flag,
				PullToRefreshListView listView) {
			super(context, show, id, lastId, flag);
			this.activity = activity;
			this.listView = listView;
		}

		@Override
		protected void onSuccess(Object result) {
			ArrayList<TeamScheduleResponse.TeamSchedule> page = ((TeamScheduleResponse) result).data;
			// A refreshing load, or the first one, starts a new list. Later pages, including the
			// automatic ones below, add to it.
			if (activity.refresh || activity.schedules == null) {
				activity.schedules = new ArrayList<TeamScheduleResponse.TeamSchedule>();
			}
			if (activity.currentSeason == null && page.size() != 0) {
				activity.currentSeason = seasonOf(page.get(0));
			}
			for (TeamScheduleResponse.TeamSchedule schedule : page) {
				if (seasonOf(schedule).equals(activity.currentSeason)) {
					activity.schedules.add(schedule);
				}
			}
			// A full page is taken to mean more matches may exist.
			activity.hasMore = page.size() >= 20;
			if (page.size() != 0) {
				activity.offset = Integer.parseInt(page.get(page.size() - 1).id);
			}
			// Pages run newest first, so a page whose last match is still after the season has
			// nothing older yet. For example, with season "2012", a page ending in "2013" fetches
			// the next page after that match's id, and nothing is shown in between. Four-digit
			// years compare correctly as strings.
			if (activity.hasMore && page.size() != 0
					&& seasonOf(page.get(page.size() - 1)).compareTo(activity.currentSeason) > 0) {
				activity.refresh = false;
				activity.loadSchedule(false, listView, String.valueOf(activity.offset));
				return;
			}
			// The load is complete, so the next response (pull-down or season change) starts a new
			// list unless a scroll load first sets refresh to false.
			activity.refresh = true;
			activity.createHandler().sendEmptyMessage(1);
		}

		@Override
		protected void onFinish(Object result) {
			super.onFinish(result);
			// Stops the pull indicator after each page, including the pages fetched automatically
			// above.
			listView.onRefreshComplete();
		}
	}
}
