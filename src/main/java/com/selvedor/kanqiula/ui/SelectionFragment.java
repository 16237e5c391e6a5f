/*
 * Shows three switchable football feeds: featured matches under a three-slot header pager, a paged
 * news list and a paged video list. Tapping an entry opens its detail screen. Each load method
 * shows a shared progress dialog, fetches JSON on a new background thread and posts the result to
 * sHandler, with what set to 0, 1 or 2 for the feed, or -1 when the response is null. sHandler
 * dismisses the dialog, ends the pull-to-refresh state and passes the text to setSelection,
 * setNews or setVideo, which fill the backing lists and notify the adapters. The page counters are
 * shared by the footers, the refresh listeners and the failure path, and the checked radio button
 * decides which list a failure is reported to.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.NewsListViewAdapter;
import com.selvedor.kanqiula.adapter.SelectionListViewAdapter;
import com.selvedor.kanqiula.adapter.VideoListViewAdapter;
import com.selvedor.kanqiula.bean.Game;
import com.selvedor.kanqiula.bean.Livecast;
import com.selvedor.kanqiula.bean.News;
import com.selvedor.kanqiula.bean.SelectionTop;
import com.selvedor.kanqiula.bean.Video;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.BitmapManager;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.widget.PullToRefreshListView;
import com.selvedor.kanqiula.widget.PullToRefreshViewPagerListView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host application context must be an AppContext, because onCreate casts it and every resource
 * lookup and toast goes through it.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@SuppressLint("NewApi")
public class SelectionFragment extends Fragment {
	/* 精选之 TabWidget */
	private RadioButton btn_selection, btn_news, btn_video;

	/* UI对象 */
	private PullToRefreshViewPagerListView listView_selection = null;
	private PullToRefreshListView listView_news = null;
	private PullToRefreshListView listView_video = null;

	/* 数据 */
	private ArrayList<Game> list_seleciton = new ArrayList<Game>();
	/**
	 * Filled only by setSelection from the "yesterdaymatch" array and passed whole to
	 * YesterdaymatchActivity, which is why it is declared as an ArrayList of a Parcelable type.
	 */
	private ArrayList<Game> list_yesterdaymatch = new ArrayList<Game>();
	private List<News> list_news = new ArrayList<News>();
	private List<Video> list_video = new ArrayList<Video>();
	/**
	 * Holds up to the first three "tops" entries that the header pager shows; index 0, 1 and 2 map
	 * to viewpager0, 1 and 2, and each tap handler checks the size before reading its index.
	 */
	private List<SelectionTop> list_selecitonTop = new ArrayList<SelectionTop>();
	/**
	 * One Intent instance serves every screen launch from this fragment; each click handler resets
	 * its target class and overwrites the extras it uses before starting the activity.
	 */
	private Intent intent;
	/* 适配器 */
	private SelectionListViewAdapter adapter_selection = null;
	private NewsListViewAdapter adapter_news = null;
	private VideoListViewAdapter adapter_video = null;

	/* 加载进度条 */
	private ProgressDialog progressDialog;
	/**
	 * Set in initFooter and reused by initVideoListView, so initFooter must run first or the video
	 * footer inflation dereferences null.
	 */
	private LayoutInflater inflater = null;
	/* 获取当前日前 */
	private String currentDate_selection, currentDate_news, currentDate_video;

	/* 尾部视图 */
	private LinearLayout footer = null;
	/**
	 * Written only by the news and video tab clicks and read by the shared footer's click handler;
	 * it starts empty, so a footer click before either tab is chosen loads nothing.
	 */
	private String flag_footer = "";
	private Handler handler;
	/**
	 * Page size sent as the "count" query parameter for both the news and the video requests.
	 */
	private int count = 10;
	/**
	 * Zero-based page numbers: a footer click increments them before the request, a
	 * pull-to-refresh sets them back to 0, and setNews or setVideo clears its list only when the
	 * page is 0.
	 */
	private int page_news = 0;
	private int page_video = 0;

	private AppContext appContext = null;
	private BitmapManager bitmapManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The application context is taken here rather than per call so that handlers running
		// after the fragment is detached can still reach resources.
		super.onCreate(savedInstanceState);
		appContext = (AppContext) getActivity().getApplicationContext();
		intent = new Intent();
		bitmapManager = new BitmapManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contactsLayout = inflater.inflate(R.layout.fragment_selection,
				container, false);

		// Order matters: the footer and the inflater must exist before the news and video lists
		// add their footers, and initBtn runs after all three lists because it attaches listeners
		// to views held by listView_selection.
		initFooter(contactsLayout);
		initSelectionListView(contactsLayout);
		initNewsListView(contactsLayout);
		initVideoListView(contactsLayout);
		initBtn(contactsLayout);

		// Only the featured feed loads on creation; news and video wait until their tab is clicked
		// or the fragment is shown again with that tab checked.
		getSelectionData();
		return contactsLayout;

	}

	@Override
	public void onPause() {
		super.onPause(); // Always call the superclass method first
		// Paired with onPageStart in onResume so the analytics page span covers exactly the time
		// the fragment is in the foreground.
		MobclickAgent.onPageEnd("MainScreen");
	}

	public void onDestroy() {
		super.onDestroy();
		// Dismissing the shared dialog here keeps it from outliving the fragment's views; it is
		// nulled so setProgressDialog builds a fresh one if a load starts again.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	};

	@Override
	public void onResume() {
		super.onResume(); // Always call the superclass method first
		MobclickAgent.onPageStart("MainScreen"); // 跟踪页面
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// At most one feed loads per call: the first empty list whose tab is checked wins, so a
		// shown fragment on the news tab with an empty news list calls getNewsData only.
		if (isVisible()) {
			if (list_seleciton.isEmpty() && btn_selection.isChecked()) {
				getSelectionData();
			} else if (list_news.isEmpty() && btn_news.isChecked()) {
				getNewsData();
			} else if (list_video.isEmpty() && btn_video.isChecked()) {
				getVideoData();
			}
		}
	}

	// 基本控件初始化&事件监听
	public void initBtn(View view) {

		// Each tab handler checks its own button, unchecks the other two, colours the active label
		// black and the others green, and shows only its list; it fetches only when that list is
		// still empty, so switching back to a loaded tab reuses cached rows.
		btn_selection = (RadioButton) view
				.findViewById(R.id.selection_btn_selection);
		btn_news = (RadioButton) view.findViewById(R.id.selection_btn_news);
		btn_video = (RadioButton) view.findViewById(R.id.selection_btn_video);
		btn_selection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_selection.setChecked(true);
				btn_news.setChecked(false);
				btn_video.setChecked(false);

				btn_selection.setTextColor(appContext.getResources().getColor(
						R.color.black));
				btn_news.setTextColor(appContext.getResources().getColor(
						R.color.green));
				btn_video.setTextColor(appContext.getResources().getColor(
						R.color.green));

				listView_selection.setVisibility(View.VISIBLE);
				listView_news.setVisibility(View.GONE);
				listView_video.setVisibility(View.GONE);
				// The featured tab does not change flag_footer, so the footer keeps whatever feed
				// the last news or video click selected.
				if (list_seleciton.isEmpty()) {
					getSelectionData();
				}
			}
		});
		btn_news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag_footer = "news";

				btn_selection.setChecked(false);
				btn_news.setChecked(true);
				btn_video.setChecked(false);

				btn_selection.setTextColor(appContext.getResources().getColor(
						R.color.green));
				btn_news.setTextColor(appContext.getResources().getColor(
						R.color.black));
				btn_video.setTextColor(appContext.getResources().getColor(
						R.color.green));

				listView_selection.setVisibility(View.GONE);
				listView_news.setVisibility(View.VISIBLE);
				listView_video.setVisibility(View.GONE);
				if (list_news.isEmpty()) {
					getNewsData();
				}
			}
		});

		btn_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag_footer = "video";

				btn_selection.setChecked(false);
				btn_news.setChecked(false);
				btn_video.setChecked(true);

				btn_selection.setTextColor(appContext.getResources().getColor(
						R.color.green));
				btn_news.setTextColor(appContext.getResources().getColor(
						R.color.green));
				btn_video.setTextColor(appContext.getResources().getColor(
						R.color.black));

				listView_selection.setVisibility(View.GONE);
				listView_news.setVisibility(View.GONE);
				listView_video.setVisibility(View.VISIBLE);
				if (list_video.isEmpty()) {
					getVideoData();
				}
			}
		});

		// These header views belong to listView_selection, so this block depends on
		// initSelectionListView having already run.
		listView_selection.zuorizhanbao_layout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						intent.setClass(getActivity(),
								YesterdaymatchActivity.class);
						intent.putParcelableArrayListExtra(
								"list_yesterdaymatch", list_yesterdaymatch);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.translate_in_left,
								R.anim.translate_out_left);
					}
				});
		listView_selection.viewpager0_img
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A slot whose entry does not exist, for example slot 2 when only two tops
						// arrived, ignores the tap instead of indexing past the list.
						if (list_selecitonTop.size() > 0) {
							intent.setClass(getActivity(),
									SelectionDtailActivity.class);
							intent.putExtra("event_id", list_selecitonTop.get(0)
									.getEvent_id());
							intent.putExtra("flag", "top");
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.translate_in_left,
									R.anim.translate_out_left);
						}

					}
				});
		listView_selection.viewpager1_img
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (list_selecitonTop.size() > 1) {
							intent.setClass(getActivity(),
									SelectionDtailActivity.class);
							intent.putExtra("event_id", list_selecitonTop.get(1)
									.getEvent_id());
							intent.putExtra("flag", "top");
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.translate_in_left,
									R.anim.translate_out_left);
						}

					}
				});
		listView_selection.viewpager2_img
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (list_selecitonTop.size() > 2) {
							intent.setClass(getActivity(),
									SelectionDtailActivity.class);
							intent.putExtra("event_id", list_selecitonTop.get(2)
									.getEvent_id());
							intent.putExtra("flag", "top");
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.translate_in_left,
									R.anim.translate_out_left);
						}

					}
				});

	}

	// 尾部加载更多
	public void initFooter(View view) {
		// The inflater comes from the application context, not the fragment's inflater, and is
		// kept in the field for the video footer.
		inflater = LayoutInflater.from(appContext);
		// Inflated without a parent. It is added to the news list as a footer in initNewsListView.
		footer = (LinearLayout) inflater.inflate(
				R.layout.pull_to_refresh_footer, null);
		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// flag_footer decides which feed advances.
				if (flag_footer.equals("news")) {
					// The page is advanced before the request reads it, so with page_news at 0 a
					// click asks for page 1; on failure sHandler steps it back.
					page_news++;
					getNewsData();
				} else if (flag_footer.equals("video")) {
					page_video++;
					getVideoData();
				}

			}
		});

	}

	// 精彩推荐
	public void initSelectionListView(View view) {
		// Adapter and list share list_seleciton by reference, so setSelection refills the same
		// list and only has to call notifyDataSetChanged.
		listView_selection = (PullToRefreshViewPagerListView) view
				.findViewById(R.id.selection_pullToRefreshListView_selection);
		adapter_selection = new SelectionListViewAdapter(getActivity(),
				list_seleciton);
		listView_selection.setAdapter(adapter_selection);

		listView_selection
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						intent.setClass(getActivity(),
								SelectionDtailActivity.class);
						// Click positions are shifted by one against the data list, so a click at
						// position 1 reads list_seleciton.get(0); the news and video handlers
						// apply the same offset.
						Game game = list_seleciton.get(position - 1);
						intent.putExtra("flag", "selection");
						intent.putExtra("home_vote", game.getHome_vote());
						intent.putExtra("away_vote", game.getAway_vote());
						intent.putExtra("home_id", game.getHome_id());
						intent.putExtra("away_id", game.getAway_id());
						intent.putExtra("home_score", game.getHome_score());
						intent.putExtra("away_score", game.getAway_score());
						intent.putExtra("home_name", game.getHome_name());
						intent.putExtra("away_name", game.getAway_name());
						intent.putExtra("home_team", game.getHome_team());
						intent.putExtra("away_team", game.getAway_team());
						intent.putExtra("event_status", game.getEvent_status());
						intent.putExtra("status_type", game.getStatus_type());
						intent.putExtra("event_id", game.getEvent_id());
						intent.putExtra("date", game.getDate());
						intent.putExtra("event_spectators",
								game.getEvent_spectators());
						intent.putExtra("event_venue", game.getEvent_venue());
						intent.putExtra("start_date",
								game.getTeam_start_data());
						intent.putExtra("livecast",
								game.getList_livecast());
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.translate_in_left,
								R.anim.translate_out_left);
					}
				});

		listView_selection
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Scroll callbacks are forwarded back into the list widget itself, which
						// needs them for its pull-to-refresh handling; the news and video lists
						// forward them in the same way.
						listView_selection.onScrollStateChanged(view,
								scrollState);
					}

					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						listView_selection.onScroll(view, firstVisibleItem,
								visibleItemCount, totalItemCount);
					}
				});

		listView_selection.setOnRefreshListener(new PullToRefreshViewPagerListView.OnRefreshListener() {
			public void onRefresh() {
				// A featured refresh always refetches the whole feed, because setSelection clears
				// all three of its lists before parsing.
				getSelectionData();
			}
		});
	}

	// 新闻
	public void initNewsListView(View view) {
		listView_news = (PullToRefreshListView) view
				.findViewById(R.id.selection_pullToRefreshListView_news);
		// The video list gets its own footer instance in initVideoListView.
		listView_news.addFooterView(footer); // 添加底部视图 必须在setAdapter前
		// The footer is added before setAdapter as the inline note requires; afterwards the
		// adapter reads list_news directly.
		adapter_news = new NewsListViewAdapter(getActivity(), list_news);
		listView_news.setAdapter(adapter_news);

		listView_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					intent.setClass(getActivity(), NewsDtailActivity.class);
					News newsDetail = new News();
					// The News created on the line above is replaced at once by the list entry;
					// only the entry's fields are copied into the intent extras.
					newsDetail = list_news.get(position - 1);
					intent.putExtra("id", newsDetail.getId());
					intent.putExtra("flag", "news");
					intent.putExtra("title",
							newsDetail.getTitle());
					intent.putExtra("original", newsDetail.getOriginal());
					intent.putExtra("date_publish",
							newsDetail.getDate_publish());
					intent.putExtra("commentcount",
							newsDetail.getCommentcount());
					intent.putExtra("author", newsDetail.getAuthor());
					intent.putExtra("content",
							newsDetail.getContent());
					intent.putExtra("small_image",
							newsDetail.getSmall_image());
					intent.putExtra("Abstract",
							newsDetail.getAbstractS());
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.translate_in_left,
							R.anim.translate_out_left);
				}

			});
		listView_news.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView_news.onScrollStateChanged(view, scrollState);

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listView_news.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);

			}
		});
		listView_news.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Resetting to page 0 makes setNews clear the list, so a refresh replaces every
				// loaded page with the first one.
				page_news = 0;
				getNewsData();
			}
		});

	}

	// 视频
	public void initVideoListView(View view) {
		listView_video = (PullToRefreshListView) view
				.findViewById(R.id.selection_pullToRefreshListView_video);
		// This second footer inflation gives the video list its own view and click handler, which
		// advances page_video no matter what flag_footer says.
		LinearLayout footer_video = (LinearLayout) inflater.inflate(
				R.layout.pull_to_refresh_footer, null);
		footer_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				page_video++;
				getVideoData();
			}
		});
		listView_video.addFooterView(footer_video); // 添加底部视图 必须在setAdapter前
		adapter_video = new VideoListViewAdapter(getActivity(), list_video);
		listView_video.setAdapter(adapter_video);

		listView_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				intent.setClass(getActivity(), VideoDetailActivity.class);
				Video videoDetail = new Video();
				// Same one-position shift as the other lists: position 1 maps to
				// list_video.get(0).
				videoDetail = list_video.get(position - 1);
				intent.putExtra("flag", "video");
				intent.putExtra("author", videoDetail.getAuthor());
				intent.putExtra("url", videoDetail.getUrl());
				intent.putExtra("title", videoDetail.getTitle());
				intent.putExtra("image_small",
						videoDetail.getImage_small());
				intent.putExtra("original", videoDetail.getOriginal());
				intent.putExtra("commentcount",
						videoDetail.getCommentcount());
				intent.putExtra("date_publish",
						videoDetail.getDate_publish());
				intent.putExtra("id", videoDetail.getId());
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.translate_in_left, R.anim.translate_out_left);
			}

		});
		listView_video.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView_video.onScrollStateChanged(view, scrollState);

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listView_video.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);

			}
		});

		listView_video.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Page 0 makes setVideo clear list_video, so a refresh drops every appended page.
				page_video = 0;
				getVideoData();
			}
		});

	}

	/*
	 * 精选的数据加载
	 */
	private void getSelectionData() {
		// The dialog is shown only while an activity is attached and not finishing; the fetch
		// below still starts either way.
		if (getActivity() != null && !getActivity().isFinishing()) {
			setProgressDialog(appContext.getResources().getString(
					R.string.loading));
			progressDialog.show();
		}
		// The time the request starts is kept for the "last updated" label that sHandler shows
		// when the load ends, whether it succeeds or fails.
		currentDate_selection = Constants.getCurrentDay();// 获取当前日期
		// The network call runs on its own thread, and the results come back only through
		// sHandler, so parsing and view updates happen on the handler's thread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				URLWrapper urlWrapper = new URLWrapper(
						"http://api.matchdata.example/api/v2/match_tv/");
				String url = urlWrapper.getRequestURL();
				// A null result is the only failure signal used here; any other text, even one
				// that is not valid JSON, is posted as success and left for the parser to reject.
				String resultJson = new HttpHelper().connectGet(url);

				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 0;
					msg.obj = resultJson;
				}
				// The message's what value tells sHandler which feed answered: 0 for featured, 1
				// for news, 2 for video, -1 for any failed request.
				sHandler.sendMessage(msg);

			}
		};
		thread.start();
	}

	/*
	 * 最新的数据加载
	 */
	private void getNewsData() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			setProgressDialog(appContext.getResources().getString(
					R.string.loading));
			progressDialog.show();
		}
		currentDate_news = Constants.getCurrentDay();
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				URLWrapper urlWrapper = new URLWrapper(
						"http://api.matchdata.example/api/v2/newslist/");
				// Paging goes in the query string: count is fixed at 10 and page is read from
				// page_news when the thread runs, not when getNewsData is called.
				urlWrapper.addGetParameter("count", String.valueOf(count));
				urlWrapper.addGetParameter("page", String.valueOf(page_news));
				String url = urlWrapper.getRequestMapURL();
				String resultJson = new HttpHelper().connectGet(url);

				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 1;
					msg.obj = resultJson;
				}
				sHandler.sendMessage(msg);

			}
		};
		thread.start();
	}

	/*
	 * 视频的数据加载
	 */
	private void getVideoData() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			setProgressDialog(appContext.getResources().getString(
					R.string.loading));
			progressDialog.show();
		}
		currentDate_video = Constants.getCurrentDay();
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				URLWrapper urlWrapper = new URLWrapper(
						"http://api.matchdata.example/api/v2/videolist/");
				urlWrapper.addGetParameter("count", String.valueOf(count));
				urlWrapper.addGetParameter("page", String.valueOf(page_video));
				String url = urlWrapper.getRequestMapURL();
				String resultJson = new HttpHelper().connectGet(url);

				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 2;
					msg.obj = resultJson;
				}
				sHandler.sendMessage(msg);

			}
		};
		thread.start();
	}

	/**
	 * The Handler is created with the no-argument constructor, so it binds to the looper of the
	 * thread that builds the fragment; handleMessage therefore runs there and may touch views and
	 * adapters.
	 */
	public Handler sHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed only while the activity is alive and the dialog exists, so a
			// reply arriving after onDestroy has nulled it is still handled below without a
			// dialog.
			if (getActivity() != null && !getActivity().isFinishing()) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			switch (msg.what) {
			// 加载失败
			case -1: {
				// A failure message carries no feed id, so each checked tab's list gets its
				// refresh state ended; only one button is normally checked, which limits this to
				// the visible list.
				if (btn_selection.isChecked()) {
					listView_selection.onRefreshComplete("上次更新时间："
							+ currentDate_selection);
				}
				if (btn_news.isChecked()) {
					listView_news.onRefreshComplete(appContext.getResources()
							.getString(R.string.update)
							+ currentDate_news);
					// An empty news list goes back to page 0; otherwise a page above 0 steps back
					// one, so after a failed page 3 request page_news is 2 and the next footer
					// click asks for page 3 again.
					if (list_news.isEmpty()) {
						page_news = 0;
					} else if (page_news > 0) {
						page_news--;
					}
				}
				if (btn_video.isChecked()) {
					listView_video.onRefreshComplete(appContext.getResources()
							.getString(R.string.update)
							+ currentDate_video);
					// An empty video list goes back to page 0 so the next load starts from the
					// first page.
					if (list_video.isEmpty()) {
						page_video = 0;
					}
				}
				Constants.getToast(appContext,
						appContext.getResources().getString(R.string.faild), 1);
				break;
			}
			// 加载精选数据
			case 0: {
				// Success ends the refresh state with the update label built from the request's
				// start date, then hands the raw JSON text to the parser.
				listView_selection.onRefreshComplete(appContext.getResources()
						.getString(R.string.update) + currentDate_selection);
				setSelection(msg.obj.toString());
				break;
			}
			// 加载最新数据
			case 1: {
				listView_news.onRefreshComplete(appContext.getResources()
						.getString(R.string.update) + currentDate_news);
				setNews(msg.obj.toString());
				break;
			}
			// 加载视频数据
			case 2: {
				listView_video.onRefreshComplete(appContext.getResources()
						.getString(R.string.update) + currentDate_video);
				setVideo(msg.obj.toString());
				break;
			}
			default:

				break;
			}
		}
	};

	/*
	 * [精选] 加载最新数据
	 */
	public void setSelection(String selJson) {

		// All three featured lists are cleared before parsing, so a JSON error partway through
		// leaves only the entries parsed before it, and the adapter is still notified at the end.
		list_selecitonTop.clear();
		list_seleciton.clear();
		list_yesterdaymatch.clear();
		try {
			JSONObject jsonObject = new JSONObject(selJson);
			JSONArray topArray = jsonObject.getJSONArray("tops");
			if (topArray == null) {
				Constants.getToast(appContext, appContext.getResources()
						.getString(R.string.faild), 1);
				return;
			}
			// Each top entry keeps only the first element of its "comments" array, for the content
			// and the commenter's nickname.
			for (int i = 0; i < topArray.length(); i++) {
				JSONObject topObject = topArray.getJSONObject(i);
				SelectionTop selectionTop = new SelectionTop();
				selectionTop.setEvent_id(topObject.getInt("event_id"));
				selectionTop.setImage(topObject.getString("image"));
				// The shown support figure is the sum of both votes stored as text, so away_vote
				// 12 and home_vote 30 give "42".
				int voit_top = topObject.getInt("away_vote")
						+ topObject.getInt("home_vote");
				selectionTop.setVoit(String.valueOf(voit_top));

				JSONArray commentArray = topObject.getJSONArray("comments");
				JSONObject commentObject = commentArray.getJSONObject(0);
				selectionTop.setContent(commentObject.getString("content"));

				JSONObject userObject = commentObject.getJSONObject("user");
				selectionTop.setNickname(userObject.getString("nickname"));

				list_selecitonTop.add(selectionTop);
			}

			// Yesterday's matches go to list_yesterdaymatch, which the summary screen receives on
			// the next tap of its header view; this feed's list is not shown here.
			JSONArray yesterdaymatchArray = jsonObject
					.getJSONArray("yesterdaymatch");
			for (int i = 0; i < yesterdaymatchArray.length(); i++) {
				JSONObject yesterdaymatchObject = yesterdaymatchArray
						.getJSONObject(i);

				Game game = new Game();
				game.setGameEnded(yesterdaymatchObject.getString("GameEnded"));
				game.setHome_vote_id(yesterdaymatchObject
						.getInt("home_vote_id"));
				game.setSecondHalfStarted(yesterdaymatchObject
						.getString("SecondHalfStarted"));
				game.setGameStarted(yesterdaymatchObject
						.getString("GameStarted"));
				game.setAway_vote(yesterdaymatchObject.getInt("away_vote"));
				game.setEvent_status(yesterdaymatchObject
						.getString("event_status"));
				game.setFirstHalfEnded(yesterdaymatchObject
						.getString("FirstHalfEnded"));
				game.setEvent_venue(yesterdaymatchObject
						.getString("event_venue"));
				game.setAway_team(yesterdaymatchObject.getString("away_team"));
				game.setSecondHalfEnded(yesterdaymatchObject
						.getString("SecondHalfEnded"));
				game.setEvent_id(yesterdaymatchObject.getInt("event_id"));
				game.setHome_id(yesterdaymatchObject.getInt("home_id"));
				game.setAway_vote_id(yesterdaymatchObject.getInt("away_vote_id"));
				game.setTeam_start_data(yesterdaymatchObject.getString("start_date"));
				game.setStatus_type(yesterdaymatchObject
						.getString("status_type"));
				game.setHome_name(yesterdaymatchObject.getString("home_name"));
				game.setReferee_cn_name(yesterdaymatchObject
						.getString("referee_cn_name"));
				game.setStaturs_id(yesterdaymatchObject.getInt("status_id"));
				game.setHome_formation(yesterdaymatchObject
						.getString("home_formation"));
				game.setVideo_exsit(yesterdaymatchObject.getInt("video_exsit"));
				game.setAway_name(yesterdaymatchObject.getString("away_name"));
				game.setHome_score(yesterdaymatchObject.getString("home_score"));
				game.setDate(yesterdaymatchObject.getString("date"));
				game.setAway_id(yesterdaymatchObject.getInt("away_id"));
				game.setHome_team(yesterdaymatchObject.getString("home_team"));
				game.setAway_formation(yesterdaymatchObject
						.getString("away_formation"));
				game.setNews_exsit(yesterdaymatchObject.getInt("news_exsit"));
				game.setReferee_name(yesterdaymatchObject
						.getString("referee_name"));
				game.setHome_vote(yesterdaymatchObject.getInt("home_vote"));
				game.setLeague_name(yesterdaymatchObject.getString("league_name"));
				game.setTournament_template_name(yesterdaymatchObject.getString("league_name"));
				game.setEvent_spectators(yesterdaymatchObject.getString("event_spectators"));
				game.setAway_score(yesterdaymatchObject.getString("away_score"));
				game.setRound(yesterdaymatchObject.getString("round"));
				list_yesterdaymatch.add(game);
			}

			// Each element of "tvs" becomes one row of the featured list, with its own nested
			// "tvs" names and "livecast" entries.
			JSONArray selectionArray = jsonObject.getJSONArray("tvs");

			if (selectionArray == null) {
				Constants.getToast(appContext, appContext.getResources()
						.getString(R.string.faild), 1);
				return;
			}
			for (int i = 0; i < selectionArray.length(); i++) {
				JSONObject selectionObject = selectionArray.getJSONObject(i);

				Game game = new Game();

				game.setEvent_id(selectionObject.getInt("event_id"));
				// The match time goes through Constants.Util_LocalTimeToGMT, and the result is
				// then split by fixed character positions.
				String local_date = "";
				try {
					local_date = Constants.Util_LocalTimeToGMT(selectionObject
							.getString("date"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The first ten characters are the day, followed by a weekday name; characters 11
				// to 15 are hour and minute, so a value shaped "YYYY-MM-DD hh:mm:ss" gives
				// "YYYY-MM-DD <weekday>" and "hh:mm".
				String satartdate = local_date.substring(0, 10) + " "
						+ Constants.getWeakDay(local_date);
				String starttime = local_date.substring(11, 16);
				game.setStart_date(satartdate);
				game.setStart_time(starttime);
				game.setHome_vote(selectionObject.getInt("home_vote"));
				game.setAway_vote(selectionObject.getInt("away_vote"));
				game.setAway_name(selectionObject.getString("away_name"));
				game.setHome_name(selectionObject.getString("home_name"));
				game.setEvent_status(selectionObject.getString("event_status"));
				game.setStatus_type(selectionObject.getString("status_type"));
				game.setAway_id(selectionObject.getInt("away_id"));
				game.setHome_id(selectionObject.getInt("home_id"));
				game.setHome_score(selectionObject.getString("home_score"));
				game.setAway_score(selectionObject.getString("away_score"));
				game.setDate(selectionObject.getString("date"));
				game.setEvent_spectators(selectionObject
						.getString("event_spectators"));
				game.setTournament_template_name(selectionObject
						.getString("tournament_template_name"));
				game.setEvent_venue(selectionObject.getString("event_venue"));
				game.setTeam_start_data(selectionObject.getString("startdate"));

				// 电视台名称以圆点分隔
				JSONArray tvsArray = selectionObject.getJSONArray("tvs");
				// Names are joined with a bullet between them but not after the last, so ["A",
				// "B", "C"] becomes "A•B•C" and an empty array gives "".
				StringBuilder stringTvs = new StringBuilder();
				for (int j = 0; j < tvsArray.length(); ++j) {
					if(j != (tvsArray.length() -1)){
						stringTvs.append(tvsArray.get(j).toString());
						stringTvs.append("\u2022");
					}else{
						stringTvs.append(tvsArray.get(j).toString());
					}
				}
				game.setTvs(stringTvs.toString());
				
				// Livecast entries are added to the list the Game already holds, and the whole
				// list is later sent as the "livecast" extra when the row is tapped.
				JSONArray livecastArray = selectionObject.getJSONArray("livecast");
				for(int k = 0; k < livecastArray.length(); ++k){
					JSONObject livecastObject = livecastArray.getJSONObject(k);
					Livecast livecast = new Livecast();
					
					livecast.setId(livecastObject.getInt("id"));
					livecast.setMatch_id(livecastObject.getInt("match_id"));
					livecast.setSource(livecastObject.getString("source"));
					livecast.setTv(livecastObject.getInt("tv"));
					game.getList_livecast().add(livecast);
				}
				
				list_seleciton.add(game);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The pager is filled only when at least one top parsed, because setViewPager reads index
		// 0 without a size check.
		if (!list_selecitonTop.isEmpty()) {
			setViewPager();
		}

		// The notification runs after success and after a caught JSON error alike, so the list
		// always shows whatever the backing list now holds.
		adapter_selection.notifyDataSetChanged();
	}

	/**
	 * Reads entries 0, 1 and 2 of list_selecitonTop for the three pager slots; a slot without an
	 * entry is left as it was. Images that are null, empty or the text "null" are not loaded, and
	 * the slot keeps whatever it showed before.
	 */
	public void setViewPager() {
		if (list_selecitonTop.get(0).getImage() != null
				&& !list_selecitonTop.get(0).getImage().equals("")
				&& !list_selecitonTop.get(0).getImage().equals("null")) {
			bitmapManager.loadBitmap(
					list_selecitonTop.get(0).getImage(),
					listView_selection.viewpager0_img, BitmapFactory
							.decodeResource(appContext.getResources(),
									R.drawable.defauthl), "", "other_type");
		}
		if (list_selecitonTop.size() > 1 && list_selecitonTop.get(1).getImage() != null
				&& !list_selecitonTop.get(1).getImage().equals("")
				&& !list_selecitonTop.get(1).getImage().equals("null")) {
			bitmapManager.loadBitmap(
					list_selecitonTop.get(1).getImage(),
					listView_selection.viewpager1_img, BitmapFactory
							.decodeResource(appContext.getResources(),
									R.drawable.defauthl), "", "other_type");
		}
		if (list_selecitonTop.size() > 2 && list_selecitonTop.get(2).getImage() != null
				&& !list_selecitonTop.get(2).getImage().equals("")
				&& !list_selecitonTop.get(2).getImage().equals("null")) {
			bitmapManager.loadBitmap(
					list_selecitonTop.get(2).getImage(),
					listView_selection.viewpager2_img, BitmapFactory
							.decodeResource(appContext.getResources(),
									R.drawable.defauthl), "", "other_type");
		}
		// Texts for slot 0 are set without a check, which relies on the caller's guard that the
		// list is not empty; slots 1 and 2 are guarded by size, and a slot without data keeps its
		// old text.
		listView_selection.txt_viewpager0_support.setText(list_selecitonTop
				.get(0).getVoit());
		if (list_selecitonTop.size() > 1)
			listView_selection.txt_viewpager1_support.setText(list_selecitonTop
				.get(1).getVoit());
		if (list_selecitonTop.size() > 2)
			listView_selection.txt_viewpager2_support.setText(list_selecitonTop
				.get(2).getVoit());

		listView_selection.txt_viewpager0_nick_name.setText(list_selecitonTop
				.get(0).getNickname());
		if (list_selecitonTop.size() > 1)
			listView_selection.txt_viewpager1_nick_name.setText(list_selecitonTop
				.get(1).getNickname());
		if (list_selecitonTop.size() > 2)
			listView_selection.txt_viewpager2_nick_name.setText(list_selecitonTop
				.get(2).getNickname());

		listView_selection.txt_viewpager0_content.setText(list_selecitonTop
				.get(0).getContent());
		if (list_selecitonTop.size() > 1)
			listView_selection.txt_viewpager1_content.setText(list_selecitonTop
				.get(1).getContent());
		if (list_selecitonTop.size() > 2)
			listView_selection.txt_viewpager2_content.setText(list_selecitonTop
				.get(2).getContent());
	}

	/*
	 * [最新:新闻] 加载信息
	 */
	public void setNews(String newsJson) {
		// Page 0 means a first load or a refresh, so old rows are dropped; any higher page
		// appends, so pages 0 and 1 at count 10 leave 20 rows.
		if (page_news == 0) {
			list_news.clear();
		}
		try {
			// The news response is a bare JSON array; an empty array adds nothing, and on page 0
			// that leaves the list empty.
			JSONArray jsonArray = new JSONArray(newsJson);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject newsObject = jsonArray.getJSONObject(i);
					News news = new News();
					news.setId(newsObject.getInt("id"));
					news.setDate_create(newsObject.getString("date_create"));
					news.setAuthor(newsObject.getString("author"));
					news.setTitle(newsObject.getString("title"));
					news.setDate_publish(newsObject.getString("date_publish"));
					news.setAbstractS(newsObject.getString("abstract"));
					news.setOriginal_url(newsObject.getString("original_url"));
					news.setSmall_image(newsObject.getString("small_image"));
					news.setCommentcount(String.valueOf(newsObject
							.getInt("commentcount")));
					news.setContent(newsObject.getString("content"));
					news.setType(newsObject.getString("type"));
					news.setOriginal(newsObject.getString("original"));
					list_news.add(news);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Constants.getToast(appContext, appContext.getResources()
					.getString(R.string.faild), 1);
		}
		// Called even after a parse error, so the rows cleared on page 0 disappear from the screen
		// too.
		adapter_news.notifyDataSetChanged();
	}

	/*
	 * [最新:视频] 加载信息
	 */
	public void setVideo(String videoJson) {
		// Same paging rule as setNews: page 0 replaces the rows, and any later page appends to
		// them.
		if (page_video == 0) {
			list_video.clear();
		}
		try {
			JSONArray jsonArray = new JSONArray(videoJson);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject videoObject = jsonArray.getJSONObject(i);
					Video video = new Video();
					video.setId(videoObject.getInt("id"));
					video.setAuthor(videoObject.getString("author"));
					video.setUrl(videoObject.getString("url"));
					video.setAbstractS(videoObject.getString("abstract"));
					video.setTitle(videoObject.getString("title"));
					video.setImage_small(videoObject.getString("image_small"));
					video.setOriginal(videoObject.getString("original"));
					video.setCommentcount(videoObject.getString("commentcount"));
					video.setDate_publish(videoObject.getString("date_publish"));
					list_video.add(video);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs whether or not parsing succeeded; a JSON error is only printed here, with no toast.
		adapter_video.notifyDataSetChanged();
	}

	/*
	 * 设置进度条
	 */
	private void setProgressDialog(String message) {
		// One dialog is built lazily and reused by all three loaders; onDestroy nulls it, which
		// makes the next call build a new one.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setMessage(message);
		// A cancelable dialog can be dismissed with the back key while the request keeps running;
		// its reply is still handled by sHandler.
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
