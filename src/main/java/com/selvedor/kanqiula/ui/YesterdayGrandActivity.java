/*
 * Shows one day's finished matches in an expandable list, grouped by event, starting one day back
 * (dayOffset -1). The title arrows and horizontal flings change dayOffset, recompute dateString
 * from it, retitle the screen and start a LoadYesterdayTask with the flag true; pull-down refresh
 * starts one with false. On success the task stores the response data in the AppDataStore
 * singleton and calls refreshList, which reads it back, regroups it in the adapter and expands
 * every group. Touch events reach the GestureDetector through dispatchTouchEvent and through the
 * main layout's touch listener.
 */
package com.selvedor.kanqiula.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.adapter.YesterdayGrandAdapter;
import com.selvedor.kanqiula.response.YesterdayResponse;
import com.selvedor.kanqiula.task.YesterdayListTask;
import com.selvedor.kanqiula.utils.DateUtils;
import com.selvedor.kanqiula.view.PullToRefreshListener;
import com.selvedor.kanqiula.view.PullToRefreshView;

import java.util.List;

public class YesterdayGrandActivity extends BaseActivity implements OnGestureListener,
		OnTouchListener, PullToRefreshListener {

	private ExpandableListView expandableListView;
	private YesterdayGrandAdapter yesterdayAdapter;
	private PullToRefreshView pullToRefreshView;
	private List<YesterdayResponse.Yesterday> yesterdayList;

	private LinearLayout rightButton;
	private LinearLayout leftButton;
	TextView titleContent;
	private LinearLayout mainLayout, titleLeftLayout;
	private TextView settingView;

	boolean initialized = true;

	String dateString;
	/**
	 * Offset in days handed to DateUtils.getDateString; dateString is always rebuilt from it right
	 * after it changes, so the two stay in step.
	 */
	int dayOffset = 0;

	// 左右滑动
	private GestureDetector gestureDetector = new GestureDetector(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yesterday_list);

		/* 第一次进入, 直接赋值给昨天的数据 */
		dayOffset--; // 默认为昨天
		dateString = DateUtils.getDateString(dayOffset);
		// Runs after dateString is set, because initViews formats the title from it.
		initViews();

		mainLayout.setOnTouchListener(this);
		// The adapter must be attached before loadData, since the task's success path calls
		// refreshList, which uses yesterdayAdapter.
		yesterdayAdapter = new YesterdayGrandAdapter(this);
		expandableListView.setAdapter(yesterdayAdapter);
		loadData(false);
	}

	private void initViews() {
		mainLayout = (LinearLayout) findViewById(R.id.layout);
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);

		rightButton = (LinearLayout) findViewById(R.id.titile_right_button);
		leftButton = (LinearLayout) findViewById(R.id.titile_left_button);
		titleContent = (TextView) findViewById(R.id.title_content);
		settingView = (TextView) findViewById(R.id.set);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refreshview);
		expandableListView = (ExpandableListView) findViewById(R.id.expandable_listview);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setLastUpdated(DateUtils.getLastUpdated());
		titleContent.setText(DateUtils.formatTitle(dateString));

		rightButton.setOnClickListener(clickListener);
		leftButton.setOnClickListener(clickListener);
		titleLeftLayout.setOnClickListener(clickListener);
	}

	public void loadData(boolean forceUpdate) {
		// The flag goes to the task as its second constructor argument; the activity is passed
		// both as itself and as the Context.
		LoadYesterdayTask task = new LoadYesterdayTask(this, this, forceUpdate,
				dateString);
		task.execute(new Void[0]);
	}

	final void refreshList() {
		// Reads the list back from the singleton rather than from the task, so it shows whatever
		// onSuccess stored last.
		yesterdayList = AppDataStore.getInstance().getYesterdayList();
		yesterdayAdapter.groupByEvent(yesterdayList);
		yesterdayAdapter.notifyDataSetChanged();

		// Runs after regrouping so the loop sees the new group count; every group starts expanded.
		for (int i = 0; i < yesterdayAdapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}

		// Both overloads are called, first with a new last-updated stamp, to close the
		// pull-to-refresh header.
		pullToRefreshView.onHeaderRefreshComplete(DateUtils.getLastUpdated());
		pullToRefreshView.onHeaderRefreshComplete();
	}

	/**
	 * Set when the activity is constructed, before onCreate, so it exists when initViews registers
	 * it on the three title views.
	 */
	OnClickListener clickListener = new TitleClickListener(this);

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Unlike the arrows and flings, pull-down reloads the same date with the flag false.
		loadData(false);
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

	/**
	 * 滑动事件相关
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event first; its result is ignored, so normal dispatch to the
		// views still happens.
		this.gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		System.out.println("mDetector onDown()");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling counts as horizontal only if it moves more than 400 px across while drifting
		// less than 200 px vertically. Example: x from 600 to 100 and y from 300 to 350 gives 500
		// > 400 and 50 < 200, so it is leftward and dayOffset goes from -1 to 0.
		System.out.println("mDetector onFling()");
		// 往左滑动
		if ((e1.getX() - e2.getX()) > 400
				&& (Math.abs(e1.getY() - e2.getY()) < 200)) {
			System.out.println("mDetector 向左");
			// 加一
			// 然后再跳
			dayOffset++;
			dateString = DateUtils.getDateString(dayOffset);
			titleContent.setText(DateUtils.formatTitle(dateString));

			loadData(true);

		} else if ((e2.getX() - e1.getX()) > 400
				&& (Math.abs(e1.getY() - e2.getY()) < 200)) {
			System.out.println("mDetector 向右");
			// 减一
			// 然后再跳
			dayOffset--;
			dateString = DateUtils.getDateString(dayOffset);
			titleContent.setText(DateUtils.formatTitle(dateString));

			loadData(true);
		}

		// 上下滑
		if (e1.getY() - e2.getY() > 10) {
			System.out.println("mDetector 向上");
		} else if (e2.getY() - e1.getY() > 10) {
			System.out.println("mDetector 向下");
		}
		// Returning false leaves the fling unconsumed, whichever branch ran.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		System.out.println("onLongPress（）");

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		System.out.println("onScroll（）");

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		System.out.println("onShowPress（）");

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		System.out.println("onSingleTapUp（）");

		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		System.out.println("点击数量：" + event.getPointerCount());

		// The main layout reports a touch as consumed only when the detector does.
		return this.gestureDetector.onTouchEvent(event);
	}

	/** Back, and the arrows beside the date: the day before or the day after. */
	static class TitleClickListener implements OnClickListener {
		final YesterdayGrandActivity activity;

		TitleClickListener(YesterdayGrandActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The back area finishes the activity and returns before the reload, and unknown ids
			// return without changing anything.
			switch (v.getId()) {
			case R.id.title_left_layout:
				activity.finish();
				return;
			case R.id.titile_left_button:
				activity.dayOffset--;
				break;
			case R.id.titile_right_button:
				activity.dayOffset++;
				break;
			default:
				return;
			}
			// Same rebuild-retitle-reload steps as a fling, with the flag true.
			activity.dateString = DateUtils.getDateString(activity.dayOffset);
			activity.titleContent.setText(DateUtils.formatTitle(activity.dateString));
			activity.loadData(true);
		}
	}

	/** The finished matches of one day (match/yesterday). */
	static class LoadYesterdayTask extends YesterdayListTask {
		final YesterdayGrandActivity activity;

		LoadYesterdayTask(YesterdayGrandActivity activity, Context context, boolean show, String date) {
			super(context, show, date);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(Object result) {
			// Assumes the result is a YesterdayResponse; its data replaces the stored list before
			// the screen refreshes.
			AppDataStore.getInstance().setYesterdayList(((YesterdayResponse) result).data);
			activity.refreshList();
		}

		@Override
		protected void onException(Throwable ex) {
			super.onException(ex);
			// On failure the header is still closed, and the list keeps its previous contents.
			activity.pullToRefreshView.onHeaderRefreshComplete();
		}
	}
}
