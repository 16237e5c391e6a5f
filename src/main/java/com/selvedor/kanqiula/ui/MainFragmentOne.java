/*
 * Shows a slideshow above an expandable list of matches grouped under day headings, with a
 * pull-down header that reloads both. One task fetches the slideshow and another fetches the
 * matches; each stores a good result in the shared AppDataStore and then redraws from it. A
 * broadcast posts message 2 to a main-looper handler, so the match list is redrawn from the store.
 * AppContext.matchesRequested makes onResume request matches when it finds that flag false and
 * otherwise just redraw. Task callbacks and the handler check getView() so results arriving after
 * the view is destroyed are not drawn.
 */
package com.selvedor.kanqiula.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.MatchListAdapter;
import com.selvedor.kanqiula.response.BannerResponse;
import com.selvedor.kanqiula.response.MatchListResponse;
import com.selvedor.kanqiula.task.BannerTask;
import com.selvedor.kanqiula.task.MatchListTask;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.utils.DateUtils;
import com.selvedor.kanqiula.utils.ScreenUtils;
import com.selvedor.kanqiula.view.PullToRefreshListener;
import com.selvedor.kanqiula.view.PullToRefreshView;
import com.selvedor.kanqiula.view.SlideShowView;
import com.sellerex.csdn_pinnedheaderlistview.widget.ExpandableListViewStickyLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MainFragmentOne extends Fragment implements PullToRefreshListener{
    MainActivity activity = null;
    
    /**
     * Set to false the first time showMatchList finds stored matches to draw.
     */
    boolean firstLoad = true;
	
	private PullToRefreshView pullView;
	
	private MatchListAdapter adapter;
	
	private ExpandableListView listView;
	private ExpandableListViewStickyLayout stickyLayout;
	private MainFragmentOne.MsgReceiver msgReceiver;
	private LinearLayout contentLayout;
	private SlideShowView slideShow;
	private Handler handler;
	
	/**
	 * Each call replaces handler with a new instance on the main looper, so messages sent through
	 * it are handled on the UI thread.
	 */
	final Handler createHandler() {
		handler = new MainFragmentOneHandler(this, Looper.getMainLooper());
		return handler;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	activity = (MainActivity) getActivity();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_fragment_one, container, false);
        slideShow = (SlideShowView)rootView.findViewById(R.id.slideshowView);
        
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content); 
        
        // 初始化ExpandableListView与PullToRefreshView
        pullView = (PullToRefreshView)rootView.findViewById(R.id.pull_to_refreshview);
        listView = (ExpandableListView)rootView.findViewById(R.id.expandable_listview);
        stickyLayout = (ExpandableListViewStickyLayout)rootView.findViewById(R.id.sticky_layout);
		stickyLayout.setPullDownTemplateView(listView);
        LinearLayout emptyLayout  = new LinearLayout(activity);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setOnClickListener(new MainFragmentOneContentClickListener(this));
		
        //方法功能：将View对象添加到ListView的头部。
        listView.addHeaderView(emptyLayout);
        pullView.setOnHeaderRefreshListener(this);
        // The pull header starts out showing the current time as its last update.
        pullView.setLastUpdated(DateUtils.getCurrentTime());
        
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) slideShow.getLayoutParams();
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		// Height is two thirds of the screen width, multiplied before dividing: a 1080-pixel-wide
		// screen gives 1080*2/3 = 720 pixels, whereas 2/3 on its own would be 0 in integer math.
		params.height = ScreenUtils.getScreenWidth(activity)*2/3;
		slideShow.setLayoutParams(params);
		
		
        return rootView;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// 请求数据
		loadEvents(true);
		// Only the slideshow request shows the waiting dialog; matches are requested for eventId
		// "0" with force true.
		loadMatches(false, "0", true);
		
		// Message 1 draws any slideshows already in AppDataStore without waiting for the new
		// request.
		Message msg = createHandler().obtainMessage();
		msg.what = 1;
		createHandler().sendMessage(msg);
		
		// 初始化ExpandableListView滚动组件
		listView.setOnScrollListener(new MainFragmentOneScrollListener(this));
		
		listView.setOnGroupClickListener(new MainFragmentOneGroupClickListener(this));
		
		// 初始化广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selvedor.kanqiula.RECEIVER");
		msgReceiver = new MainFragmentOne.MsgReceiver(this);
		// Registered on the activity here and unregistered from it in onDestroyView, so the
		// receiver is active only while this view exists.
		Constants.registerAppReceiver(activity, msgReceiver, filter);
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		activity.unregisterReceiver(msgReceiver);
	}
	
	final void refreshSlideShow(){
		// An empty stored list leaves the slideshow as it is.
		if (AppDataStore.getInstance().getSlideshows().size() != 0) {
			slideShow.setSlideshows(AppDataStore.getInstance().getSlideshows());
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down reloads both without the waiting dialog; the match task's onFinish ends the
		// header indicator.
		loadEvents(false);
		loadMatches(false, "0", true);
	}

	@Override
	public void onFloorRefresh(PullToRefreshView view) {
		
	}
	
	@Override
	public void onLeft(PullToRefreshView view) {}

	@Override
	public void onRight(PullToRefreshView view) {}
	
	public void loadEvents(final boolean before) {
		new MainFragmentOneEventsTask(this, activity, before).execute(new Void[0]);
	}
	
	public void loadMatches(final boolean before, final String eventId, final boolean force) {
		new MainFragmentOneMatchesTask(this, activity, before, eventId, force).execute(new Void[0]);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume that sees the flag false sets it and requests matches; later resumes
		// redraw the stored matches with force true.
		if (!AppContext.matchesRequested) {
			AppContext.matchesRequested = true;
			loadMatches(false, "0", true);
		} else {
			showMatchList(true);
		}
		
	}
	
	/**
	 * Creates the adapter on first use, passes b through to setMatches, and updates the data only
	 * when the store has matches; with an empty store the old rows stay on screen.
	 */
	final void showMatchList(boolean b) {
		
		if (adapter == null) {
			adapter = new MatchListAdapter(activity);
			listView.setAdapter(adapter);
		}
		if(AppDataStore.getInstance().getMatches().size() != 0){
			adapter.setMatches(AppDataStore.getInstance().getMatches(), b,true);
			adapter.notifyDataSetChanged();
			
			firstLoad = false;
		}
		// Every group is expanded after each redraw; since group clicks are consumed, they stay
		// open.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
		
		// One call records the current time as the last update, the other ends the header refresh.
		pullView.onHeaderRefreshComplete(DateUtils.getCurrentTime());
		pullView.onHeaderRefreshComplete();
	}

	public static class MsgReceiver extends BroadcastReceiver {

	    final MainFragmentOne mainFragmentOne;

	    public MsgReceiver(MainFragmentOne mainFragmentOne) {
	        this.mainFragmentOne = mainFragmentOne;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        System.out.println("-----首页------拿到进度，更新UI -------------");
	        // The redraw goes through the handler, which skips it when the fragment's view is
	        // gone.
	        Message obtainMessage = this.mainFragmentOne.createHandler().obtainMessage();
	        obtainMessage.what = 2;
	        this.mainFragmentOne.createHandler().sendMessage(obtainMessage);
	    }
	}

	/** what 1: show the stored slideshows again; what 2: a pushed score changed the stored matches, redraw the list. */
	static class MainFragmentOneHandler extends Handler {
		final MainFragmentOne fragment;

		MainFragmentOneHandler(MainFragmentOne fragment, Looper looper) {
			super(looper);
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// The view is gone after onDestroyView; drawing into it then is skipped for both
			// message kinds.
			if (fragment.getView() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				fragment.refreshSlideShow();
				break;
			case 2:
				fragment.showMatchList(true);
				break;
			}
		}
	}

	/** Taps on the list area are taken here, so they do not fall through to the views behind it. */
	static class MainFragmentOneContentClickListener implements View.OnClickListener {
		final MainFragmentOne fragment;

		MainFragmentOneContentClickListener(MainFragmentOne fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
		}
	}

	/** Every day stays expanded: a tap on a day heading does not fold it. */
	static class MainFragmentOneGroupClickListener implements ExpandableListView.OnGroupClickListener {
		final MainFragmentOne fragment;

		MainFragmentOneGroupClickListener(MainFragmentOne fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// Returning true reports the click as handled, so ExpandableListView skips its own
			// collapse or expand.
			return true;
		}
	}

	/** Images (the slideshow's) are not loaded while the list is flung, and resume when it slows. */
	static class MainFragmentOneScrollListener implements AbsListView.OnScrollListener {
		final MainFragmentOne fragment;

		MainFragmentOneScrollListener(MainFragmentOne fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only SCROLL_STATE_FLING pauses loading; idle and touch scrolling both resume it.
			if (scrollState == SCROLL_STATE_FLING) {
				ImageLoader.getInstance().pause();
			} else {
				ImageLoader.getInstance().resume();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** The slideshow (ad/banner); before shows the waiting dialog. */
	static class MainFragmentOneEventsTask extends BannerTask {
		final MainFragmentOne fragment;

		MainFragmentOneEventsTask(MainFragmentOne fragment, MainActivity activity, boolean before) {
			super(activity, before);
			this.fragment = fragment;
		}

		@Override
		protected void onSuccess(BannerResponse response) {
			// Only code 0 with non-null data replaces the stored slideshows; the slideshow is
			// redrawn only while the view exists.
			if (response != null && response.code == 0 && response.data != null) {
				AppDataStore.getInstance().setSlideshows(response.data);
				if (fragment.getView() != null) {
					fragment.refreshSlideShow();
				}
			}
		}
	}

	/** The recommended matches; force replaces the list instead of adding to it. */
	static class MainFragmentOneMatchesTask extends MatchListTask {
		final MainFragmentOne fragment;
		final boolean force;

		MainFragmentOneMatchesTask(MainFragmentOne fragment, MainActivity activity, boolean before, String eventId, boolean force) {
			super(activity, before, eventId);
			this.fragment = fragment;
			this.force = force;
		}

		@Override
		protected void onSuccess(Object result) {
			MatchListResponse response = (MatchListResponse) result;
			if (response != null && response.code == 0 && response.data != null) {
				// The matches are stored even when the view is gone, so a later onResume can draw
				// them from AppDataStore.
				AppDataStore.getInstance().setMatches(response.data);
				if (fragment.getView() != null) {
					fragment.showMatchList(force);
				}
			}
		}

		@Override
		protected void onFinish(Object result) {
			super.onFinish(result);
			// Ends the header indicator here as well, since onSuccess only reaches showMatchList
			// for a code-0 response that has data.
			if (fragment.getView() != null) {
				fragment.pullView.onHeaderRefreshComplete();
			}
		}
	}
}
