package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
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

	ArrayList<TeamScheduleResponse.TeamSchedule> schedules;
	private String currentSeason;
	private String teamId;

	private int pageIndex = 0;

	private Handler handler;
	boolean refresh = true;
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
		groupText.setText(currentSeason);
		listView = (PullToRefreshListView) findViewById(R.id.mylottery_userinfo_order_list1);
		bindListView(listView);
		groupLayout.setOnClickListener(new TeamScheduleGroupClickListener(this));
	}

	View.OnClickListener clickListener = new TeamScheduleClickListener(this);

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
		handler = new TeamScheduleHandler(this, Looper.getMainLooper());

		return handler;
	}

	public void loadSchedule(final boolean forceRefresh,
			final PullToRefreshListView listView, String pageId) {

		new TeamScheduleTask(this, this, forceRefresh, teamId, pageId, false, listView).execute(new Void[0]);

	}

	final void updateSchedule() {

		if (schedules.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}
		adapter.setSchedules(schedules, null, refresh);
		adapter.notifyDataSetChanged();
	}

}
