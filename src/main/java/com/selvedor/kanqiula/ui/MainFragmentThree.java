/*
 * Shows one page per competition in a ViewPager, with a horizontally scrolling tab strip kept in
 * step with the pager. onActivityCreated opens the ColumnUtils preferences and starts an
 * EventListTask. On success the task stores the competitions in events, sets the loaded flags and
 * posts message 1 to a main-looper handler. That handler turns them into sorted TabCode entries
 * and one ChildFragment per tab. A tab tap turns the pager, and the page listener then moves the
 * tab cursor and scrolls the strip; bindTabs reads columnUtils, which onActivityCreated sets
 * before it starts the request.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.AppFlags;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.horizontalscrollview.ChildFragment;
import com.selvedor.kanqiula.horizontalscrollview.ColumnHorizontalScrollView;
import com.selvedor.kanqiula.horizontalscrollview.ScrollTabs;
import com.selvedor.kanqiula.horizontalscrollview.TabCode;
import com.selvedor.kanqiula.horizontalscrollview.ViewPagerAdapter;
import com.selvedor.kanqiula.response.EventListResponse;
import com.selvedor.kanqiula.task.EventListTask;
import com.selvedor.kanqiula.utils.ColumnUtils;
import com.selvedor.kanqiula.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MainFragmentThree extends Fragment {
    private MainActivity activity = null;
    
    private Handler handler;
    
    /**
     * Each call builds a new handler on the main looper, so the task's message 1 runs bindTabs on
     * the UI thread.
     */
    final Handler createHandler() {
    	handler = new MainFragmentThreeHandler(this, Looper.getMainLooper());
    	return handler;
	}
    
    int currentPage = 0;
    
    private int selectedIndex = 0;
	/**
	 * isLoading is true from the task's construction until its onFinish; isLoaded turns true after
	 * the first good response.
	 */
	boolean isLoading = false;
	boolean isLoaded = false;
	boolean isReady = false;
	
	int pendingPosition = -1;
	ViewPager viewPager;
	RelativeLayout columnLayout;
    public ImageView shadeLeft;
    public ImageView shadeRight;
	private int tabType = 0;
	public int columnIndex = 0;
	private boolean firstLoad = true;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	activity = (MainActivity) getActivity();
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_column_horizontal_scroll, container, false);
            	
        initViews(rootView);
        return rootView;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// columnUtils must exist before the request returns, because bindTabs reads a saved int
		// for each competition from it.
		columnUtils = ColumnUtils.getInstance(AppContext.context, ColumnUtils.PREFS_NAME);
		
		
		// before true shows the waiting dialog while the competitions load.
		loadEvents(true);
	}

	ColumnHorizontalScrollView columnScrollView;
	ScrollTabs scrollTabs;
	List<EventListResponse.EventResponse> events;
    ColumnUtils columnUtils;
    
	private void initViews(View rootView){
		columnScrollView = (ColumnHorizontalScrollView)rootView.findViewById(R.id.mColumnHorizontalScrollView);
		columnLayout = (RelativeLayout)rootView.findViewById(R.id.rl_column);
		
		viewPager = (ViewPager)rootView.findViewById(R.id.viewPager);
		viewPager.setOffscreenPageLimit(0);
		shadeLeft = (ImageView)rootView.findViewById(R.id.shade_left);
		shadeRight = (ImageView)rootView.findViewById(R.id.shade_right);
		
		scrollTabs = (ScrollTabs) rootView.findViewById(R.id.st_tabs);
		
		columnScrollView.setParam(activity, selectedIndex,
				scrollTabs, shadeLeft, shadeRight, columnLayout);
        
        scrollTabs.setOnItemClickListener(new MainFragmentThreeTabClickListener(this));
		
		viewPager.setOnPageChangeListener(new MainFragmentThreePageChangeListener(this));
	}
	
	// Lets the event loading task reach the private bindTabs.
	static void callBindTabs(MainFragmentThree fragment, List<EventListResponse.EventResponse> eventResponse) {
		fragment.bindTabs(eventResponse);
	}
	
	private void bindTabs(List<EventListResponse.EventResponse> eventResponse){
		// Old pages are cleared before the new adapter and fragments replace them.
		viewPager.removeAllViews();
		int eventSize = eventResponse.size();
		List<TabCode> tabCodeList = new ArrayList<TabCode>();
		for (int i = 0; i < eventSize; i++) {
			// The last argument is the int saved in ColumnUtils under the competition's name, or 0
			// when nothing is saved.
			TabCode tabCode = new TabCode(eventResponse.get(i).id, eventResponse.get(i).name,eventResponse.get(i).tabs,eventResponse.get(i).seasons,eventResponse.get(i).type,columnUtils.getInt(eventResponse.get(i).name, 0));
			tabCodeList.add(tabCode);
		}
		
		//排序 (按click_time字段降序排序)
		KeyboardUtils.sort(tabCodeList,"click_time", "DESC");
		scrollTabs.setParams(activity, tabCodeList);   // 更新标签
		// One ChildFragment per sorted TabCode, so page i always matches tab i in the strip.
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (int i = 0; i < tabCodeList.size(); i++) {    // 绑定Fragment
			Fragment fragment = new ChildFragment(tabCodeList.get(i).getCode(),tabCodeList.get(i).getTabs(),tabCodeList.get(i).getSeasons(),tabCodeList.get(i).getType(),viewPager);
			fragments.add(fragment);
		}
 
		
		// The pages are child fragments, managed by this fragment's child fragment manager.
		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(
				getChildFragmentManager());
		viewPagerAdapter.setmFragments(fragments);
		viewPager.setAdapter(viewPagerAdapter);
		// Rebinding returns to the page last recorded by the page listener, which starts at 0.
		viewPager.setCurrentItem(currentPage);
	}
    
    public void loadEvents(final boolean before) {
		new MainFragmentThreeEventsTask(this, activity, before).execute(new Void[0]);
	}
    
	/**
	 * tabType 1 reads secondEventsLoaded and any other value reads eventsLoaded; tabType stays 0
	 * in this class, so eventsLoaded decides.
	 */
	private boolean isTabDataReady() {
		boolean ready = true;
		switch (tabType) {
		case 1:
			ready = AppFlags.secondEventsLoaded;
			break;
		default:
			ready = AppFlags.eventsLoaded;
			break;
		}
		return ready;
	}
	
    @Override
	public void onPause() {
    	super.onPause();
    }

    @Override
	public void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
	public void onResume() {
    	super.onResume();
		if (!isTabDataReady()) {
			switch (tabType) {
			default:
				break;
			}
		}
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    }
    

	/** what 1: the competitions are in events; build the tabs and pages from them. */
	static class MainFragmentThreeHandler extends Handler {
		final MainFragmentThree fragment;

		MainFragmentThreeHandler(MainFragmentThree fragment, Looper looper) {
			super(looper);
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// Builds the tabs from the competitions the task stored in events, but only while the
			// fragment's view exists.
			if (msg.what == 1 && fragment.getView() != null) {
				MainFragmentThree.callBindTabs(fragment, fragment.events);
			}
		}
	}

	/** The competitions (event); before shows the waiting dialog. */
	static class MainFragmentThreeEventsTask extends EventListTask {
		final MainFragmentThree fragment;

		MainFragmentThreeEventsTask(MainFragmentThree fragment, MainActivity activity, boolean before) {
			super(activity, before);
			this.fragment = fragment;
			// Set in the constructor so the flag is up as soon as the task object exists, before
			// it executes.
			fragment.isLoading = true;
		}

		@Override
		protected void onSuccess(EventListResponse response) {
			// Only code 0 with non-null data replaces events and sets the loaded flags; otherwise
			// no tabs are rebuilt.
			if (response != null && response.code == 0 && response.data != null) {
				fragment.events = response.data;
				fragment.isLoaded = true;
				AppFlags.eventsLoaded = true;
				fragment.createHandler().sendEmptyMessage(1);
			}
		}

		@Override
		protected void onFinish(EventListResponse result) {
			super.onFinish(result);
			// Cleared here so the loading state ends after the task finishes.
			fragment.isLoading = false;
		}
	}

	/** A swipe to another competition moves the tab cursor there and brings that tab into view. */
	static class MainFragmentThreePageChangeListener implements ViewPager.OnPageChangeListener {
		final MainFragmentThree fragment;

		MainFragmentThreePageChangeListener(MainFragmentThree fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onPageSelected(int position) {
			// currentPage is what bindTabs restores after a rebuild; columnIndex is public and
			// mirrors it.
			fragment.currentPage = position;
			fragment.columnIndex = position;
			fragment.scrollTabs.changeTabCursor(position);
			fragment.columnScrollView.scrollToTab(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/** A tap on a competition tab shows its page (the page listener then moves the cursor). */
	static class MainFragmentThreeTabClickListener implements ScrollTabs.OnItemClickListener {
		final MainFragmentThree fragment;

		MainFragmentThreeTabClickListener(MainFragmentThree fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(int index, TabCode code) {
			fragment.viewPager.setCurrentItem(index);
		}
	}
}
