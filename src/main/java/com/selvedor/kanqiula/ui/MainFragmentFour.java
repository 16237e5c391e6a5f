/*
 * Shows a list of rooms inside a one-page ViewPager under two tab labels, fetching the room list
 * from the server and drawing it from the shared AppDataStore. A MainFragmentFourRoomsTask stores
 * a good response in AppDataStore and posts message 1 to a main-looper handler. That handler
 * copies the stored rooms into the adapter and sets the AppFlags loaded flag for the current page.
 * onResume reads that flag to choose between a new request and redrawing what is stored, and a
 * broadcast, a pull-down or selecting page 0 can also start a request. loadRooms needs the adapter
 * that onActivityCreated creates, so it must run after that call.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.AppFlags;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.RoomUnionAdapter;
import com.selvedor.kanqiula.response.RoomListResponse;
import com.selvedor.kanqiula.task.RoomListTask;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.utils.FlagUtils;
import com.selvedor.kanqiula.utils.TabHighlighter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 第四个页面
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MainFragmentFour extends Fragment {
	
	private View listPage;
	PullToRefreshListView orderListView;
	private PullToRefreshListView secondListView;
	/**
	 * The pages the ViewPager shows, built in initViewPager; only the room list page is added, so
	 * the pager adapter reports a count of 1.
	 */
	private List<View> pageViews;
	ViewPager viewPager;
	private MainActivity activity = null;
	private Bitmap bitmap = null;
	
	private TextView allSelectView,waitSelectView;
	private ImageView allSelectImage, waitSelectImage;
	/**
	 * Read from the launching intent's "flag" extra (0 when absent) and used as the pager's
	 * starting item.
	 */
	private int selectedIndex = 0;
	/**
	 * Both tab labels, in order, so TabHighlighter can mark one of them against the other.
	 */
	private List<TextView> tabViews = new ArrayList<TextView>();
	private RoomUnionAdapter roomAdapter;
	private RelativeLayout myRoomLayout;  //我的房间
	/**
	 * Index of the shown page, set by onPageSelected; 1 selects the second-page flag and label,
	 * and every other value selects the first.
	 */
	int currentPage = 0;
	boolean receivedBroadcast = false;
	private MainFragmentFour.MsgReceiver msgReceiver;
	private IntentFilter filter;
	private Handler handler;
	
	/**
	 * Each call builds a new handler on the main looper and keeps it in handler; the room task
	 * calls this from onSuccess so that message 1 is handled on the UI thread.
	 */
	final Handler createHandler() {
		handler = new MainFragmentFourHandler(this, Looper.getMainLooper());
		return handler;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViewPager inflates through activity's layout inflater and initTabViews highlights a
        // label at once, so both rely on onCreate having already set activity.
        View rootView = inflater.inflate(R.layout.room, container, false);
        initViewPager(rootView);
        initMyRoomLayout(rootView);
        initStatusViews(rootView);
        initTabViews(rootView);
        return rootView;
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		selectedIndex = activity.getIntent().getIntExtra("flag", 0);

		// The adapter is created after the pager item is set; loadRooms is what later fills it
		// from AppDataStore.
		viewPager.setCurrentItem(selectedIndex);
		roomAdapter = new RoomUnionAdapter(activity);
		orderListView.setAdapter(roomAdapter);
			
		
		// The receiver reacts to the ROOMLISTBROADCAST action; it is registered on the base
		// context here and unregistered from that same base context in onDestroy.
		msgReceiver = new MainFragmentFour.MsgReceiver(this);
		filter = new IntentFilter();
		filter.addAction("com.selvedor.kanqiula.ROOMLISTBROADCAST");
		Constants.registerAppReceiver(activity.getBaseContext(), msgReceiver, filter);
	}

    private void initViewPager(View contentView) {
		viewPager = (ViewPager) contentView.findViewById(R.id.vPager);
		pageViews = new ArrayList<View>();
		// Inflated without a parent; MyViewPagerAdapter attaches it to the pager in
		// instantiateItem.
		listPage = activity.getLayoutInflater().inflate(R.layout.diff_view1, null);
		orderListView = (PullToRefreshListView) listPage.findViewById(R.id.mylottery_userinfo_order_list1);
		initListView(orderListView);
		pageViews.add(listPage);
		viewPager.setAdapter(new MainFragmentFour.MyViewPagerAdapter(this, pageViews));
		viewPager.setCurrentItem(currentPage);
		// The listener keeps currentPage, pageState and the tab highlight in step with the pager.
		viewPager.setOnPageChangeListener(new MainFragmentFour.MyOnPageChangeListener(this));

	}
    
    private void initListView(PullToRefreshListView listView) {
		listView.setOnItemClickListener(new MainFragmentFourItemClickListener(this));
		
		// PULL_FROM_START allows only the pull-down gesture, which the refresh listener turns into
		// a new room request.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new MainFragmentFourRefreshListener(this, listView));
	}
    
    private void initMyRoomLayout(View contentView) {
    	myRoomLayout = (RelativeLayout) contentView.findViewById(R.id.my_room);
	}
    
	private void initStatusViews(View contentView) {
		allSelectImage = (ImageView) contentView.findViewById(R.id.lottery_order_status_all_select);
		waitSelectImage = (ImageView) contentView.findViewById(R.id.lottery_order_status_wait_select);
		notifyTabChanged();
	}
	
	private void initTabViews(View contentView) {
		allSelectView = (TextView) contentView.findViewById(R.id.lottery_order_status_all_select_view);
		waitSelectView = (TextView) contentView.findViewById(R.id.lottery_order_status_wait_select_view);
		allSelectView.setTag(1);
		waitSelectView.setTag(2);
		tabViews.add(allSelectView);
		tabViews.add(waitSelectView);
		// currentPage is still 0 here, so the "all" label starts highlighted.
		updateTabSelection();
		// Each label turns the pager to its index; onPageSelected then updates currentPage and the
		// highlight.
		allSelectView.setOnClickListener(new TopbarOnClickListener(0));
		waitSelectView.setOnClickListener(new TopbarOnClickListener(1));
	}

	final void notifyTabChanged() {
	}
	
	/**
	 * Holds the page index that its tab label turns the pager to.
	 */
	class TopbarOnClickListener implements OnClickListener {
		int id;
		public TopbarOnClickListener(int i){
			this.id = i;
		}
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(id);
		}
	}
	
	/**
	 * currentPage 1 highlights the "wait" label; any other value, including 0, highlights the
	 * "all" label.
	 */
	final void updateTabSelection(){
		switch (currentPage) {
		case 1:
			TabHighlighter.highlight(activity, tabViews, waitSelectView);
			break;
		default:
			TabHighlighter.highlight(activity, tabViews, allSelectView);
			break;
		}
	}
	
    /**
     * before is passed to RoomListTask; listView is the list whose pull indicator the task ends in
     * onFinish, and onFinish skips it when it is null.
     */
    public void loadData(boolean before, final PullToRefreshListView listView) {
   		new MainFragmentFourRoomsTask(this, activity, before, listView).execute(new Void[0]);
	}

	// Lets MainFragmentFour.MyOnPageChangeListener reach the private loadRooms.
	static void callLoadRooms(MainFragmentFour fragment, int page) {
		fragment.loadRooms(page);
	}

	/**
	 * Copies the rooms stored by the last good request into the adapter and redraws the list;
	 * roomAdapter must already exist.
	 */
	private void loadRooms(int currentPage) {
		rooms = AppDataStore.getInstance().getRooms();
		roomAdapter.setRooms(rooms);
		roomAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Sets the loaded flag of the current page (secondRoomsLoaded for page 1, roomsLoaded
	 * otherwise); the handler calls this after drawing fresh rooms, so the next onResume redraws
	 * from the store instead of requesting.
	 */
	final void markRefreshNeeded(){
		switch (currentPage) {
		case 1:
			AppFlags.secondRoomsLoaded = true;
			break;
		default:
			AppFlags.roomsLoaded = true;
			break;
		}
	}

	/**
	 * Returns the current page's loaded flag; the initial true is replaced in every branch.
	 */
	private boolean isRefreshNeeded(){
		boolean need = true;
		switch (currentPage) {
		case 1:
			need = AppFlags.secondRoomsLoaded;
			break;
		default:
			need = AppFlags.roomsLoaded;
			break;
		}
		return need;
	}
	
    @Override
	public void onPause() {
    	super.onPause();
    }

    @Override
	public void onDestroy() {
    	System.out.println("-------onDestroy---------");
    	activity.getBaseContext().unregisterReceiver(msgReceiver);

    	super.onDestroy(); 
    }
    
    @Override
	public void onResume() {
    	super.onResume();
    	// With the flag false nothing has been loaded yet, so rooms are requested: page 0 with
    	// before true (waiting dialog) on orderListView, page 1 without it on secondListView. With
    	// the flag true the stored rooms are drawn without any request.
    	if (!isRefreshNeeded()) {
			switch (currentPage) {
			case 1:
				loadData(false, secondListView);
				break;
			default:
				loadData(true, orderListView);
				break;
			}
		} else {
			loadRooms(currentPage);
		}
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    }
    
    private List<RoomListResponse.RoomResponse> rooms;
    
    public int pageState = 0;

	public static class MsgReceiver extends BroadcastReceiver {

	    final MainFragmentFour fragment;

	    public MsgReceiver(MainFragmentFour mainFragmentFour) {
	        this.fragment = mainFragmentFour;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // Both branches do the same thing: request the rooms again on orderListView without
	        // the waiting dialog.
	        System.out.println("------onReceive---------");
	        this.fragment.receivedBroadcast = true;
	        switch (this.fragment.currentPage) {
	            case 0:
	                this.fragment.loadData(false, this.fragment.orderListView);
	                return;
	            default:
	                this.fragment.loadData(false, this.fragment.orderListView);
	                return;
	        }
	    }
	}

	public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

	    final MainFragmentFour fragment;

	    public MyOnPageChangeListener(MainFragmentFour mainFragmentFour) {
	        this.fragment = mainFragmentFour;
	    }

	    @Override
	    public void onPageScrolled(int i, float f, int i2) {
	    }

	    @Override
	    public void onPageSelected(int i) {
	        // Reads the pager's current item rather than the argument i.
	        this.fragment.currentPage = this.fragment.viewPager.getCurrentItem();
	        switch (this.fragment.currentPage) {
	            case 0:
	                // On page 0, rooms are requested when roomsLoaded is false and otherwise
	                // redrawn from the store; other pages only set pageState 2 and clear
	                // secondTabRefreshed, with no load.
	                if (!AppFlags.roomsLoaded) {
	                    this.fragment.loadData(false, this.fragment.orderListView);
	                } else {
	                    MainFragmentFour.callLoadRooms(this.fragment, this.fragment.currentPage);
	                }
	                this.fragment.pageState = 1;
	                FlagUtils.firstTabRefreshed = false;
	                break;
	            default:
	                this.fragment.pageState = 2;
	                FlagUtils.secondTabRefreshed = false;
	                break;
	        }
	        this.fragment.notifyTabChanged();
	        this.fragment.updateTabSelection();
	    }

	    @Override
	    public void onPageScrollStateChanged(int i) {
	    }
	}

	public static class MyViewPagerAdapter extends PagerAdapter {

	    private List<View> views;
	    final MainFragmentFour fragment;

	    public MyViewPagerAdapter(MainFragmentFour mainFragmentFour, List<View> list) {
	        this.fragment = mainFragmentFour;
	        this.views = list;
	    }

	    @Override
	    public boolean isViewFromObject(View view, Object obj) {
	        // Each page's key object is its View itself, returned by instantiateItem, so identity
	        // comparison is enough.
	        return view == obj;
	    }

	    @Override
	    public int getCount() {
	        return this.views.size();
	    }

	    @Override
	    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
	        viewGroup.removeView(this.views.get(i));
	    }

	    @Override
	    public Object instantiateItem(ViewGroup viewGroup, int i) {
	        // The page view is added at child index 0 of the pager and returned as its key.
	        viewGroup.addView(this.views.get(i), 0);
	        return this.views.get(i);
	    }
	}

	/** what 1: the rooms are in AppDataStore; show them and mark the page loaded. */
	static class MainFragmentFourHandler extends Handler {
		final MainFragmentFour fragment;

		MainFragmentFourHandler(MainFragmentFour fragment, Looper looper) {
			super(looper);
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// The fragment's view may be gone by the time the message arrives; then the rooms stay
			// stored but are neither drawn nor flagged.
			if (msg.what == 1 && fragment.getView() != null) {
				MainFragmentFour.callLoadRooms(fragment, fragment.currentPage);
				fragment.markRefreshNeeded();
			}
		}
	}

	/** A tap on a room row does what the row's own button does: join or enter that room. */
	static class MainFragmentFourItemClickListener implements AdapterView.OnItemClickListener {
		final MainFragmentFour fragment;

		MainFragmentFourItemClickListener(MainFragmentFour fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Looks up the child with id layout inside the tapped row; when the row has none, the
			// tap does nothing.
			View row = view.findViewById(R.id.layout);
			if (row != null) {
				row.performClick();
			}
		}
	}

	/** Pulling the list down loads the rooms again. */
	static class MainFragmentFourRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		final MainFragmentFour fragment;
		final PullToRefreshListView listView;

		MainFragmentFourRefreshListener(MainFragmentFour fragment, PullToRefreshListView listView) {
			this.fragment = fragment;
			this.listView = listView;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// before is false here, so no waiting dialog covers the pull-down; the task's onFinish
			// ends this list's pull indicator.
			fragment.loadData(false, listView);
		}
	}

	/** The chat rooms (chat/room); before shows the waiting dialog. */
	static class MainFragmentFourRoomsTask extends RoomListTask {
		final MainFragmentFour fragment;
		final PullToRefreshListView listView;

		MainFragmentFourRoomsTask(MainFragmentFour fragment, MainActivity activity, boolean before, PullToRefreshListView listView) {
			super(activity, before);
			this.fragment = fragment;
			this.listView = listView;
		}

		@Override
		protected void onSuccess(Object result) {
			RoomListResponse response = (RoomListResponse) result;
			// Only a response with code 0 and non-null data replaces the stored rooms; otherwise
			// AppDataStore keeps the old list and no loaded flag is set.
			if (response != null && response.code == 0 && response.data != null) {
				AppDataStore.getInstance().setRooms(response.data);
				fragment.createHandler().sendEmptyMessage(1);
			}
		}

		@Override
		protected void onFinish(Object result) {
			// Ends the pull-down indicator on the list this task was given, skipping it when no
			// list was passed.
			super.onFinish(result);
			if (listView != null) {
				listView.onRefreshComplete();
			}
		}
	}
}
