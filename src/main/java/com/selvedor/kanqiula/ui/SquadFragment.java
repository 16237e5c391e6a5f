/*
 * Shows a match's lineups, events and technical stats as three collapsible sections on a tab of
 * MatchDetailFragmentActivity. onCreateView binds the views, and onActivityCreated inflates each
 * section into its header layout and starts SquadLoadTask. On success the task stores the result
 * in AppDataStore and sends message 1 to a newly created SquadHandler; a null result sends message
 * 2. The handler shows or hides sections through updateContent, and the lists are filled by
 * delayedTask, which runs at once if the tab is visible or already scheduled, and otherwise on the
 * first visit. Pulling down reloads.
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
import com.selvedor.kanqiula.adapter.MatchEventAdapter;
import com.selvedor.kanqiula.adapter.MatchTechAdapter;
import com.selvedor.kanqiula.adapter.SquadAdapter;
import com.selvedor.kanqiula.response.MatchSquadResponse;
import com.selvedor.kanqiula.task.MatchSquadTask;
import com.selvedor.kanqiula.utils.DateUtils;
import com.selvedor.kanqiula.utils.ListViewUtil;
import com.selvedor.kanqiula.utils.LoadingUtil;
import com.selvedor.kanqiula.view.MyLayout;
import com.selvedor.kanqiula.view.MyNoneDataView;
import com.selvedor.kanqiula.view.NoScrollExpandableListView;
import com.selvedor.kanqiula.view.NoScrollListview;
import com.selvedor.kanqiula.view.PullToRefreshListener;
import com.selvedor.kanqiula.view.PullToRefreshListener2;
import com.selvedor.kanqiula.view.PullToRefreshView;
import com.selvedor.kanqiula.view.TopScrollView;

import java.util.ArrayList;
import java.util.List;

public class SquadFragment extends Fragment implements PullToRefreshListener,PullToRefreshListener2{

	MyNoneDataView noDataView;
	Handler handler;
	private MyLayout headLayout1, headLayout2, headLayout3;
	private LinearLayout contentLayout;
	private View rootView;
	MatchDetailFragmentActivity activity;
	View view;
	private LinearLayout line21, line22, line23, line;
	private TopScrollView scrollView;
	PullToRefreshView refreshView;
	private TextView focusText;
	/**
	 * Each getInstance call makes a new fragment and overwrites this static reference.
	 */
	private static SquadFragment instance;
	SquadAdapter leftAdapter, rightAdapter;
	private NoScrollExpandableListView leftList, rightList;
	private NoScrollListview eventList, techList;
	private MatchTechAdapter techAdapter;
	private MatchEventAdapter eventAdapter;
	private LinearLayout bottomLayout;
	
	LinearLayout loadingLayout;
	/**
	 * Set once data has arrived, so a later visit to the tab knows there is something to show.
	 */
	boolean pendingLoad = false;
	/**
	 * Tracks the last value passed to setUserVisibleHint.
	 */
	boolean visible = false;
	/**
	 * True once a fill of the lists has been posted; after that, new data is posted at once
	 * instead of waiting for the tab to be seen.
	 */
	boolean scheduled = false;
	
	/**
	 * A single runnable shared by the handler and the delayed first showing, so both paths fill
	 * the lists the same way.
	 */
	Runnable delayedTask = new SquadRefreshRunnable(this);
	
	
	public static SquadFragment getInstance(){
		instance = new SquadFragment();
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.match_detail_view5, container, false);
		bindViews();
		return rootView;
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a MatchDetailFragmentActivity. The section layouts are set up before
		// loading, because the handler later uses the lists created here.
		activity = (MatchDetailFragmentActivity)super.getActivity();
		setupAdapters();
		activity.isLoading = false;
		loadSquad(false, activity.getMatchId());
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		activity.isLoading = false;
		super.onPause();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// If no data has arrived yet, nothing is posted here; the handler posts the fill itself
		// when data comes in, because visible is now true.
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (pendingLoad) {
				if (!scheduled) {
					// handler is only set by createHandler, which must have run before the tab
					// becomes visible with a pending load. The first time this happens, the show
					// waits 300 ms. After that, scheduled stays true and later visits hide the
					// loading view at once.
					handler.postDelayed(new SquadDelayedShowRunnable(this), 300);
					scheduled = true;
				} else {
					LoadingUtil.hideLoading(loadingLayout, view);
				}
			}
			visible = true;
		} else {
			visible = false;
		}
	}
	
	private void bindViews(){
		headLayout1 = (MyLayout)rootView.findViewById(R.id.match_detail_class5_head1);
		headLayout2 = (MyLayout)rootView.findViewById(R.id.match_detail_class5_head2);
		headLayout3 = (MyLayout)rootView.findViewById(R.id.match_detail_class5_head3);
		contentLayout = (LinearLayout)rootView.findViewById(R.id.match_detail_class5_content);
		line21 = (LinearLayout)rootView.findViewById(R.id.line_21);
		line22 = (LinearLayout)rootView.findViewById(R.id.line_22);
		line23 = (LinearLayout)rootView.findViewById(R.id.line_23);
		loadingLayout = (LinearLayout)rootView.findViewById(R.id.loading);
		refreshView = (PullToRefreshView)rootView.findViewById(R.id.home_schedule_listview_refreshview2);
		// The fragment is both the pull-to-refresh listener and the scroll listener; it ignores
		// scroll changes.
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setLastUpdated(DateUtils.getCurrentTime());
		focusText = (TextView)rootView.findViewById(R.id.focuse);
		scrollView = (TopScrollView)rootView.findViewById(R.id.match_detail_scroll);
		scrollView.setOnScrollListener(this);
		noDataView = (MyNoneDataView)rootView.findViewById(R.id.none_view);
	}
	
	
	/**
	 * Each section's content is inflated and handed to its header: the home and away lineup lists
	 * go to headLayout3, events to headLayout1 and stats to headLayout2.
	 */
	private void setupAdapters(){
        View squad1View = LayoutInflater.from(activity).inflate(R.layout.match_detail_squad1, null, false);
        leftList = (NoScrollExpandableListView) squad1View.findViewById(R.id.match_detail_squad1_lv1);
        rightList = (NoScrollExpandableListView) squad1View.findViewById(R.id.match_detail_squad1_lv2);
        line = (LinearLayout) squad1View.findViewById(R.id.line);
        headLayout3.setAdapter(squad1View);
        
        View squad2View = LayoutInflater.from(activity).inflate(R.layout.match_detail_squad2, null, false);
        bottomLayout = (LinearLayout) squad2View.findViewById(R.id.bottom_ll);
        eventList = (NoScrollListview) squad2View.findViewById(R.id.match_detail_squad2_lv1);
        headLayout1.setAdapter(squad2View);
        
        View squad3View = LayoutInflater.from(activity).inflate(R.layout.match_detail_squad3, null, false);
        techList = (NoScrollListview) squad3View.findViewById(R.id.match_detail_squad3_lv1);
        headLayout2.setAdapter(squad3View);
    }
	
	/**
	 * Only sets which sections and dividers are visible and creates new adapters for the sections
	 * that have data; refreshAll fills them later. An empty section gets no new adapter, but the
	 * fill methods check the same stored data and skip it too.
	 */
	final void updateContent(){
		MatchSquadResponse.Stituation stituation = AppDataStore.getInstance().getStituation();
        
        if (stituation.lineup.size() == 0) {
        	headLayout3.setVisibility(View.GONE);
        	line23.setVisibility(View.GONE);
        	line.setVisibility(View.GONE);
        } else {
            headLayout3.setVisibility(View.VISIBLE);
            headLayout3.setText("阵容");
            line23.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        	setupSquadAdapters(stituation);
        }
        
        if (stituation.event.size() == 0) {
            headLayout1.setVisibility(View.GONE);
            line21.setVisibility(View.GONE);
        } else {
        	line21.setVisibility(View.VISIBLE);
            headLayout1.setVisibility(View.VISIBLE);
            headLayout1.setText("事件");
            setupEventAdapter(stituation);
        }
        
        if (stituation.tech.size() == 0) {
            headLayout2.setVisibility(View.GONE);
            line22.setVisibility(View.GONE);
        } else {
        	line22.setVisibility(View.VISIBLE);
            headLayout2.setVisibility(View.VISIBLE);
            headLayout2.setText("技术统计");
            setupTechAdapter(stituation);
        }
	}
	
	final void refreshAll(){
		fillEvents();
		fillTech();
		fillSquad();
	}
	
	private void setupSquadAdapters(MatchSquadResponse.Stituation stituation){
		leftAdapter = new SquadAdapter(activity, 1);
        leftList.setAdapter(leftAdapter);
        rightAdapter = new SquadAdapter(activity, 0);
        rightList.setAdapter(rightAdapter);
	}
	
	private void setupEventAdapter(MatchSquadResponse.Stituation stituation){
		eventAdapter = new MatchEventAdapter(activity);
        eventList.setAdapter(eventAdapter);
	}

	private void setupTechAdapter(MatchSquadResponse.Stituation stituation){

        techAdapter = new MatchTechAdapter(activity);
        techList.setAdapter(techAdapter);
	}
	
    /**
     * Returns early when the host activity has no squad data, just like the other two fill
     * methods.
     */
    private void fillSquad() {
        if (activity.getSquadData() == null) {
            return;
        }
        if (AppDataStore.getInstance().getStituation().lineup.size() != 0) {
        	List<MatchSquadResponse.LineUp> left = new ArrayList<MatchSquadResponse.LineUp>();
        	List<MatchSquadResponse.LineUp> right = new ArrayList<MatchSquadResponse.LineUp>();
            // Entries with is_home equal to 1 go to the left list and every other value goes to
            // the right; for is_home values 1, 0 and 2 the left list gets one entry and the right
            // list two.
            for (MatchSquadResponse.LineUp lineUp : AppDataStore.getInstance().getStituation().lineup) {
                if (lineUp.is_home == 1) {
                	left.add(lineUp);
                } else {
                	right.add(lineUp);
                }
            }

            leftAdapter.setLineUps(left);
            ListViewUtil.setListViewHeight(leftList,2);
            leftAdapter.notifyDataSetChanged();
            
            rightAdapter.setLineUps(right);
            ListViewUtil.setListViewHeight(rightList,2);
            rightAdapter.notifyDataSetChanged();

            // Every group is expanded so that the no-scroll lists show all players without a tap.
            for (int i = 0; i < leftAdapter.getGroupCount(); i++) {
                leftList.expandGroup(i);
            }
            for (int i = 0; i < rightAdapter.getGroupCount(); i++) {
                rightList.expandGroup(i);
            }
        }
    }

    private void fillEvents() {
        if (activity.getSquadData() == null) {
            return;
        }
        if (AppDataStore.getInstance().getStituation().event.size() != 0) {
			eventAdapter.setEvents(AppDataStore.getInstance().getStituation().event);
			eventAdapter.notifyDataSetChanged();
			// The bottom area is only ever made visible here; a later load without events does not
			// hide it again.
			bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    private void fillTech() {
        if (activity.getSquadData() == null) {
            return;
        }
        if (AppDataStore.getInstance().getStituation().tech.size() != 0) {
            techAdapter.setTechs(AppDataStore.getInstance().getStituation().tech);
            ListViewUtil.setListViewHeight(techList,2);
            techAdapter.notifyDataSetChanged();
        }
    }
    
    @SuppressLint("HandlerLeak")
	final Handler createHandler() {
		handler = new SquadHandler(this);
		return handler;
	}
	
	private void loadSquad(boolean showError, String matchId){
		// showError is passed on as the task's showProgressBar argument, and the activity's
		// request parameter becomes its enabled flag.
		new SquadLoadTask(this, activity, showError, matchId, activity.getRequestParam()).execute(new Void[0]);
	}

	@Override
	public void onScrollChanged(int y) {
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadSquad(false, activity.getMatchId());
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
	
	

	/** 1 赛况取回，2 失败 */
	static class SquadHandler extends Handler {
		final SquadFragment fragment;

		SquadHandler(SquadFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the view is destroyed are dropped, so no detached views
			// are touched.
			if (fragment.getView() == null) {
				return;
			}
			// The refresh header is closed for both success and failure.
			fragment.refreshView.onHeaderRefreshComplete(DateUtils.getCurrentTime());
			// Any message other than 1 counts as a failure: loading is hidden and the empty view
			// is shown.
			if (msg.what != 1) {
				LoadingUtil.hideLoading(fragment.loadingLayout, null);
				fragment.noDataView.setVisibility(View.VISIBLE);
				return;
			}
			MatchSquadResponse.Stituation stituation = AppDataStore.getInstance().getStituation();
			// The empty view appears only when all three lists are empty; for example 0 lineups, 3
			// events and 0 stats add up to 3, so it stays hidden.
			fragment.noDataView.setVisibility(stituation.lineup.size() + stituation.event.size() + stituation.tech.size() == 0 ? View.VISIBLE
					: View.GONE);
			fragment.updateContent();
			fragment.pendingLoad = true;
			// If the tab has never been visible or scheduled, the fill waits for
			// setUserVisibleHint. The host is told that loading finished either way, but only on
			// success.
			if (fragment.visible || fragment.scheduled) {
				fragment.scheduled = true;
				post(fragment.delayedTask);
			}
			fragment.activity.onAllLoaded();
		}
	}

	/** 把数据填进各段列表，并隐藏“正在加载” */
	static class SquadRefreshRunnable implements Runnable {
		final SquadFragment fragment;

		SquadRefreshRunnable(SquadFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// The view can be gone by the time this runs, because it can be posted with a 300 ms
			// delay.
			if (fragment.getView() == null) {
				return;
			}
			fragment.refreshAll();
			LoadingUtil.hideLoading(fragment.loadingLayout, fragment.view);
		}
	}

	/** 第一次可见时的延时刷新 */
	static class SquadDelayedShowRunnable implements Runnable {
		final SquadFragment fragment;

		SquadDelayedShowRunnable(SquadFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Runs the shared fill directly, because this runnable is already being run by the
			// handler's delayed post.
			fragment.delayedTask.run();
		}
	}

	static class SquadLoadTask extends MatchSquadTask {
		final SquadFragment fragment;

		SquadLoadTask(SquadFragment fragment, Context context, boolean showProgressBar, String matchId, boolean enabled) {
			super(context, showProgressBar, matchId, enabled);
			this.fragment = fragment;
		}

		@Override
		protected void onSuccess(Object result) {
			// The data is stored before the message is sent, because the handler and the fill
			// methods read it from AppDataStore and not from the message.
			AppDataStore.getInstance().setStituation(((MatchSquadResponse) result).data);
			fragment.createHandler().sendEmptyMessage(1);
		}

		@Override
		protected void onFinish(Object result) {
			super.onFinish(result);
			// A null result sends message 2, which the handler treats as a failed load.
			if (result == null) {
				fragment.createHandler().sendEmptyMessage(2);
			}
		}
	}
}
