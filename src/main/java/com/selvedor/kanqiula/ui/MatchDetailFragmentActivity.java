/*
 * Shows one match: a header with teams, flags, score, status, time, votes and follow state, bottom
 * buttons, and a ViewPager of tab fragments chosen by the server's tab list. onCreate builds and
 * caches the views, registers AddAnalysisReceiver, then starts a detail load. The first successful
 * load builds the tabs and pager through updateViews; later loads only relabel the tabs and redraw
 * the header. While the status is "1" or "3", RefreshRunnable2 reposts itself every minute to
 * update the clock text and refetch the status, with refreshPosted stopping and restarting the
 * loop. Static nested listeners and tasks hold the activity and work on its package-private
 * fields.
 */
package com.selvedor.kanqiula.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.UserSession;
import com.selvedor.kanqiula.dialog.XSHProgressDialog;
import com.selvedor.kanqiula.push.Pushservice;
import com.selvedor.kanqiula.response.AddVoteResponse;
import com.selvedor.kanqiula.response.FocusResponse;
import com.selvedor.kanqiula.response.LiveRoomInfoResponse;
import com.selvedor.kanqiula.response.MatchDetailResponse;
import com.selvedor.kanqiula.response.MatchListResponse;
import com.selvedor.kanqiula.response.MatchSquadResponse;
import com.selvedor.kanqiula.task.FocusTask;
import com.selvedor.kanqiula.task.FollowTask;
import com.selvedor.kanqiula.task.MatchDetailTask;
import com.selvedor.kanqiula.task.AddVoteTask;
import com.selvedor.kanqiula.task.UnFollowTask;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.wxapi.WXEntryActivity;
import com.selvedor.kanqiula.utils.DateUtils;
import com.selvedor.kanqiula.utils.MatchStatusFormatter;
import com.selvedor.kanqiula.view.PullToRefreshListener;
import com.selvedor.kanqiula.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Arrays;

public class MatchDetailFragmentActivity extends BaseActivity implements
		PullToRefreshListener {

	public static boolean launched = false;
	private ImageView homeFlag, awayFlag;
	private ImageView class1Icon, class2Icon, class3Icon, class4Icon,
			class5Icon;
	private LinearLayout class1Layout, class2Layout, class3Layout, class4Layout,
			class5Layout;
	private LinearLayout rightLayout, leftLayout, awayLayout, homeLayout;

	private TextView class1Text, class2Text, class3Text, class4Text, class5Text;
	private ImageLoader imageLoader;
	private AddAnalysisReceiver receiver;
	private IntentFilter intentFilter;
	ViewPager viewPager;
	private SectionsPagerAdapter pagerAdapter;
	private View rootView;
	/**
	 * Detail last passed to showDetail. onResume redraws from it, and RefreshRunnable2 reads its
	 * status and start time.
	 */
	MatchDetailResponse.MatchDetail lastDetail;
	/**
	 * Latest detail from a load task, replaced whole on each successful load. Votes, follow
	 * toggles and receiver type-1 updates change it in place.
	 */
	MatchDetailResponse.MatchDetail matchDetail;
	/**
	 * Read from the "is_lib" extra (false when absent) and returned unchanged by isFromLibrary and
	 * the three getters further down.
	 */
	private boolean fromLibrary;
	LiveRoomInfoResponse roomInfo;
	String matchId;
	private LinearLayout titleLeftButton;
	private Button chatButton, liveButton, beautyLiveButton;
	private LinearLayout followLayout;
	TextView followText;

	private TextView scoreText, stateText, timeText, homeNameText,
			awayNameText;

	public void onInitData() {

	}

	/**
	 * Code 2 redraws the header from matchDetail. Code 10 forwards what code 3 to
	 * AnalysisFragment's handler, and only once a match id is known.
	 */
	@Override
	protected void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 2:
			showDetail(matchDetail);
			break;
		case 10:
			if (matchId != null) {
				Message message1 = AnalysisFragment.getInstance()
						.createHandler()
						.obtainMessage(3);
				AnalysisFragment
						.getInstance()
						.createHandler()
						.sendMessage(message1);
			}
			break;
		}
	}
	/**
	 * The views must exist before loadMatchDetail, because its success callback writes into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createContentView());
		matchId = getIntent().getStringExtra("id");
		System.out.println("----------id---------"+matchId);
		fromLibrary = getIntent().getBooleanExtra("is_lib", false);
		onInitData();
		loadMatchDetail(false, matchId);
	}

	/**
	 * Inflates match_detail and caches every view the activity later updates. It wires one shared
	 * ButtonClickListener to the header and bottom views, shows the login prompt only when logged
	 * out, and registers the receiver for the ADDANALYSIS action; onDestroy calls
	 * unregisterReceiver on it.
	 */
	public View createContentView() {
		rootView = LayoutInflater.from(this).inflate(R.layout.match_detail,
				null, false);
		titleLeftButton = (LinearLayout) rootView
				.findViewById(R.id.titile_left_button);
		chatButton = (Button) rootView.findViewById(R.id.chat);
		liveButton = (Button) rootView.findViewById(R.id.live);
		beautyLiveButton = (Button) rootView.findViewById(R.id.beauty_live);

		followLayout = (LinearLayout) rootView.findViewById(R.id.follow_ll);
		followText = (TextView) rootView.findViewById(R.id.follow);
		// *****************标题**********************
		scoreText = (TextView) rootView
				.findViewById(R.id.match_detail_title_score);
		stateText = (TextView) rootView
				.findViewById(R.id.match_detail_title_state);
		timeText = (TextView) rootView
				.findViewById(R.id.match_detail_title_time);
		homeNameText = (TextView) rootView
				.findViewById(R.id.match_detail_title_hn);
		awayNameText = (TextView) rootView
				.findViewById(R.id.match_detail_title_vn);

		class1Text = (TextView) rootView.findViewById(R.id.match_detail_class1_tv);
		class2Text = (TextView) rootView.findViewById(R.id.match_detail_class2_tv);
		class3Text = (TextView) rootView.findViewById(R.id.match_detail_class3_tv);
		class4Text = (TextView) rootView.findViewById(R.id.match_detail_class4_tv);
		class5Text = (TextView) rootView.findViewById(R.id.match_detail_class5_tv);
		agreeText = (TextView) rootView.findViewById(R.id.agree);
		disagreeText = (TextView) rootView.findViewById(R.id.disagree);

		disagreeIcon = (ImageView) rootView.findViewById(R.id.dissagree_iv);
		agreeIcon = (ImageView) rootView.findViewById(R.id.agree_iv);

		homeFlag = (ImageView) rootView.findViewById(R.id.match_detail_title_hflag);
		awayFlag = (ImageView) rootView.findViewById(R.id.match_detail_title_vflag);
		class1Icon = (ImageView) rootView.findViewById(R.id.match_detail_class1_iv);
		class2Icon = (ImageView) rootView.findViewById(R.id.match_detail_class2_iv);
		class3Icon = (ImageView) rootView.findViewById(R.id.match_detail_class3_iv);
		class4Icon = (ImageView) rootView.findViewById(R.id.match_detail_class4_iv);
		class5Icon = (ImageView) rootView.findViewById(R.id.match_detail_class5_iv);
		class1Layout = (LinearLayout) rootView
				.findViewById(R.id.match_detail_class1);
		class2Layout = (LinearLayout) rootView
				.findViewById(R.id.match_detail_class2);
		class3Layout = (LinearLayout) rootView
				.findViewById(R.id.match_detail_class3);
		class4Layout = (LinearLayout) rootView
				.findViewById(R.id.match_detail_class4);
		class5Layout = (LinearLayout) rootView
				.findViewById(R.id.match_detail_class5);

		promptLayout = (LinearLayout) rootView.findViewById(R.id.prompt);

		rightLayout = (LinearLayout) rootView.findViewById(R.id.right);
		leftLayout = (LinearLayout) rootView.findViewById(R.id.left);
		awayLayout = (LinearLayout) rootView.findViewById(R.id.away_ll);
		homeLayout = (LinearLayout) rootView.findViewById(R.id.home_ll);
		// clickListener, handler and refreshRunnable are field initializers, so they already exist
		// when onCreate calls this method.
		titleLeftButton.setOnClickListener(clickListener);

		liveButton.setOnClickListener(clickListener);
		beautyLiveButton.setOnClickListener(clickListener);
		chatButton.setOnClickListener(clickListener);
		followLayout.setOnClickListener(clickListener);
		homeLayout.setOnClickListener(clickListener);
		awayLayout.setOnClickListener(clickListener);
		awayFlag.setOnClickListener(clickListener);
		promptLayout.setOnClickListener(clickListener);
		homeFlag.setOnClickListener(clickListener);
		if (!UserSession.isLoggedIn()) {
			promptLayout.setVisibility(View.VISIBLE);
		} else {
			promptLayout.setVisibility(View.GONE);
		}
		imageLoader = ImageLoader.getInstance();
		receiver = new AddAnalysisReceiver(this);
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.selvedor.kanqiula.ADDANALYSIS");
		Constants.registerAppReceiver(this, receiver, intentFilter);
		return rootView;
	}

	public String getMatchId() {
		return matchId;
	}

	public boolean isFromLibrary() {
		return fromLibrary;
	}

	/**
	 * Per-tab loading flags, all true at start. onAllLoaded checks the first five; extraLoaded is
	 * not part of its test.
	 */
	public boolean infoLoaded = true;
	public boolean analysisLoaded = true;
	public boolean quizLoaded = true;
	public boolean squadLoaded = true;
	public boolean newsLoaded = true;
	public boolean extraLoaded = true;

	/**
	 * Once all five flags are true, this dismisses the dialog and raises the offscreen limit to 4
	 * pages on each side. ViewPager treats the 0 set in setupViewPager as its minimum of 1.
	 */
	public void onAllLoaded() {
		if (infoLoaded && analysisLoaded && quizLoaded && squadLoaded
				&& newsLoaded) {
			dismissProgress();
			viewPager.setOffscreenPageLimit(4);
		}
	}

	/**
	 * Sets the follow icon and vote counts, then labels classN by the type of the tab at index
	 * N-1. Indices 5 and up, and unknown types, leave a label unchanged: tabs [analysis, news]
	 * label class1 分析 and class2 资讯.
	 */
	private void bindTabTitles() {
		if(matchDetail.followed==1){
			followText.setBackgroundResource(R.drawable.icon_fav_1);
		}else{
			followText.setBackgroundResource(R.drawable.icon_fav);
		}
		agreeText.setText(matchDetail.home_vote_num);
		disagreeText.setText(matchDetail.away_vote_num);
		for (int i = 0; i < matchDetail.tabs.size(); i++) {
			if ("data".equals(matchDetail.tabs.get(i).type)) {
				if (i == 0) {
					class1Text.setText("数据");
				} else if (i == 1) {
					class2Text.setText("数据");
				} else if (i == 2) {
					class3Text.setText("数据");
				} else if (i == 3) {
					class4Text.setText("数据");
				} else if (i == 4) {
					class5Text.setText("数据");
				}
			} else if ("analysis".equals(matchDetail.tabs.get(i).type)) {
				if (i == 0) {
					class1Text.setText("分析");
				} else if (i == 1) {
					class2Text.setText("分析");
				} else if (i == 2) {
					class3Text.setText("分析");
				} else if (i == 3) {
					class4Text.setText("分析");
				} else if (i == 4) {
					class5Text.setText("分析");
				}
			} else if ("quiz".equals(matchDetail.tabs.get(i).type)) {
				if (i == 0) {
					class1Text.setText("竞猜");
				} else if (i == 1) {
					class2Text.setText("竞猜");
				} else if (i == 2) {
					class3Text.setText("竞猜");
				} else if (i == 3) {
					class4Text.setText("竞猜");
				} else if (i == 4) {
					class5Text.setText("竞猜");
				}
			} else if ("situation".equals(matchDetail.tabs.get(i).type)) {
				if (i == 0) {
					class1Text.setText("赛况");
				} else if (i == 1) {
					class2Text.setText("赛况");
				} else if (i == 2) {
					class3Text.setText("赛况");
				} else if (i == 3) {
					class4Text.setText("赛况");
				} else if (i == 4) {
					class5Text.setText("赛况");
				}
			} else if ("news".equals(matchDetail.tabs.get(i).type)) {
				if (i == 0) {
					class1Text.setText("资讯");
				} else if (i == 1) {
					class2Text.setText("资讯");
				} else if (i == 2) {
					class3Text.setText("资讯");
				} else if (i == 3) {
					class4Text.setText("资讯");
				} else if (i == 4) {
					class5Text.setText("资讯");
				}
			}
		}
	}

	/**
	 * Shows each bottom button only if its key is in matchDetail.buttons. For ["chat","follow"],
	 * follow and chat are shown, while live and the beauty-live button (key "live_room") are
	 * hidden. Sorting works on a new array, so the server list keeps its order.
	 */
	public void updateButtons() {
		String[] matchBottomButtons = matchDetail.buttons
				.toArray(new String[matchDetail.buttons.size()]);
		// binarySearch 需要有序数组
		Arrays.sort(matchBottomButtons);
		if (Arrays.binarySearch(matchBottomButtons, "follow") >= 0) {
			followLayout.setVisibility(View.VISIBLE);
		} else {
			followLayout.setVisibility(View.GONE);
		}

		if (Arrays.binarySearch(matchBottomButtons, "live") >= 0) {
			liveButton.setVisibility(View.VISIBLE);
		} else {
			liveButton.setVisibility(View.GONE);
		}
		if (Arrays.binarySearch(matchBottomButtons, "chat") >= 0) {
			chatButton.setVisibility(View.VISIBLE);
		} else {
			chatButton.setVisibility(View.GONE);
		}
		if (Arrays.binarySearch(matchBottomButtons, "live_room") >= 0) {
			beautyLiveButton.setVisibility(View.VISIBLE);
		} else {
			beautyLiveButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Written by MyOnPageChangeListener on each page selection.
	 */
	int currentPage = 0;
	XSHProgressDialog progressDialog = null;
	private ArrayList<TabItem> tabItems = new ArrayList<TabItem>();
	/**
	 * Cleared by the first successful LoadMatchDetailTask, so tabs and pager are built only once.
	 */
	private boolean firstLoad = true;

	/**
	 * Builds one TabItem per recognised tab type in server order and skips unknown types, then
	 * wraps the cleared-and-refilled list in a new adapter. Pager positions match the
	 * class1..class5 header indices only while every tab type is one of these five.
	 */
	private void setupPagers() {
		tabItems.clear();
		for (int i = 0; i < matchDetail.tabs.size(); i++) {
			if ("data".equals(matchDetail.tabs.get(i).type)) {
				tabItems.add(createTab(TabType.DataMenu,
						DataFragment.newInstance()));
			} else if ("analysis".equals(matchDetail.tabs.get(i).type)) {
				tabItems.add(createTab(TabType.AnalysisMenu,
						AnalysisFragment.createInstance()));
			} else if ("quiz".equals(matchDetail.tabs.get(i).type)) {
				tabItems.add(createTab(TabType.QuizMenu,
						QuizFragment.newInstance()));
			} else if ("situation".equals(matchDetail.tabs.get(i).type)) {
				tabItems.add(createTab(TabType.SquadMenu,
						SquadFragment.getInstance()));
			} else if ("news".equals(matchDetail.tabs.get(i).type)) {
				tabItems.add(createTab(TabType.InformationMenu,
						InformationFragment.newInstance()));
			}
		}
		pagerAdapter = new SectionsPagerAdapter(
				MatchDetailFragmentActivity.this, getSupportFragmentManager(),
				tabItems);
	}

	private TabItem createTab(TabType type, Fragment fragment) {
		TabItem tabItem = new TabItem(this);
		tabItem.type = type;
		tabItem.fragment = fragment;
		return tabItem;
	}

	/**
	 * Selects the tab marked active and styles the header for it. If several are marked, the last
	 * one wins; if none is, the pager stays on page 0 and the header is left unstyled. The
	 * listener is attached afterwards, so these first selections do not reach
	 * MyOnPageChangeListener.
	 */
	private void setupViewPager(View rootView) {
		viewPager = (ViewPager) rootView.findViewById(R.id.vPager);

		viewPager.setOffscreenPageLimit(0);
		viewPager.setAdapter(pagerAdapter);
		for (int i = 0; i < matchDetail.tabs.size(); i++) {
			if (matchDetail.tabs.get(i).active == 1) {
				viewPager.setCurrentItem(i);
				updateTabStyles(i);
			}
		}
		
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(MatchDetailFragmentActivity.this));

	}

	/**
	 * On the quiz tab, chat, live and beauty-live are hidden and follow keeps whatever
	 * updateButtons last set. Other tabs restore all four from updateButtons. Then index i gets
	 * color_518f5e text and indicator, and the other four get gray text with a white indicator.
	 */
	void updateTabStyles(int i) {
		if (tabItems.get(i).type.equals(TabType.QuizMenu)) {
			chatButton.setVisibility(View.GONE);
			liveButton.setVisibility(View.GONE);
			beautyLiveButton.setVisibility(View.GONE);
		} else {
			updateButtons();
		}
		if(i==0){
			class1Text.setTextColor(getResources().getColor(
			R.color.color_518f5e));
			class1Icon.setBackgroundColor(getResources().getColor(
			R.color.color_518f5e));
		}else{
			class1Text.setTextColor(getResources().getColor(
			R.color.color_bottom_gary));
			class1Icon.setBackgroundColor(getResources().getColor(
			R.color.white));
		}
		if(i==1){
			class2Text.setTextColor(getResources().getColor(
			R.color.color_518f5e));
			class2Icon.setBackgroundColor(getResources().getColor(
			R.color.color_518f5e));
		}else{
			class2Text.setTextColor(getResources().getColor(
			R.color.color_bottom_gary));
			class2Icon.setBackgroundColor(getResources().getColor(
			R.color.white));
		}
		if(i==2){
			class3Text.setTextColor(getResources().getColor(
			R.color.color_518f5e));
			class3Icon.setBackgroundColor(getResources().getColor(
			R.color.color_518f5e));
		}else{
			class3Text.setTextColor(getResources().getColor(
			R.color.color_bottom_gary));
			class3Icon.setBackgroundColor(getResources().getColor(
			R.color.white));
		}		
		if(i==3){
			class4Text.setTextColor(getResources().getColor(
			R.color.color_518f5e));
			class4Icon.setBackgroundColor(getResources().getColor(
			R.color.color_518f5e));
		}else{
			class4Text.setTextColor(getResources().getColor(
			R.color.color_bottom_gary));
			class4Icon.setBackgroundColor(getResources().getColor(
			R.color.white));
		}
		if(i==4){
			class5Text.setTextColor(getResources().getColor(
			R.color.color_518f5e));
			class5Icon.setBackgroundColor(getResources().getColor(
			R.color.color_518f5e));
		}else{
			class5Text.setTextColor(getResources().getColor(
			R.color.color_bottom_gary));
			class5Icon.setBackgroundColor(getResources().getColor(
			R.color.white));
		}
	}

	private void loadMatchDetail(boolean isFresh, String id) {
		new LoadMatchDetailTask(this,this,isFresh,id).execute(new Void[0]);
	}

	ImageView disagreeIcon,agreeIcon;
	TextView disagreeText,agreeText ;
	LinearLayout promptLayout;
	/**
	 * op goes both into the request and into the task's vote field: 1 updates the home side, any
	 * other value updates the away side.
	 */
	final void submitVote(boolean isFresh, String id, int type, int op) {
		new SubmitVoteTask(this, this, isFresh, id, type, op, op).execute();
	}

	/**
	 * ToggleFollowTask keeps the last of the two id arguments, so both carry the match id here.
	 */
	final void toggleFollow(boolean isFresh, String id) {
		System.out.println("------id------"+id);
		new ToggleFollowTask(this,this,isFresh,id,id).execute();
	}

	final void loadLiveRoom(boolean isFresh, String id) {
		new LoadLiveRoomTask(this,this,isFresh,id,id).execute();
	}


	/**
	 * The task reads the id from matchId itself.
	 */
	final void loadMatchStatus(boolean isFresh) {
		new LoadMatchStatusTask(this,this,isFresh).execute(new Void[0]);
	}

	/**
	 * Runs once, after the first load. It sets the vote icons, tab labels, buttons and pager, then
	 * shows the first tabs.size() header tabs (at most five). Layouts beyond that keep the
	 * visibility set in the layout file. Every header tab gets a listener that jumps the pager to
	 * its index. The header is drawn last, from AppDataStore, which holds the same detail
	 * LoadMatchDetailTask just stored.
	 */
	final void updateViews() {
		if(matchDetail.home_voted==1){
			agreeIcon.setBackgroundResource(R.drawable.icon_list_14_2);
		}else{
			agreeIcon.setBackgroundResource(R.drawable.icon_list_14);
		}
		if(matchDetail.away_voted==1){
			disagreeIcon.setBackgroundResource(R.drawable.icon_list_14_3);
		}else{
			disagreeIcon.setBackgroundResource(R.drawable.icon_list_14_4);
		}
		bindTabTitles();
		updateButtons();
		setupPagers();
		setupViewPager(rootView);
		if (matchDetail.tabs.size() > 0) {
			class1Layout.setVisibility(View.VISIBLE);
		}
		if (matchDetail.tabs.size() > 1) {
			class2Layout.setVisibility(View.VISIBLE);
		}
		if (matchDetail.tabs.size() > 2) {
			class3Layout.setVisibility(View.VISIBLE);
		}
		if (matchDetail.tabs.size() > 3) {
			class4Layout.setVisibility(View.VISIBLE);
		}
		if (matchDetail.tabs.size() > 4) {
			class5Layout.setVisibility(View.VISIBLE);
		}
		class1Layout.setOnClickListener(new TabClickListener2(this,0));
		class2Layout.setOnClickListener(new TabClickListener2(this,1));
		class3Layout.setOnClickListener(new TabClickListener2(this,2));
		class4Layout.setOnClickListener(new TabClickListener2(this,3));
		class5Layout.setOnClickListener(new TabClickListener2(this,4));

		showDetail(AppDataStore.getInstance().getMatchDetail());
	}

	/**
	 * Redraws the header; a score of "2" and "1" shows "2:1". For status "1" or "3", the state
	 * text is left to RefreshRunnable2, posted after 1 ms unless refreshPosted is already set. Any
	 * other status is formatted by MatchStatusFormatter here.
	 */
	public void showDetail(MatchDetailResponse.MatchDetail detail) {
		synchronized (detail) {
			lastDetail = detail;
		}
		String str = new StringBuilder(String.valueOf(detail.home_score)).append(
				":").append(detail.away_score).toString();
		scoreText.setText(str);

		if ("1".equals(detail.status)) {
			if (!refreshPosted) {
				refreshPosted = true;
				handler.postDelayed(refreshRunnable, 1l);// 刷新
			}
		} else if ("3".equals(detail.status)) {
			if (!refreshPosted) {
				refreshPosted = true;
				handler.postDelayed(refreshRunnable, 1l);// 刷新
			}
		} else {

			String matchStatus = MatchStatusFormatter.getStatusText(detail.status);
			stateText.setText(matchStatus);
		}

		timeText.setText(DateUtils.formatMatchTime(detail.match_time));
		String url1 = detail.team.home.pic;
		String url2 = detail.team.away.pic;
		imageLoader.displayImage(url1, homeFlag,
				imageOptions);
		imageLoader.displayImage(url2, awayFlag,
				imageOptions);

		// A neutral-ground match marks the home name with "(中)".
		if (detail.is_neutral == 1) {
			homeNameText.setText(new StringBuilder().append(
					detail.team.home.name).append("(中)").toString());
		} else {
			homeNameText.setText(detail.team.home.name);
		}
		awayNameText.setText(detail.team.away.name);
	}

	/**
	 * team_icon2 stands in while an image loads, for an empty URI and on failure. RGB_565 with
	 * in-sample scaling keeps bitmaps at two bytes per pixel and downsampled, and results are
	 * cached in memory and on disk.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.showImageOnFail(
			R.drawable.team_icon2)
			.showImageForEmptyUri(
					R.drawable.team_icon2)
			.showImageOnFail(
					R.drawable.team_icon2)
			.showImageOnLoading(
					R.drawable.team_icon2)
			.showStubImage(
					R.drawable.team_icon2)
			.bitmapConfig(
					Bitmap.Config.RGB_565)
			.imageScaleType(
					ImageScaleType.IN_SAMPLE_INT)
			.cacheInMemory(
					true)
			.cacheOnDisk(
					true).build();

	public void dismissProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * Returns null until the first detail has loaded.
	 */
	public MatchDetailResponse.MatchDetail getMatchDetail() {
		if (matchDetail != null) {
			return matchDetail;
		}
		return null;
	}

	/**
	 * Redrawing a live match here posts the refresh loop again, since onPause cleared
	 * refreshPosted. The run method's removeCallbacks then collapses any duplicate posts into one.
	 */
	@Override
	protected void onResume() {
		if (lastDetail != null) {
			showDetail(lastDetail);
		}

		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * With the flag cleared, the next pending RefreshRunnable2 run returns without reposting, so
	 * the loop stops while the screen is paused.
	 */
	@Override
	protected void onPause() {
		refreshPosted = false;
		super.onPause();
	}

	@Override
	protected void onStop() {
		refreshPosted = false;
		super.onStop();
	}

	/**
	 * Created during construction on the main thread, so it uses the main looper. It runs
	 * refreshRunnable and forwards its messages to handleMessage.
	 */
	final Handler handler = new AppHandler(this);

	/**
	 * True while a refresh cycle is scheduled. showDetail sets it; pause, stop, destroy and a
	 * non-live status clear it.
	 */
	public boolean refreshPosted = false;

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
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

	private final Runnable refreshRunnable = new RefreshRunnable2(this);

	View.OnClickListener clickListener = new ButtonClickListener(this);

	/**
	 * The flag is cleared and the pending refresh removed, so no refresh runs against destroyed
	 * views.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		
		dismissProgress();

		progressDialog = null;
		refreshPosted = false;
		handler.removeCallbacks(refreshRunnable);
	}

	/** 各标签页加载时的标记 */
	boolean refreshing = false, isLoading = false, loading = false;

	public MatchDetailResponse.MatchDetail getMatchInfo() {
		return matchDetail;
	}

	public MatchDetailResponse.MatchDetail getMatchData() {
		return matchDetail;
	}

	public MatchSquadResponse.Stituation getSquadData() {
		return AppDataStore.getInstance().getStituation();
	}

	/** 各标签页任务的最后一个参数 */
	public boolean getLoadOption() {
		return fromLibrary;
	}

	/**
	 * Same value as getLoadOption and getMatchType.
	 */
	public boolean getRequestParam() {
		return fromLibrary;
	}

	public boolean getMatchType() {
		return fromLibrary;
	}

	/** 支持主队、客队的票数和状态 */
	final void showVotes() {
		agreeText.setText(matchDetail.home_vote_num);
		disagreeText.setText(matchDetail.away_vote_num);
		agreeIcon.setBackgroundResource(matchDetail.home_voted == 1 ? R.drawable.icon_list_14_2 : R.drawable.icon_list_14);
		disagreeIcon.setBackgroundResource(matchDetail.away_voted == 1 ? R.drawable.icon_list_14_3 : R.drawable.icon_list_14_4);
	}

	/**
	 * Static, so the handler holds the activity only through this explicit field.
	 */
	static class AppHandler extends Handler {
		final MatchDetailFragmentActivity activity;

		AppHandler(MatchDetailFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.handleMessage(msg);
		}
	}

	/** 进行中的比赛：每分钟更新比赛时钟并重新取比分 */
	static class RefreshRunnable2 implements Runnable {
		final MatchDetailFragmentActivity activity;

		RefreshRunnable2(MatchDetailFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			MatchDetailResponse.MatchDetail detail = activity.lastDetail;
			if (!activity.refreshPosted || detail == null) {
				return;
			}
			if ("1".equals(detail.status) || "3".equals(detail.status)) {
				activity.stateText.setText(DateUtils.formatElapsed(detail.start_time, "3".equals(detail.status)));
				activity.loadMatchStatus(false);
				activity.handler.removeCallbacks(this);
				activity.handler.postDelayed(this, 60000);
			} else {
				activity.refreshPosted = false;
			}
		}
	}

	/** 标题下的标签 */
	static class TabClickListener2 implements View.OnClickListener {
		final MatchDetailFragmentActivity activity;
		final int index;

		TabClickListener2(MatchDetailFragmentActivity activity, int index) {
			this.activity = activity;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			activity.viewPager.setCurrentItem(index);
		}
	}

	/**
	 * One shared listener for all header and bottom views, which tells them apart by view id.
	 */
	static class ButtonClickListener implements View.OnClickListener {
		final MatchDetailFragmentActivity activity;

		ButtonClickListener(MatchDetailFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			MatchDetailResponse.MatchDetail detail = activity.matchDetail;
			int id = v.getId();
			if (id == R.id.titile_left_button) {
				activity.finish();
			} else if (id == R.id.prompt || (detail != null && !UserSession.isLoggedIn()
					&& (id == R.id.follow_ll || id == R.id.home_ll || id == R.id.away_ll))) {
				activity.startActivity(new Intent(activity, WXEntryActivity.class).putExtra("type", 3));
			} else if (detail == null) {
				return;
			} else if (id == R.id.follow_ll) {
				activity.toggleFollow(true, activity.matchId);
			} else if (id == R.id.home_ll || id == R.id.away_ll) {
				if (detail.home_voted == 0 && detail.away_voted == 0) {
					activity.submitVote(true, activity.matchId, 1, id == R.id.home_ll ? 1 : 2);
				}
			} else if (id == R.id.match_detail_title_hflag || id == R.id.match_detail_title_vflag) {
				MatchListResponse.Team team = id == R.id.match_detail_title_hflag ? detail.team.home : detail.team.away;
				activity.startActivity(new Intent(activity, TeamInformationActivity.class).putExtra("id", team.id));
			} else if (id == R.id.live) {
				activity.startActivity(new Intent(activity, BasicWebviewActivity.class).putExtra("from", 1).putExtra("id", activity.matchId));
			} else if (id == R.id.chat && detail.room != null) {
				Pushservice.roomName = detail.room.name;
				Pushservice.publishWithFlag(activity, detail.room.id, "join_room", 2);
			} else if (id == R.id.beauty_live && detail.live_room != null) {
				activity.loadLiveRoom(true, detail.live_room.id);
			}
		}
	}

	/** 第一次取回比赛后建立标签页，以后只更新标题 */
	static class LoadMatchDetailTask extends MatchDetailTask {
		final MatchDetailFragmentActivity activity;

		LoadMatchDetailTask(Context context, MatchDetailFragmentActivity activity, boolean isFresh, String id) {
			super(context, isFresh, id);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(Object result) {
			MatchDetailResponse.MatchDetail detail = ((MatchDetailResponse) result).data;
			activity.matchDetail = detail;
			// updateViews draws the header from AppDataStore, so the store must happen before it.
			AppDataStore.getInstance().setMatchDetail(detail);
			if (activity.firstLoad) {
				activity.firstLoad = false;
				activity.updateViews();
			} else {
				activity.bindTabTitles();
				activity.showDetail(detail);
			}
		}
	}

	/** 进行中的比赛：重新取比分和状态 */
	static class LoadMatchStatusTask extends MatchDetailTask {
		final MatchDetailFragmentActivity activity;

		LoadMatchStatusTask(Context context, MatchDetailFragmentActivity activity, boolean isFresh) {
			super(context, isFresh, activity.matchId);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(Object result) {
			MatchDetailResponse.MatchDetail detail = ((MatchDetailResponse) result).data;
			activity.matchDetail = detail;
			AppDataStore.getInstance().setMatchDetail(detail);
			activity.baseHandler.sendEmptyMessage(2);
		}
	}

	/** 支持主队（vote 1）或客队（vote 2） */
	static class SubmitVoteTask extends AddVoteTask {
		final MatchDetailFragmentActivity activity;
		final int vote;

		SubmitVoteTask(MatchDetailFragmentActivity activity, Context context, boolean isFresh, String id, int type, int op, int vote) {
			super(context, isFresh, id, type, op);
			this.activity = activity;
			this.vote = vote;
		}

		@Override
		protected void onSuccess(AddVoteResponse result) {
			if (vote == 1) {
				activity.matchDetail.home_vote_num = result.data.num;
				activity.matchDetail.home_voted = 1;
			} else {
				activity.matchDetail.away_vote_num = result.data.num;
				activity.matchDetail.away_voted = 1;
			}
			activity.showVotes();
		}
	}

	/** 关注或取消关注，之后重新取关注列表 */
	static class ToggleFollowTask {
		final MatchDetailFragmentActivity activity;
		final Context context;
		final boolean isFresh;
		final String id;

		ToggleFollowTask(MatchDetailFragmentActivity activity, Context context, boolean isFresh, String id, String matchId) {
			this.activity = activity;
			this.context = context;
			this.isFresh = isFresh;
			this.id = matchId;
		}

		/**
		 * Chooses unfollow or follow from the followed flag at the moment of the click. On
		 * success, followed updates the flag and icon, then refetches the focus list into
		 * AppDataStore.
		 */
		void execute() {
			if (activity.matchDetail.followed == 1) {
				new UnFollowTask(context, isFresh, id) {
					@Override
					protected void onSuccess(Object result) {
						followed(0);
					}
				}.execute(new Void[0]);
			} else {
				new FollowTask(context, isFresh, id) {
					@Override
					protected void onSuccess(Object result) {
						followed(1);
					}
				}.execute(new Void[0]);
			}
		}

		void followed(int followed) {
			activity.matchDetail.followed = followed;
			activity.followText.setBackgroundResource(followed == 1 ? R.drawable.icon_fav_1 : R.drawable.icon_fav);
			new FocusTask(context, false) {
				@Override
				protected void onSuccess(Object result) {
					AppDataStore.getInstance().setFocusList(((FocusResponse) result).data);
				}
			}.execute(new Void[0]);
		}
	}

	/** 进入直播间：订阅直播间的消息并请求房间信息，回复由推送服务广播给AddAnalysisReceiver（type 3） */
	static class LoadLiveRoomTask {
		final Context context;
		final String id;

		/**
		 * Keeps only the context and the room id, which is the last argument.
		 */
		LoadLiveRoomTask(MatchDetailFragmentActivity activity, Context context, boolean isFresh, String id, String roomId) {
			this.context = context;
			this.id = roomId;
		}

		void execute() {
			Pushservice.subscribeLive(context, id);
			Pushservice.publishMessage(context, id, "cmd/room_info");
		}
	}

}
