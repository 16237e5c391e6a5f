/*
 * Shows three swipeable news lists in a ViewPager under three tab titles: two general news lists
 * and one list of followed news. Pages are built once in onCreateView, and their adapters are
 * attached in onActivityCreated. onResume or a page swipe starts a load only when the static
 * AppFlags flag for that page is unset. Each load task stores its result in AppDataStore and posts
 * a message to MainHandler, which copies the stored list into that page's adapter and sets the
 * flag. Pulling down reloads the first page, and resting on the last row fetches the page after
 * the last news id, guarded by nextPageLoading.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.AppFlags;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.FocusNewsAdapter;
import com.selvedor.kanqiula.adapter.NewsListAdapter;
import com.selvedor.kanqiula.response.NewsListResponse;
import com.selvedor.kanqiula.task.FocusNewsListTask;
import com.selvedor.kanqiula.task.NewsListTask;
import com.selvedor.kanqiula.utils.TabHighlighter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(value = Build.VERSION_CODES.JELLY_BEAN)
public class MainFragmentTwo extends Fragment {
	/**
	 * Set in onCreate, which runs before onCreateView, so initPages can already use its layout
	 * inflater.
	 */
	private MainActivity activity = null;

	private Bitmap bitmap = null;
	// 启动tab位置
	private int startTab = 0;
	ViewPager viewPager;
	/**
	 * The three page roots in pager order; the pager adapter adds and removes these same views
	 * instead of inflating new ones.
	 */
	private List<View> pageViews;
	private List<TextView> tabTextViews = new ArrayList<TextView>();
	private TextView tabText1, tabText2, tabText3;

	private View pageView1, pageView2, pageView3;
	
	// 当前滑动viewpage标记
	int currentPage = 0;
	// 当前tab标记
	public int currentTab = 0;
	PullToRefreshListView newsListView1;
	PullToRefreshListView newsListView2;
	PullToRefreshListView newsListView3;
	private NewsListAdapter newsAdapter;
	private NewsListAdapter newsAdapter2;
	private FocusNewsAdapter focusAdapter;
	/**
	 * Read when MainHandler delivers data and passed to the adapter's setData: true for a fresh
	 * first page, false for a following page, as set by loadPage. There is one flag per list.
	 */
	boolean refreshFlag1 = true;
	boolean refreshFlag2 = true;
	boolean refreshFlag3 = true;
	private List<NewsListResponse.NewsResponse> newsList1;
	private List<NewsListResponse.NewsResponse> newsList2;
	private List<NewsListResponse.NewsResponse> newsList3;
	boolean extraFlag = true;
	private Handler handler;

	/**
	 * Each call replaces the handler field with a new handler on the main looper; load tasks call
	 * it to post their result, so handleMessage runs on the UI thread.
	 */
	final Handler createHandler() {
		handler = new MainHandler(this, Looper.getMainLooper());
		return handler;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (MainActivity) this.getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching, since the fragment manager adds the returned view to the
		// container itself.
		View innerView = inflater.inflate(R.layout.news, container, false);

		initPages(innerView);
		initExtra(innerView);
		// 初始化tab图片
		initTabImages(innerView);
		// 初始化tab文字
		initTabTexts(innerView);

		return innerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// The launching intent's "flag" extra picks the first page shown, 0 when the extra is
		// absent.
		startTab = activity.getIntent().getIntExtra("flag", 0);
		viewPager.setCurrentItem(startTab);
		// Adapters are made here, after onCreateView has found the lists; the second argument is
		// false for the first news list and true for the other two.
		newsAdapter = new NewsListAdapter(activity,false);
		newsListView1.setAdapter(newsAdapter);

		newsAdapter2 = new NewsListAdapter(activity,true);
		newsListView2.setAdapter(newsAdapter2);

		focusAdapter = new FocusNewsAdapter(activity,true);
		newsListView3.setAdapter(focusAdapter);
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initPages(View rootView) {
		viewPager = (ViewPager) rootView.findViewById(R.id.vPager);
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = activity.getLayoutInflater();

		pageView1 = inflater.inflate(R.layout.diff_view1, null);
		// Pages 1 and 2 inflate the same layout, but each inflate makes its own view tree, so the
		// same id lookup below finds a different list in each.
		pageView2 = inflater.inflate(R.layout.diff_view1, null);
		pageView3 = inflater.inflate(R.layout.focus_news, null);

		newsListView1 = (PullToRefreshListView) pageView1
				.findViewById(R.id.mylottery_userinfo_order_list1);
		newsListView2 = (PullToRefreshListView) pageView2
				.findViewById(R.id.mylottery_userinfo_order_list1);
		newsListView3 = (PullToRefreshListView) pageView3
				.findViewById(R.id.mylottery_userinfo_order_list1);
		setupListView(newsListView1);
		setupListView(newsListView2);
		setupListView(newsListView3);

		pageViews.add(pageView1);
		pageViews.add(pageView2);
		pageViews.add(pageView3);

		viewPager.setAdapter(new MainFragmentTwo.MyViewPagerAdapter(this, pageViews));

		viewPager.setCurrentItem(currentPage);
		viewPager.setOnPageChangeListener(new MainFragmentTwo.MyOnPageChangeListener(this));
	}

	/**
	 * Each list gets the same kinds of listeners; the refresh and scroll listeners keep the list
	 * so that pageOf can tell which page it is. PULL_FROM_START allows only pull-down refresh, so
	 * next pages come from ScrollListener instead.
	 */
	private void setupListView(final PullToRefreshListView listView) {
		
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new RefreshListener(this, listView));
		listView.setOnScrollListener(new ScrollListener(this, listView));

	}

	private void initExtra(View rootView) {
	}

	private void initTabImages(View rootView) {

		tabImage1 = (ImageView) rootView.findViewById(R.id.tab_iv1);
		tabImage2 = (ImageView) rootView.findViewById(R.id.tab_iv2);
		tabImage3 = (ImageView) rootView.findViewById(R.id.tab_iv3);
		updateTabImages();
	}

	private void initTabTexts(View rootView) {
		tabText1 = (TextView) rootView.findViewById(R.id.tab_tv1);
		tabText2 = (TextView) rootView.findViewById(R.id.tab_tv2);
		tabText3 = (TextView) rootView.findViewById(R.id.tab_tv3);
		tabText1.setTag(1);
		tabText2.setTag(2);
		tabText3.setTag(3);
		tabTextViews.add(tabText1);
		tabTextViews.add(tabText2);
		tabTextViews.add(tabText3);
		updateTabTitles();
		tabText1.setOnClickListener(new TabClickListener(this, 0));
		tabText2.setOnClickListener(new TabClickListener(this, 1));
		tabText3.setOnClickListener(new TabClickListener(this, 2));
	}

	// 初始化图片资源
	private ImageView tabImage1, tabImage2, tabImage3;

	/**
	 * Shows only the indicator image of the current page; page 0 and any value other than 1 or 2
	 * fall to the first tab.
	 */
	final void updateTabImages() {
		switch (currentPage) {
		case 1:
			tabImage1.setVisibility(View.INVISIBLE);
			tabImage2.setVisibility(View.VISIBLE);
			tabImage3.setVisibility(View.INVISIBLE);
			break;

		case 2:
			tabImage1.setVisibility(View.INVISIBLE);
			tabImage2.setVisibility(View.INVISIBLE);
			tabImage3.setVisibility(View.VISIBLE);
			break;

		default:
			tabImage1.setVisibility(View.VISIBLE);
			tabImage2.setVisibility(View.INVISIBLE);
			tabImage3.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Passes all three titles and the current page's title to TabHighlighter, using the same page
	 * mapping as updateTabImages.
	 */
	final void updateTabTitles() {
		TextView currentTab;
		switch (currentPage) {
		case 1:
			currentTab = tabText2;
			TabHighlighter.highlight(activity, tabTextViews, currentTab);
			break;

		case 2:
			currentTab = tabText3;
			TabHighlighter.highlight(activity, tabTextViews, currentTab);
			break;

		default:
			currentTab = tabText1;
			TabHighlighter.highlight(activity, tabTextViews, currentTab);
			break;
		}
	}

	/**
	 * fragId 1 is the first news list and 2 the second; scId is "0" for the first page or the news
	 * id to continue after.
	 */
	public void loadNews(boolean refresh, PullToRefreshListView listView,
			String scId ,int fragId) {
		new LoadNewsTask(this, activity,refresh, scId,fragId,
				listView).execute(new Void[0]);
	}
	/**
	 * Callers here always pass fragId 2; LoadFocusNewsTask sends page 2 to the handler whatever
	 * fragId is.
	 */
	public void loadFocusNews(boolean refresh, PullToRefreshListView listView,
			String scId,int fragId) {
		new LoadFocusNewsTask(this, activity,refresh, scId, fragId,
				listView).execute();
	}
	
	
	/**
	 * frag is the zero-based pager index taken from the handler message's arg2. Each case reads
	 * that page's list from the store and hands it to its adapter with the page's refresh flag;
	 * the third setData argument is 1 for the first list and 2 for the other two.
	 */
	private void loadCurrentData(int frag) {
		switch (frag) {
		case 0:
			newsList1 = AppDataStore.getInstance().getFirstNewsList();
			newsAdapter.setData(newsList1, refreshFlag1, 1);
			newsAdapter.notifyDataSetChanged();
			break;
		case 1:
			newsList2 = AppDataStore.getInstance().getSecondNewsList();
			newsAdapter2.setData(newsList2, refreshFlag2, 2);
			newsAdapter2.notifyDataSetChanged();
			break;
		case 2:
			newsList3 = AppDataStore.getInstance().getFocusNewsList();
			focusAdapter.setData(newsList3, refreshFlag3, 2);
			focusAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
	/**
	 * Uses the same zero-based index as loadCurrentData. The flags are static in AppFlags, so they
	 * outlive this fragment and keep later instances from loading again.
	 */
	final void markLoaded(int page){
		switch (page) {
		case 1:
			AppFlags.secondTabLoaded = true;
			break;
		case 2:
			AppFlags.focusTabLoaded = true;
			break;
		default:
			AppFlags.firstTabLoaded = true;
			break;
		}
	}
	/**
	 * Checks the flag for currentPage, the zero-based pager index kept up to date by
	 * MyOnPageChangeListener.
	 */
	private boolean isLoaded(){
		boolean result = false;
		switch (currentPage) {
		case 1:
			result = AppFlags.secondTabLoaded;
			break;
		case 2:
			result = AppFlags.focusTabLoaded;
			break;
		default:
			result = AppFlags.firstTabLoaded;
			break;
		}
		return result;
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

		// 数据刷新
		if (!isLoaded()) {
			// Only the current page is loaded; the first list passes refresh true, the others
			// false. The other pages load when they are swiped to.
			switch (currentPage) {
			case 1:
				refreshFlag2 = true;
				loadNews(false, newsListView2, "0",2);
				break;
			case 2:
				refreshFlag3 = true;
				loadFocusNews(false, newsListView3, "0",2);
				break;
			default:
				refreshFlag1 = true;
				loadNews(true, newsListView1, "0",1);
				break;
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/** 页卡滑动事件 */
	public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

	    private final MainFragmentTwo fragment;
    
		public MyOnPageChangeListener(MainFragmentTwo fragment) {
			this.fragment = fragment;
		}

		public void onPageSelected(int arg0){
			// Takes the index from the pager instead of from arg0.
			this.fragment.currentPage = this.fragment.viewPager.getCurrentItem(); // 获取当前页卡编号
			switch (this.fragment.currentPage) {
			case 0:
				if(!AppFlags.firstTabLoaded){
					this.fragment.refreshFlag1 = true;
					this.fragment.loadNews(false,this.fragment.newsListView1, "0",1);
				}
				// currentTab is one-based (1 to 3), while currentPage is zero-based.
				this.fragment.currentTab = 1;
				break;
			case 1:
				this.fragment.currentTab = 2;
				if(!AppFlags.secondTabLoaded){
					this.fragment.refreshFlag2 = true;
					this.fragment.loadNews(false,this.fragment.newsListView2, "0",2);
				}
				break;
			default:
				this.fragment.currentTab = 3;
				if(!AppFlags.focusTabLoaded){

					this.fragment.refreshFlag3 = true;
					this.fragment.loadFocusNews(false,this.fragment.newsListView3, "0",2);
				}

				break;
			}
			// Indicators and titles are updated on every page change, whether or not a load
			// started.
			this.fragment.updateTabImages();
			this.fragment.updateTabTitles();

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		
		}
	};

	public static class MyViewPagerAdapter extends PagerAdapter {

	    private final MainFragmentTwo fragment;
    
		private List<View> pageViews;

	    public MyViewPagerAdapter(MainFragmentTwo fragment, List<View> views) {
	    	this.fragment = fragment;
	    	pageViews = views;
	    }

	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        // Removes the view from the container but keeps it in pageViews, so a later
	        // instantiateItem adds the same view back with its list state.
	        container.removeView(pageViews.get(position));

	    }

	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        // Inserts the kept view at child index 0 and returns the view itself as the page key,
	        // which isViewFromObject matches by identity.
	        container.addView(pageViews.get(position), 0);
	        return pageViews.get(position);
	    }

	    @Override
	    public int getCount() {

	        return pageViews.size();
	    }

	    @Override
	    public boolean isViewFromObject(View arg0, Object arg1) {
	        return arg0 == arg1;
	    }
	}

	/** what 1: a page of news is in AppDataStore; show it on its page (arg2) and mark that page loaded. */
	static class MainHandler extends Handler {
		final MainFragmentTwo fragment;

		MainHandler(MainFragmentTwo fragment, Looper looper) {
			super(looper);
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// arg2 carries the zero-based page, and messages are dropped once the fragment has no
			// view. Example: LoadNewsTask with fragId 2 sends arg2 1, so the second list is filled
			// and secondTabLoaded is set.
			if (msg.what == 1 && fragment.getView() != null) {
				fragment.loadCurrentData(msg.arg2);
				fragment.markLoaded(msg.arg2);
			}
		}
	}

	/** A news row opens its detail page. */
	static class ItemClickListener implements AdapterView.OnItemClickListener {
		final MainFragmentTwo fragment;

		ItemClickListener(MainFragmentTwo fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows that are not news items give other objects and are skipped by the check below.
			Object item = parent.getItemAtPosition(position);
			if (item instanceof NewsListResponse.NewsResponse) {
				// The detail page receives "from" set to 2 and the news item's id.
				fragment.startActivity(new Intent(fragment.activity, BasicWebviewActivity.class).putExtra("from", 2)
						.putExtra("id", ((NewsListResponse.NewsResponse) item).id));
			}
		}
	}

	/** Whether a next-page load is running, indexed by pageOf. */
	final boolean[] nextPageLoading = new boolean[4];

	/** The page of a list: 1 and 2 are the news lists, 3 the focus list. */
	final int pageOf(PullToRefreshListView listView) {
		// Any list other than the first two, the focus list included, maps to 3, so index 0 of
		// nextPageLoading is never used.
		return listView == newsListView1 ? 1 : listView == newsListView2 ? 2 : 3;
	}

	/** Loads the first page (lastId "0") or the page after lastId into listView, replacing or adding. */
	final void loadPage(PullToRefreshListView listView, String lastId) {
		// Example: lastId "0" sets the page's refresh flag to true for a first page; lastId "123"
		// sets it to false, so the result is added after the current rows. All three cases pass
		// refresh false to the tasks.
		boolean first = "0".equals(lastId);
		switch (pageOf(listView)) {
		case 1:
			refreshFlag1 = first;
			loadNews(false, listView, lastId, 1);
			break;
		case 2:
			refreshFlag2 = first;
			loadNews(false, listView, lastId, 2);
			break;
		default:
			refreshFlag3 = first;
			loadFocusNews(false, listView, lastId, 2);
			break;
		}
	}

	/** Pulling a list down loads its first page again. */
	static class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		final MainFragmentTwo fragment;
		final PullToRefreshListView listView;

		RefreshListener(MainFragmentTwo fragment, PullToRefreshListView listView) {
			this.fragment = fragment;
			this.listView = listView;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Asks for the first page again with lastId "0".
			fragment.loadPage(listView, "0");
		}
	}

	/** A list that comes to rest on its last row loads the page after its last news. */
	static class ScrollListener implements AbsListView.OnScrollListener {
		final MainFragmentTwo fragment;
		final PullToRefreshListView listView;

		ScrollListener(MainFragmentTwo fragment, PullToRefreshListView listView) {
			this.fragment = fragment;
			this.listView = listView;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int count = view.getCount();
			// Acts only when scrolling has stopped on a non-empty list with its last row visible.
			// Example: count 20 with last visible position 19 goes on; last visible position 18
			// returns.
			if (scrollState != SCROLL_STATE_IDLE || count == 0 || view.getLastVisiblePosition() != count - 1) {
				return;
			}
			Object last = view.getItemAtPosition(count - 1);
			// The last row must be a news item to supply its id. The per-page flag blocks a second
			// request for the same list until the task's onFinish clears it.
			if (last instanceof NewsListResponse.NewsResponse && !fragment.nextPageLoading[fragment.pageOf(listView)]) {
				fragment.nextPageLoading[fragment.pageOf(listView)] = true;
				fragment.loadPage(listView, ((NewsListResponse.NewsResponse) last).id);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** A tab title shows its page. */
	static class TabClickListener implements View.OnClickListener {
		final MainFragmentTwo fragment;
		final int index;

		TabClickListener(MainFragmentTwo fragment, int index) {
			this.fragment = fragment;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager; loading and tab updates happen in MyOnPageChangeListener.
			fragment.viewPager.setCurrentItem(index);
		}
	}

	/** One page of news of type fragId (1 or 2) after scId; refresh shows the waiting dialog. */
	static class LoadNewsTask extends NewsListTask {
		final MainFragmentTwo fragment;
		final int fragId;
		final PullToRefreshListView listView;

		LoadNewsTask(MainFragmentTwo fragment, MainActivity activity, boolean refresh, String scId, int fragId,
				PullToRefreshListView listView) {
			super(activity, refresh, scId, fragId);
			this.fragment = fragment;
			this.fragId = fragId;
			this.listView = listView;
		}

		@Override
		protected void onSuccess(Object result) {
			NewsListResponse response = (NewsListResponse) result;
			// A null response, a nonzero code or null data stores nothing and sends no message, so
			// the list keeps what it shows.
			if (response != null && response.code == 0 && response.data != null) {
				if (fragId == 1) {
					AppDataStore.getInstance().setFirstNewsList(response.data);
				} else {
					AppDataStore.getInstance().setSecondNewsList(response.data);
				}
				// arg1 is fragId and arg2 is fragId - 1, the zero-based page: fragId 1 gives page
				// 0, and fragId 2 gives page 1.
				Message msg = fragment.createHandler().obtainMessage(1, fragId, fragId - 1);
				msg.sendToTarget();
			}
		}

		@Override
		protected void onFinish(Object result) {
			super.onFinish(result);
			// Clears the next-page guard set by ScrollListener and ends this list's
			// pull-to-refresh animation.
			fragment.nextPageLoading[fragment.pageOf(listView)] = false;
			listView.onRefreshComplete();
		}
	}

	/** One page of the news of what the user follows, after scId. */
	static class LoadFocusNewsTask extends FocusNewsListTask {
		final MainFragmentTwo fragment;
		final int fragId;
		final PullToRefreshListView listView;

		LoadFocusNewsTask(MainFragmentTwo fragment, MainActivity activity, boolean refresh, String scId, int fragId,
				PullToRefreshListView listView) {
			super(activity, refresh, scId, fragId);
			this.fragment = fragment;
			this.fragId = fragId;
			this.listView = listView;
		}

		@Override
		protected void onSuccess(NewsListResponse response) {
			if (response != null && response.code == 0 && response.data != null) {
				AppDataStore.getInstance().setFocusNewsList(response.data);
				// arg2 is fixed at 2, the focus page, whatever fragId holds.
				Message msg = fragment.createHandler().obtainMessage(1, fragId, 2);
				msg.sendToTarget();
			}
		}

		@Override
		protected void onFinish(NewsListResponse result) {
			super.onFinish(result);
			// Clears the same guard and refresh state as LoadNewsTask, here for the focus list.
			fragment.nextPageLoading[fragment.pageOf(listView)] = false;
			listView.onRefreshComplete();
		}
	}
}
