package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.AppFlags;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.RoomUnionAdapter;
import com.selvedor.kanqiula.response.RoomListResponse$RoomResponse;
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
	private List<View> pageViews;
	ViewPager viewPager;
	private MainActivity activity = null;
	private Bitmap bitmap = null;
	
	private TextView allSelectView,waitSelectView;
	private ImageView allSelectImage, waitSelectImage;
	private int selectedIndex = 0;
	private List<TextView> tabViews = new ArrayList<TextView>();
	private RoomUnionAdapter roomAdapter;
	private RelativeLayout myRoomLayout;  //我的房间
	int currentPage = 0;
	boolean receivedBroadcast = false;
	private MainFragmentFour$MsgReceiver msgReceiver;
	private IntentFilter filter;
	private Handler handler;
	
	/**
	 * Each call builds a new handler on the main looper and replaces the stored one, so its
	 * messages run on the UI thread.
	 */
	final Handler createHandler() {
		handler = new MainFragmentFourHandler(this, Looper.getMainLooper());
		return handler;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The host must be a MainActivity, or this cast throws ClassCastException. It is captured
    	// here because initViewPager, run from onCreateView, uses its inflater.
    	activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.room, container, false);
        // The order matters. initTabViews fills tabViews before updateTabSelection reads it, and
        // updateTabSelection also reads currentPage, which starts at 0.
        initViewPager(rootView);
        initMyRoomLayout(rootView);
        initStatusViews(rootView);
        initTabViews(rootView);
        return rootView;
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The "flag" extra picks the starting page and is 0 when absent. Only one page is in the
		// pager, and ViewPager clamps a larger index to the last page.
		selectedIndex = activity.getIntent().getIntExtra("flag", 0);

		viewPager.setCurrentItem(selectedIndex);
		// The adapter must exist before loadRooms runs from onResume or the page listener, because
		// loadRooms writes into it.
		roomAdapter = new RoomUnionAdapter(activity);
		orderListView.setAdapter(roomAdapter);
			
		
		msgReceiver = new MainFragmentFour$MsgReceiver(this);
		filter = new IntentFilter();
		filter.addAction("com.selvedor.kanqiula.ROOMLISTBROADCAST");
		// The receiver is registered on the base context, and onDestroy unregisters it from that
		// same context. Both calls must use one context.
		activity.getBaseContext().registerReceiver(msgReceiver, filter);
	}

    private void initViewPager(View contentView) {
		viewPager = (ViewPager) contentView.findViewById(R.id.vPager);
		pageViews = new ArrayList<View>();
		// The page is inflated with no parent because the pager adapter attaches it to the
		// container in instantiateItem.
		listPage = activity.getLayoutInflater().inflate(R.layout.diff_view1, null);
		orderListView = (PullToRefreshListView) listPage.findViewById(R.id.mylottery_userinfo_order_list1);
		initListView(orderListView);
		pageViews.add(listPage);
		viewPager.setAdapter(new MainFragmentFour$MyViewPagerAdapter(this, pageViews));
		viewPager.setCurrentItem(currentPage);
		viewPager.setOnPageChangeListener(new MainFragmentFour$MyOnPageChangeListener(this));

	}
    
    private void initListView(PullToRefreshListView listView) {
		listView.setOnItemClickListener(new MainFragmentFourItemClickListener(this));
		
		// Only pull-from-start is enabled, so pulling at the bottom of the list does nothing.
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
		// The tags are 1 and 2, while the click listeners below carry the page indices 0 and 1.
		allSelectView.setTag(1);
		waitSelectView.setTag(2);
		tabViews.add(allSelectView);
		tabViews.add(waitSelectView);
		updateTabSelection();
		// A tab click only moves the pager. The page-change listener then sets currentPage and
		// redraws the highlight.
		allSelectView.setOnClickListener(new TopbarOnClickListener(0));
		waitSelectView.setOnClickListener(new TopbarOnClickListener(1));
	}

	final void notifyTabChanged() {
	}
	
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
	 * Page 1 highlights the second tab. Any other value, including 0, highlights the first.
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
     * Each call starts a new task. Overlapping calls are not merged here.
     */
    public void loadData(boolean before, final PullToRefreshListView listView) {
   		new MainFragmentFourRoomsTask(this, activity, before, listView).execute(new Void[0]);
	}

	// Lets MainFragmentFour$MyOnPageChangeListener reach the private loadRooms.
	static void callLoadRooms(MainFragmentFour fragment, int page) {
		fragment.loadRooms(page);
	}

	/**
	 * The page argument is ignored. The shared room list from AppDataStore is always bound to the
	 * single adapter.
	 */
	private void loadRooms(int currentPage) {
		rooms = AppDataStore.getInstance().getRooms();
		roomAdapter.setRooms(rooms);
		roomAdapter.notifyDataSetChanged();
	}
	
	/**
	 * This sets the loaded flag in the global AppFlags for the current page. Page 1 uses
	 * secondRoomsLoaded and every other page uses roomsLoaded.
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
	 * This returns the current page's loaded flag. The initial true is always overwritten by the
	 * switch.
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
    	// If the rooms are not loaded yet, a fetch task starts, with page 0 passing before=true.
    	// Otherwise the stored rooms are rebound with no request.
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
    
    private List<RoomListResponse$RoomResponse> rooms;
    
    /**
     * The page-change listener sets this to 1 when page 0 is selected and to 2 for any other page.
     */
    public int pageState = 0;
}
