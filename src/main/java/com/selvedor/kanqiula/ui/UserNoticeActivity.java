/*
 * Shows the signed-in user's notice list: it pages notices from the server, turns each JSON entry
 * into a Notice bean with nested User, Publish, comment, Game, News or Video beans, and opens a
 * matching screen when a row is tapped. getUserNoticeData posts auth, page and a count of 10 on a
 * worker thread and passes the raw reply to userNoticeHandler. On the main thread the handler
 * calls setUserNoticeData and then refreshes the adapter. Parsed notices live in
 * appContext.list_notice, which the adapter reads and the tap handler indexes by position. After
 * each non-empty page, getReadnotification posts the fetched ids back, and unread state is kept
 * locally through appContext's notice_save, notice_selectById and notice_deleteById.
 */
package com.selvedor.kanqiula.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.UserNoticeListViewAdapter;
import com.selvedor.kanqiula.bean.EventComment;
import com.selvedor.kanqiula.bean.Game;
import com.selvedor.kanqiula.bean.News;
import com.selvedor.kanqiula.bean.NewsComment;
import com.selvedor.kanqiula.bean.Notice;
import com.selvedor.kanqiula.bean.Publish;
import com.selvedor.kanqiula.bean.PublishComment;
import com.selvedor.kanqiula.bean.User;
import com.selvedor.kanqiula.bean.Video;
import com.selvedor.kanqiula.bean.VideoComment;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class UserNoticeActivity extends BaseActivity {

	/**
	 * Zero-based page number sent with each request. Pull-to-refresh resets it to 0 and each
	 * footer tap adds 1. setUserNoticeData clears the shared list only when it is 0, so every
	 * later page is appended after the earlier ones.
	 */
	private int page = 0;
	/**
	 * Application object that holds list_notice and the local unread store. It is assigned in
	 * onCreate before initFooter, initViews or any request uses it, so those methods must not run
	 * earlier.
	 */
	private AppContext appContext;
	/**
	 * Preferences file "kanqiula". It supplies the auth token for both requests, the avatar copied
	 * onto every notice, and the flag_screen choice applied in onResume.
	 */
	private SharedPreferences sharedPreferences;

	/**
	 * The adapter is built over appContext.list_notice itself, so new data reaches the screen only
	 * by changing that list and then calling notifyDataSetChanged.
	 */
	private PullToRefreshListView listview_notice = null;
	private UserNoticeListViewAdapter adapter_notice = null;
	private LayoutInflater inflater = null;
	/**
	 * Load-more row attached below the list. Its own click listener requests the next page.
	 */
	private LinearLayout footer = null;
	/**
	 * Day string captured at the start of each request and appended to the refresh-complete label,
	 * both when the reply arrives and when there is no network.
	 */
	private String currentDate_publish;
	/**
	 * Spinner shown while a request runs. It is built lazily by setProgressDialog, reused for
	 * every later request, and released in onDestroy.
	 */
	private ProgressDialog progressDialog;

	// 获取用户消息列表
	public Handler userNoticeHandler = new Handler() {
		// Runs on the main thread for every message from the two worker threads. It always hides
		// the spinner and ends the pull-to-refresh state first, then acts on msg.what: 1 carries a
		// page of notices to parse and show, -1 means a request returned null and shows a failure
		// toast, and 2 carries the mark-read reply. Any other code stops after the first two
		// steps.
		public void handleMessage(android.os.Message msg) {
			// The spinner may already be null after onDestroy, and dismissing it while the
			// activity is finishing is avoided, so both conditions are checked before dismiss.
			if (progressDialog != null && UserNoticeActivity.this != null
					&& !UserNoticeActivity.this.isFinishing()) {
				progressDialog.dismiss();
			}
			// The label is the update text followed by the day captured when the request began.
			// This runs for -1 and 2 as well as 1, so any reply ends the pull gesture.
			listview_notice.onRefreshComplete(appContext.getResources()
					.getString(R.string.update)
					+ currentDate_publish);
			switch (msg.what) {
			case 1:
				// Parsing runs here on the main thread. The shared list is therefore changed only
				// on that thread, right before the adapter is told to redraw.
				setUserNoticeData(msg.obj.toString());
				adapter_notice.notifyDataSetChanged();
				break;
			case -1:
				// The same failure toast is shown for a failed page load and for a failed
				// mark-read post, because both threads report a null reply as -1.
				Constants.getToast(getApplicationContext(), getResources()
						.getString(R.string.faild), 1);
				break;
			case 2:
				// Success is judged by substring, so any reply text containing "ok" triggers a
				// redraw. Read flags set locally are already in place by this point.
				if (msg.obj.toString().contains("ok")) {
					adapter_notice.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usernotice);
		// Mode 0 opens the preferences file as private to the app.
		sharedPreferences = getSharedPreferences("kanqiula", 0);
		appContext = (AppContext) getApplicationContext();
		// Called before initViews, whose adapter is built from appContext.list_notice.
		appContext.setListNotice();
		// initFooter must run before initViews, because initViews attaches the footer to the list.
		// initViews also starts the first page load.
		initFooter();
		initViews();
	}

	// 统计页面
	@Override
	protected void onResume() {
		// Page tracking starts here and is paired with onPageEnd in onPause under the same page
		// name.
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
		// The screen is kept on only when the stored flag_screen value is exactly "screen". A
		// missing or different value clears the flag. The choice is read again on every resume, so
		// a change made on another screen takes effect on return.
		if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page tracking begun in onResume.
		MobclickAgent.onPageEnd("MainScreen");
		// Clears keep-screen-on whenever the screen leaves the foreground, so the flag never
		// outlasts this screen's visible time. onResume sets it again if the preference asks for
		// it.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the spinner so it is not left on a destroyed window. The field is then nulled,
		// and the handler's null check means a reply arriving after this point skips the dismiss.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// 初始化加载View
	public void initFooter() {
		// Uses the application context for inflation. The footer is built once and kept for the
		// life of the screen, not rebuilt per page.
		inflater = LayoutInflater.from(appContext);
		footer = (LinearLayout) inflater.inflate(
				R.layout.pull_to_refresh_footer, null);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page is advanced before fetching, so the request asks for the next block of
				// ten, and setUserNoticeData appends because page is no longer 0. For example,
				// after two taps the request sends page 2.
				page = page + 1;
				getUserNoticeData();
			}
		});
	}

	/**
	 * Connects the list to the shared notice list, installs the tap, scroll and refresh listeners,
	 * and starts the first load while page is still 0.
	 */
	public void initViews() {
		listview_notice = (PullToRefreshListView) findViewById(R.id.usernotice_listview_notice);
		// The adapter gets the shared list, the application context and this activity.
		adapter_notice = new UserNoticeListViewAdapter(
				appContext.list_notice, getApplicationContext(), UserNoticeActivity.this);
		// The footer is added before setAdapter, which older ListView releases require for header
		// and footer views.
		listview_notice.addFooterView(footer);
		listview_notice.setAdapter(adapter_notice);
		listview_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posi,
									long id) {
				// Shifts the row index down by one to index list_notice, and ignores any row that
				// maps below 0 (the first row of the view). For example, tapping the third row
				// (posi 2) opens list_notice entry 1.
				int position = posi - 1;
				if (position >= 0) {
					// 把点击的item置为已读
					appContext.notice_deleteById(
									appContext.list_notice.get(position)
											.getId(), appContext);
					// Together with the notice_deleteById call before it, this clears the unread
					// mark in two places: the in-memory flag makes the row redraw as read at once,
					// and removing the id from the local store keeps it read on the next load,
					// when notice_selectById no longer finds it.
					appContext.list_notice.get(position).setUnread(0);
					adapter_notice.notifyDataSetChanged();
					// The notice type picks the target screen. Type 0 opens the follower's profile
					// with the User bean. Types 2, 7 and 8 open event, news and video detail
					// screens, each with a flag naming the notice kind. Types 3 to 6 open
					// UserCommentActivity. Every screen except the profile receives only the list
					// index as position, not the notice itself.
					int type = appContext.list_notice.get(position).getType();
					if (type == 0) {
						// 关注
						Intent intent = new Intent();
						intent.setClass(UserNoticeActivity.this,
										OtherUserActivity.class);
						// Passes the User bean built from the entry's "fans" object in
						// setUserNoticeData.
						intent.putExtra("user",
								appContext.list_notice.get(position).getUser());
						startActivity(intent);
						// Left-slide transition, mirrored by the right-slide pair used when
						// usernoticeClick closes this screen.
						overridePendingTransition(R.anim.translate_in_left,
								R.anim.translate_out_left);
					} else if (type == 1) {
						// 赛事点赞
					} else if (type == 2) {
						// 赛事评论;
						Intent intent = new Intent();
						intent.setClass(UserNoticeActivity.this,
								SelectionDtailActivity.class);
						intent.putExtra("position", position);
						// The flag tells the event detail screen that it was opened from an
						// event-comment notice.
						intent.putExtra("flag", "notice_eventcomment");
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in_left,
								R.anim.translate_out_left);
					} else if (type == 3) {
						// 动态点赞
						Intent intent = new Intent();
						intent.setClass(UserNoticeActivity.this,
								UserCommentActivity.class);
						// Likes on a post (3) and replies to a post (6) both send
						// "notice_publish". Comments (4) and comment likes (5) both send
						// "notice_publishcomment".
						intent.putExtra("flag_user", "notice_publish");
						intent.putExtra("position", position);
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in_left,
								R.anim.translate_out_left);
					} else if (type == 4) {
						// 动态评论
						Intent intent = new Intent();
						intent.setClass(UserNoticeActivity.this,
								UserCommentActivity.class);
						intent.putExtra("flag_user", "notice_publishcomment");
						intent.putExtra("position", position);
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in_left,
								R.anim.translate_out_left);

					} else if (type == 5) {
						// 动态评论点赞
						Intent intent = new Intent();
						intent.setClass(UserNoticeActivity.this,
								UserCommentActivity.class);
						// Shares the comment flag with type 4, since setUserNoticeData parses
						// types 4 and 5 the same way.
						intent.putExtra("flag_user", "notice_publishcomment");
						intent.putExtra("position", position);
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in_left,
								R.anim.translate_out_left);
					} else if (type == 6) {
						// 回复动态
						Intent intent = new Intent();
						intent.setClass(UserNoticeActivity.this,
								UserCommentActivity.class);
						intent.putExtra("flag_user", "notice_publish");
						intent.putExtra("position", position);
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in_left,
								R.anim.translate_out_left);
					} else if (type == 7) {
						// 资讯评论
						Intent intent = new Intent();
						intent.setClass(UserNoticeActivity.this,
								NewsDtailActivity.class);
						intent.putExtra("position", position);
						// The detail flags differ per kind: "notice_eventcomment",
						// "notice_newscomment" and "notice_videocomment".
						intent.putExtra("flag", "notice_newscomment");
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in_left,
								R.anim.translate_out_left);
					} else if (type == 8) {
						// 视频评论
						Intent intent = new Intent();
						intent.setClass(UserNoticeActivity.this,
								VideoDetailActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("flag", "notice_videocomment");
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in_left,
								R.anim.translate_out_left);
					}
				}
			}
		});
		// Passes scroll events straight to the list's own handlers so they still see them while
		// this listener is installed.
		listview_notice.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listview_notice.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listview_notice.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});
		listview_notice.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh always restarts at page 0, so setUserNoticeData clears the list
				// before adding the new first page.
				page = 0;
				getUserNoticeData();
			}
		});
		// First load when the screen opens, with page still 0.
		getUserNoticeData();
	}

	// 读取消息数据
	public void getUserNoticeData() {
		// The spinner is built on first use only. Later calls reuse it and just show it again.
		if (progressDialog == null) {
			setProgressDialog(appContext.getResources().getString(
					R.string.loading));
		}
		if (UserNoticeActivity.this != null
				&& !UserNoticeActivity.this.isFinishing()) {
			// The spinner is shown only while the activity is not finishing.
			progressDialog.show();
		}
		// Captured before the request, so the refresh label shows when the load started on both
		// the network path and the no-network path.
		currentDate_publish = Constants.getCurrentDay();
		// Without a network no thread starts. The spinner and refresh state are ended here
		// directly, with the same failure toast the handler uses for -1.
		if (appContext.isNetworkConnected()) {
			// The HTTP call runs off the main thread. The thread reads page only when it runs and
			// reports back only through userNoticeHandler, never touching views itself.
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("auth",
							sharedPreferences.getString("auth", ""));
					parameters.put("page", String.valueOf(page)); // 页码
					// Fixed page size of ten, with the page field counting from 0.
					parameters.put("count", "10"); // 数量
					String result = new HttpHelper().connectPost(
							"http://api.sportsfeed.example/api/v2/notification/", parameters);
					Message msg = new Message();
					// A null result is the only failure signal. Any non-null text, even an error
					// body, is sent as what 1 and goes to parsing.
					if (result == null) {
						msg.what = -1;
					} else {
						msg.what = 1;
						msg.obj = result;
					}
					// The message is handled on the main thread by handleMessage, which ends the
					// spinner and refresh state before using the result.
					userNoticeHandler.sendMessage(msg);
				}
			};
			thread.start();
		} else {
			if (progressDialog != null && UserNoticeActivity.this != null
					&& !UserNoticeActivity.this.isFinishing()) {
				progressDialog.dismiss();
			}
			listview_notice.onRefreshComplete(appContext.getResources()
					.getString(R.string.update)
					+ currentDate_publish);
			Constants.getToast(getApplicationContext(),
					getResources().getString(R.string.faild), 1);
		}
	}
	
	// 标识消息为已读
	private List<String> list_noticeId = null;
	/**
	 * Posts the ids gathered by setUserNoticeData (the list_noticeId field declared just above)
	 * and replies through the handler with what 2, or -1 on a null reply. It does nothing while
	 * list_noticeId is null, which is its state before the first non-empty page and after each
	 * send. Ids from several pages add to the same list until a send clears it.
	 */
	public void getReadnotification() {
		if (list_noticeId != null) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					// Joins ids with a comma after each one. For example, ids 12 and 15 become
					// "12,15,", and that string is sent as rids.
					StringBuilder stringBuilser = new StringBuilder();
					for (String str_id : list_noticeId) {
						stringBuilser.append(String.valueOf(str_id) + ",");
					}
					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("auth",
							sharedPreferences.getString("auth", ""));
					parameters.put("rids", stringBuilser.toString());
					// The id list is dropped on the worker thread once the string is built. The
					// next page then starts a fresh list, and the same ids are not sent twice.
					list_noticeId = null;
					String result = new HttpHelper().connectPost(
							"http://api.sportsfeed.example/api/v2/readnotification/", parameters);
					Message msg = new Message();
					if (result == null) {
						msg.what = -1;
					} else {
						// What 2 reaches the handler's mark-read case, which also hides the
						// spinner and ends the refresh state a second time.
						msg.what = 2;
						msg.obj = result;
					}
					userNoticeHandler.sendMessage(msg);
				}
			};
			thread.start();
		}
	}

	// 保存用户消息
	public void setUserNoticeData(String str) {
		// Called on the main thread with the raw page reply. Page 0 replaces the shared list and
		// later pages append to it, so the caller's choice of page decides whether old rows
		// survive.
		if (page == 0) {
			appContext.list_notice.clear();
		}
		// A literal "[]" reply adds nothing and skips getReadnotification. Any other text is
		// parsed as a JSON array, and a reply that is not an array throws JSONException, which is
		// caught below.
		if (!str.equals("[]")) {
			try {
				JSONArray arr = new JSONArray(str);
				// Created on demand. Every entry's id is added whatever its type, so kinds that
				// are never shown are still posted back.
				if(list_noticeId == null){
					list_noticeId = new ArrayList<String>();
				}
				// A missing key or a wrong value type in any entry throws JSONException, which
				// ends the whole loop. Notices already added stay in the list, and
				// getReadnotification still runs with the ids gathered so far.
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					Notice n = new Notice();
					// Every notice gets the avatar saved in preferences rather than a value from
					// the entry.
					n.setAvatar(sharedPreferences.getString("avatar", ""));
					n.setCreated_time(obj.getString("created_time"));
					n.setType_name(obj.getString("type_name"));
					n.setType(obj.getInt("type"));
					n.setId(obj.getInt("id"));
					n.setObjid(obj.getInt("objid"));
					list_noticeId.add(String.valueOf(obj.getInt("id")));
					// Unread state outlives the mark-read post. An entry the server flags as
					// unread is saved locally by id. An entry the server reports as read is still
					// shown unread while its id stays in the local store, which lasts until a tap
					// deletes it.
					if (obj.getInt("unread") == 1) {
						n.setUnread(1);
						appContext.notice_save(obj.getInt("id"), appContext);
					} else {
						if (appContext.notice_selectById(
								obj.getInt("id"), appContext)) {
							n.setUnread(1);
						} else {
							n.setUnread(0);
						}
					}
					// Only types 0, 2, 3, 4, 5, 6, 7 and 8 are added to the list below. Any other
					// type is read for its id and unread flag but never shown.
					if (obj.getInt("type") == 0) {
						// 关注
						if (!obj.toString().contains("\"fans\":\"")) {
							JSONObject o = obj.getJSONObject("fans");
							User u = new User();
							u.setCity_str(o.getString("city"));
							u.setGender(o.getString("gender"));
							// Integral and fans are read as ints and stored as strings, while
							// followers is read directly as a string, so all three end up as
							// strings on the bean.
							u.setIntegral(String.valueOf(o.getInt("integral"))); // 球币
							u.setUser_id(o.getInt("id"));
							u.setFans(String.valueOf(o.getInt("fans")));
							u.setBirthday(o.getString("birthday"));
							u.setFollowers(o.getString("followers"));
							u.setAvatar(o.getString("avatar"));
							u.setSignature(o.getString("signature"));
							u.setCreated_time(o.getString("created_time"));
							u.setPosition(o.getString("position"));
							u.setNickname(o.getString("nickname"));
							JSONArray arr_team = o.getJSONArray("fav_team");
							// Joins favourite team ids with commas and no trailing comma. Teams
							// with ids 3, 7 and 9 give "3,7,9", and an empty array gives an empty
							// string.
							StringBuffer sb_teamid = new StringBuffer();
							for (int t = 0; t < arr_team.length(); t++) {
								JSONObject o_team = arr_team.getJSONObject(t);
								if (t == arr_team.length() - 1) {
									sb_teamid.append(String.valueOf(o_team
											.getInt("id")));
								} else {
									sb_teamid.append(String.valueOf(o_team
											.getInt("id")) + ",");
								}
							}
							u.setFav_team(sb_teamid.toString()); // 收藏球队
							// The follower becomes the notice's user, which the tap handler later
							// passes to OtherUserActivity.
							n.setUser(u);
							appContext.list_notice.add(n);
						}
					} else if (obj.getInt("type") == 3) {
						// 动态点赞
						if (!obj.toString().contains(
								"\"publishvote\":\"赞已删除\"")) {
							// Type 3, a like on a post. The entry is skipped when publishvote is
							// the text "赞已删除" (like deleted) instead of an object. Otherwise it
							// reads the liked post, the post's author, the user who liked it, and
							// whatever the post is attached to.
							JSONObject publishvote = obj
									.getJSONObject("publishvote");
							JSONObject o_p = publishvote
									.getJSONObject("publish");
							Publish p = new Publish();
							p.setVotecount(o_p.getInt("votecount"));
							p.setCommentcount(o_p.getInt("commentcount"));
							p.setType_name(o_p.getString("type_name"));
							p.setContent(o_p.getString("content"));
							p.setObjid(o_p.getInt("objid"));
							p.setCreated_time(o_p.getString("created_time"));
							p.setType(o_p.getInt("type"));
							p.setId(o_p.getInt("id"));
							// Author of the liked post, stored on the Publish bean rather than on
							// the notice.
							JSONObject user = o_p.getJSONObject("user");
							User u = new User();
							u.setCity_str(user.getString("city"));
							u.setGender(user.getString("gender"));
							u.setIntegral(String.valueOf(user.getInt("integral"))); // 球币
							u.setUser_id(user.getInt("id"));
							u.setFans(String.valueOf(user.getInt("fans")));
							u.setBirthday(user.getString("birthday"));
							u.setFollowers(user.getString("followers"));
							u.setAvatar(user.getString("avatar"));
							u.setSignature(user.getString("signature"));
							u.setCreated_time(user.getString("created_time"));
							u.setPosition(user.getString("position"));
							u.setNickname(user.getString("nickname"));
							// Same comma join of favourite team ids as in the follow case.
							JSONArray arr_team = user.getJSONArray("fav_team");
							StringBuffer sb_teamid = new StringBuffer();
							for (int t = 0; t < arr_team.length(); t++) {
								JSONObject o_team = arr_team.getJSONObject(t);
								if (t == arr_team.length() - 1) {
									sb_teamid.append(String.valueOf(o_team.getInt("id")));
								} else {
									sb_teamid.append(String.valueOf(o_team.getInt("id")) + ",");
								}
							}
							u.setFav_team(sb_teamid.toString()); // 收藏球队
							p.setUser(u);
							// The user who left the like. This user, not the post author, becomes
							// the notice's user further down.
							JSONObject user_pro = publishvote.getJSONObject("user");
							User ui = new User();
							ui.setCity_str(user_pro.getString("city"));
							ui.setGender(user_pro.getString("gender"));
							ui.setIntegral(String.valueOf(user_pro.getInt("integral")));
							ui.setUser_id(user_pro.getInt("id"));
							ui.setFans(String.valueOf(user_pro.getInt("fans")));
							ui.setBirthday(user_pro.getString("birthday"));
							ui.setFollowers(user_pro.getString("followers"));
							ui.setAvatar(user_pro.getString("avatar"));
							ui.setSignature(user_pro.getString("signature"));
							ui.setCreated_time(user_pro.getString("created_time"));
							ui.setPosition(user_pro.getString("position"));
							ui.setNickname(user_pro.getString("nickname"));
							JSONArray arr_team_pro = user_pro.getJSONArray("fav_team");
							StringBuffer sb_teamid_pro = new StringBuffer();
							for (int t = 0; t < arr_team_pro.length(); t++) {
								JSONObject o_team_pro = arr_team_pro.getJSONObject(t);
								if (t == arr_team_pro.length() - 1) {
									sb_teamid_pro.append(String.valueOf(o_team_pro.getInt("id")));
								} else {
									sb_teamid_pro.append(String.valueOf(o_team_pro.getInt("id")) + ",");
								}
							}
							ui.setFav_team(sb_teamid_pro.toString()); // 收藏球队
							// The post's own type decides which attached object is read: 0 an
							// event comment with its game, 1 a game, 2 a news item, 3 a news
							// comment with its news, 4 a video, 5 a video comment with its video.
							// Any other value attaches nothing, and the notice is still added.
							int type = o_p.getInt("type");
							if (type == 0) {
								// For an attached event comment only the event id, comment id and
								// game are read. Its content and author are left unset.
								JSONObject o_eve = o_p.getJSONObject("eventcomment");
								EventComment eve = new EventComment();
								eve.setEvent_id(o_eve.getInt("event_id"));
								JSONObject o_ev = o_eve.getJSONObject("event");
								Game game = new Game();
								game.setGameEnded(o_ev.getString("GameEnded"));
								game.setHome_vote_id(o_ev.getInt("home_vote_id"));
								game.setSecondHalfStarted(o_ev.getString("SecondHalfStarted"));
								game.setGameStarted(o_ev.getString("GameStarted"));
								game.setAway_vote(o_ev.getInt("away_vote"));
								game.setEvent_status(o_ev.getString("event_status"));
								game.setFirstHalfEnded(o_ev.getString("FirstHalfEnded"));
								game.setEvent_venue(o_ev.getString("event_venue"));
								game.setAway_team(o_ev.getString("away_team"));
								game.setSecondHalfEnded(o_ev.getString("SecondHalfEnded"));
								game.setEvent_id(o_ev.getInt("event_id"));
								game.setHome_id(o_ev.getInt("home_id"));
								game.setAway_vote_id(o_ev.getInt("away_vote_id"));
								game.setTeam_start_data(o_ev.getString("start_date"));
								game.setStatus_type(o_ev.getString("status_type"));
								game.setHome_name(o_ev.getString("home_name"));
								game.setReferee_cn_name(o_ev.getString("referee_cn_name"));
								game.setStaturs_id(o_ev.getInt("status_id"));
								game.setHome_formation(o_ev.getString("home_formation"));
								game.setVideo_exsit(o_ev.getInt("video_exsit"));
								game.setHome_score(o_ev.getString("home_score"));
								game.setDate(o_ev.getString("date"));
								game.setAway_id(o_ev.getInt("away_id"));
								game.setHome_team(o_ev.getString("home_team"));
								game.setAway_formation(o_ev.getString("away_formation"));
								game.setNews_exsit(o_ev.getInt("news_exsit"));
								game.setReferee_name(o_ev.getString("referee_name"));
								game.setHome_vote(o_ev.getInt("home_vote"));
								game.setLeague_name(o_ev.getString("league_name"));
								game.setEvent_spectators(o_ev.getString("event_spectators"));
								game.setAway_score(o_ev.getString("away_score"));
								game.setAway_name(o_ev.getString("away_name"));
								eve.setGame(game);
								eve.setId(o_eve.getInt("id"));
								p.setEventcomment(eve);
							} else if (type == 1) {
								JSONObject o_ev = o_p.getJSONObject("event");
								Game game = new Game();
								game.setGameEnded(o_ev.getString("GameEnded"));
								game.setHome_vote_id(o_ev.getInt("home_vote_id"));
								game.setSecondHalfStarted(o_ev.getString("SecondHalfStarted"));
								game.setGameStarted(o_ev.getString("GameStarted"));
								game.setAway_vote(o_ev.getInt("away_vote"));
								game.setEvent_status(o_ev.getString("event_status"));
								game.setFirstHalfEnded(o_ev.getString("FirstHalfEnded"));
								game.setEvent_venue(o_ev.getString("event_venue"));
								game.setAway_team(o_ev.getString("away_team"));
								game.setSecondHalfEnded(o_ev.getString("SecondHalfEnded"));
								game.setEvent_id(o_ev.getInt("event_id"));
								game.setHome_id(o_ev.getInt("home_id"));
								game.setAway_vote_id(o_ev.getInt("away_vote_id"));
								game.setTeam_start_data(o_ev.getString("start_date"));
								game.setStatus_type(o_ev.getString("status_type"));
								game.setHome_name(o_ev.getString("home_name"));
								game.setReferee_cn_name(o_ev.getString("referee_cn_name"));
								game.setStaturs_id(o_ev.getInt("status_id"));
								game.setHome_formation(o_ev.getString("home_formation"));
								game.setVideo_exsit(o_ev.getInt("video_exsit"));
								game.setHome_score(o_ev.getString("home_score"));
								game.setDate(o_ev.getString("date"));
								game.setAway_id(o_ev.getInt("away_id"));
								game.setHome_team(o_ev.getString("home_team"));
								game.setAway_formation(o_ev.getString("away_formation"));
								game.setNews_exsit(o_ev.getInt("news_exsit"));
								game.setReferee_name(o_ev.getString("referee_name"));
								game.setHome_vote(o_ev.getInt("home_vote"));
								game.setLeague_name(o_ev.getString("league_name"));
								game.setEvent_spectators(o_ev.getString("event_spectators"));
								game.setAway_score(o_ev.getString("away_score"));
								game.setAway_name(o_ev.getString("away_name"));
								// Type 1 attaches the game directly to the post instead of through
								// an event comment.
								p.setGame(game);
							} else if (type == 2) {
								JSONObject o_ne = o_p.getJSONObject("news");
								News news = new News();
								news.setCommentcount(o_ne.getString("commentcount"));
								news.setDate_create(o_ne.getString("date_create"));
								news.setOriginal_url(o_ne.getString("original_url"));
								news.setTitle(o_ne.getString("title"));
								news.setDate_publish(o_ne.getString("date_publish"));
								// The JSON key "abstract" goes to setAbstractS.
								news.setAbstractS(o_ne.getString("abstract"));
								news.setAuthor(o_ne.getString("author"));
								news.setSmall_image(o_ne.getString("small_image"));
								news.setOriginal(o_ne.getString("original"));
								news.setContent(o_ne.getString("content"));
								news.setType(o_ne.getString("type"));
								news.setId(o_ne.getInt("id"));
								p.setNews(news);
							} else if (type == 3) {
								// newscomment
								JSONObject o_newscomment = o_p
										.getJSONObject("newscomment");
								// An attached news comment keeps only its ids, news type and news
								// item. No content or author is read.
								NewsComment newscomment = new NewsComment();
								newscomment.setNews_id(o_newscomment
										.getInt("news_id"));
								newscomment.setNews_type(o_newscomment
										.getInt("news_type"));
								newscomment.setId(o_newscomment.getInt("id"));
								News news = new News();
								JSONObject o_ne = o_newscomment
										.getJSONObject("news");
								news.setCommentcount(o_ne
										.getString("commentcount"));
								news.setDate_create(o_ne
										.getString("date_create"));
								news.setOriginal_url(o_ne
										.getString("original_url"));
								news.setTitle(o_ne.getString("title"));
								news.setDate_publish(o_ne
										.getString("date_publish"));
								news.setAbstractS(o_ne.getString("abstract"));
								news.setAuthor(o_ne.getString("author"));
								news.setSmall_image(o_ne
										.getString("small_image"));
								news.setOriginal(o_ne.getString("original"));
								news.setContent(o_ne.getString("content"));
								news.setType(o_ne.getString("type"));
								news.setId(o_ne.getInt("id"));
								newscomment.setNews(news);
								p.setNewscomment(newscomment);
							} else if (type == 4) {
								JSONObject o_video = o_p.getJSONObject("video");
								Video video = new Video();
								video.setTitle(o_video.getString("title"));
								video.setUrl(o_video.getString("url"));
								video.setAbstractS(o_video.getString("abstract"));
								video.setAuthor(o_video.getString("author"));
								video.setImage_small(o_video.getString("image_small"));
								video.setId(o_video.getInt("id"));
								video.setCommentcount(o_video.getString("commentcount"));
								video.setDate_publish(o_video.getString("date_publish"));
								video.setOriginal(o_video.getString("original"));
								// A plain video attachment sits directly on the post.
								p.setVideo(video);
							} else if (type == 5) {
								// videocomment
								JSONObject o_videocomment = o_p
										.getJSONObject("videocomment");
								VideoComment videocomment = new VideoComment();
								// The video comment's parent id is read from "news_id", the same
								// key news comments use.
								videocomment.setNews_id(o_videocomment
										.getInt("news_id"));
								Video video = new Video();
								JSONObject o_video = o_videocomment
										.getJSONObject("video");
								video.setTitle(o_video.getString("title"));
								video.setUrl(o_video.getString("url"));
								video.setAbstractS(o_video
										.getString("abstract"));
								video.setAuthor(o_video.getString("author"));
								video.setImage_small(o_video
										.getString("image_small"));
								video.setId(o_video.getInt("id"));
								video.setCommentcount(o_video
										.getString("commentcount"));
								video.setDate_publish(o_video
										.getString("date_publish"));
								video.setOriginal(o_video.getString("original"));
								videocomment.setVideo(video);
								videocomment.setNews_type(o_videocomment
										.getInt("news_type"));
								videocomment.setId(o_videocomment.getInt("id"));
								p.setVideocomment(videocomment);
							}
							// The notice user is the liker read from publishvote, and the post
							// carries its author separately.
							n.setUser(ui);
							n.setPublish(p);
							appContext.list_notice.add(n);
						}
					} else if (obj.getInt("type") == 2) {
						// 赛事评论;
						if (!obj.toString().contains("\"eventcomment\":\"")) {
							// Type 2, a comment on an event. The entry is skipped when
							// eventcomment is a string value. Otherwise the comment is read in
							// full, with its content, time, game and author.
							JSONObject o_eve = obj.getJSONObject("eventcomment");
							EventComment eve = new EventComment();
							eve.setEvent_id(o_eve.getInt("event_id"));
							eve.setContent(o_eve.getString("content"));
							eve.setCreated_time(o_eve.getString("created_time"));
							eve.setId(o_eve.getInt("id"));
							JSONObject o_ev = o_eve.getJSONObject("event");
							Game game = new Game();
							game.setGameEnded(o_ev.getString("GameEnded"));
							game.setHome_vote_id(o_ev.getInt("home_vote_id"));
							game.setSecondHalfStarted(o_ev.getString("SecondHalfStarted"));
							game.setGameStarted(o_ev.getString("GameStarted"));
							game.setAway_vote(o_ev.getInt("away_vote"));
							game.setEvent_status(o_ev.getString("event_status"));
							game.setFirstHalfEnded(o_ev.getString("FirstHalfEnded"));
							game.setEvent_venue(o_ev.getString("event_venue"));
							game.setAway_team(o_ev.getString("away_team"));
							game.setSecondHalfEnded(o_ev.getString("SecondHalfEnded"));
							game.setEvent_id(o_ev.getInt("event_id"));
							game.setHome_id(o_ev.getInt("home_id"));
							game.setAway_vote_id(o_ev.getInt("away_vote_id"));
							game.setTeam_start_data(o_ev.getString("start_date"));
							game.setStatus_type(o_ev.getString("status_type"));
							game.setHome_name(o_ev.getString("home_name"));
							game.setReferee_cn_name(o_ev.getString("referee_cn_name"));
							game.setStaturs_id(o_ev.getInt("status_id"));
							game.setHome_formation(o_ev.getString("home_formation"));
							game.setVideo_exsit(o_ev.getInt("video_exsit"));
							game.setHome_score(o_ev.getString("home_score"));
							game.setDate(o_ev.getString("date"));
							game.setAway_id(o_ev.getInt("away_id"));
							game.setHome_team(o_ev.getString("home_team"));
							game.setAway_formation(o_ev.getString("away_formation"));
							game.setNews_exsit(o_ev.getInt("news_exsit"));
							game.setReferee_name(o_ev.getString("referee_name"));
							game.setHome_vote(o_ev.getInt("home_vote"));
							game.setLeague_name(o_ev.getString("league_name"));
							game.setEvent_spectators(o_ev.getString("event_spectators"));
							game.setAway_score(o_ev.getString("away_score"));
							game.setAway_name(o_ev.getString("away_name"));
							// The game hangs off the comment, which the notice reaches through
							// setEventComment.
							eve.setGame(game);
							// The commenter is set on both the comment and the notice, so the list
							// row and the detail screen read the same User bean.
							JSONObject o_user = o_eve.getJSONObject("user");
							User u = new User();
							u.setCity_str(o_user.getString("city"));
							u.setGender(o_user.getString("gender"));
							u.setIntegral(String.valueOf(o_user.getInt("integral")));
							u.setUser_id(o_user.getInt("id"));
							u.setFans(String.valueOf(o_user.getInt("fans")));
							u.setBirthday(o_user.getString("birthday"));
							u.setFollowers(o_user.getString("followers"));
							u.setAvatar(o_user.getString("avatar"));
							u.setSignature(o_user.getString("signature"));
							u.setCreated_time(o_user.getString("created_time"));
							u.setPosition(o_user.getString("position"));
							u.setNickname(o_user.getString("nickname"));
							// Same comma join of favourite team ids as above.
							JSONArray arr_team = o_user.getJSONArray("fav_team");
							StringBuffer sb_teamid = new StringBuffer();
							for (int t = 0; t < arr_team.length(); t++) {
								JSONObject o_team = arr_team.getJSONObject(t);
								if (t == arr_team.length() - 1) {
									sb_teamid.append(String.valueOf(o_team.getInt("id")));
								} else {
									sb_teamid.append(String.valueOf(o_team.getInt("id")) + ",");
								}
							}
							u.setFav_team(sb_teamid.toString());
							eve.setUser(u);
							n.setUser(u);
							n.setEventComment(eve);
							appContext.list_notice.add(n);
						}
					} else if (obj.getInt("type") == 7) {
						// 资讯评论
						if (!obj.toString().contains("\"newscomment\":\"")) {
							// Type 7, a comment on a news item. It has the same shape as the event
							// comment case but holds a news comment and its news item, and it is
							// skipped when newscomment is a string value.
							JSONObject o_newscomment = obj.getJSONObject("newscomment");
							NewsComment newscomment = new NewsComment();
							newscomment.setContent(o_newscomment.getString("content"));
							newscomment.setNews_id(o_newscomment.getInt("news_id"));
							newscomment.setCreated_time(o_newscomment.getString("created_time"));
							newscomment.setNews_type(o_newscomment.getInt("news_type"));
							newscomment.setId(o_newscomment.getInt("id"));
							JSONObject o_ne = o_newscomment.getJSONObject("news");
							News news = new News();
							news.setCommentcount(o_ne.getString("commentcount"));
							news.setDate_create(o_ne.getString("date_create"));
							news.setOriginal_url(o_ne.getString("original_url"));
							news.setTitle(o_ne.getString("title"));
							news.setDate_publish(o_ne.getString("date_publish"));
							news.setAbstractS(o_ne.getString("abstract"));
							news.setAuthor(o_ne.getString("author"));
							news.setSmall_image(o_ne.getString("small_image"));
							news.setOriginal(o_ne.getString("original"));
							news.setContent(o_ne.getString("content"));
							news.setType(o_ne.getString("type"));
							news.setId(o_ne.getInt("id"));
							newscomment.setNews(news);
							// The commenter becomes both the comment's user and the notice's user.
							JSONObject o_user = o_newscomment.getJSONObject("user");
							User u = new User();
							u.setCity_str(o_user.getString("city"));
							u.setGender(o_user.getString("gender"));
							u.setIntegral(String.valueOf(o_user.getInt("integral")));
							u.setUser_id(o_user.getInt("id"));
							u.setFans(String.valueOf(o_user.getInt("fans")));
							u.setBirthday(o_user.getString("birthday"));
							u.setFollowers(o_user.getString("followers"));
							u.setAvatar(o_user.getString("avatar"));
							u.setSignature(o_user.getString("signature"));
							u.setCreated_time(o_user.getString("created_time"));
							u.setPosition(o_user.getString("position"));
							u.setNickname(o_user.getString("nickname"));
							JSONArray arr_team = o_user.getJSONArray("fav_team");
							StringBuffer sb_teamid = new StringBuffer();
							for (int t = 0; t < arr_team.length(); t++) {
								JSONObject o_team = arr_team.getJSONObject(t);
								if (t == arr_team.length() - 1) {
									sb_teamid.append(String.valueOf(o_team.getInt("id")));
								} else {
									sb_teamid.append(String.valueOf(o_team.getInt("id")) + ",");
								}
							}
							u.setFav_team(sb_teamid.toString());
							newscomment.setUser(u);
							n.setUser(u);
							n.setNewsComment(newscomment);
							appContext.list_notice.add(n);
						}
					} else if (obj.getInt("type") == 8) {
						// 视频评论
						if (!obj.toString().contains("\"videocomment\":\"")) {
							// Type 8, a comment on a video. It holds a video comment, its video
							// and the commenter, and it is skipped when videocomment is a string
							// value.
							JSONObject o_videocomment = obj.getJSONObject("videocomment");
							VideoComment videocomment = new VideoComment();
							videocomment.setContent(o_videocomment.getString("content"));
							videocomment.setNews_id(o_videocomment.getInt("news_id"));
							videocomment.setCreated_time(o_videocomment.getString("created_time"));
							videocomment.setNews_type(o_videocomment.getInt("news_type"));
							videocomment.setId(o_videocomment.getInt("id"));
							JSONObject o_video = o_videocomment.getJSONObject("video");
							Video video = new Video();
							video.setTitle(o_video.getString("title"));
							video.setUrl(o_video.getString("url"));
							video.setAbstractS(o_video.getString("abstract"));
							video.setAuthor(o_video.getString("author"));
							video.setImage_small(o_video.getString("image_small"));
							video.setId(o_video.getInt("id"));
							video.setCommentcount(o_video.getString("commentcount"));
							video.setDate_publish(o_video.getString("date_publish"));
							video.setOriginal(o_video.getString("original"));
							videocomment.setVideo(video);
							// The commenter becomes both the comment's user and the notice's user,
							// as in the news case.
							JSONObject o_user = o_videocomment.getJSONObject("user");
							User u = new User();
							u.setCity_str(o_user.getString("city"));
							u.setGender(o_user.getString("gender"));
							u.setIntegral(String.valueOf(o_user.getInt("integral")));
							u.setUser_id(o_user.getInt("id"));
							u.setFans(String.valueOf(o_user.getInt("fans")));
							u.setBirthday(o_user.getString("birthday"));
							u.setFollowers(o_user.getString("followers"));
							u.setAvatar(o_user.getString("avatar"));
							u.setSignature(o_user.getString("signature"));
							u.setCreated_time(o_user.getString("created_time"));
							u.setPosition(o_user.getString("position"));
							u.setNickname(o_user.getString("nickname"));
							JSONArray arr_team = o_user.getJSONArray("fav_team");
							StringBuffer sb_teamid = new StringBuffer();
							for (int t = 0; t < arr_team.length(); t++) {
								JSONObject o_team = arr_team.getJSONObject(t);
								if (t == arr_team.length() - 1) {
									sb_teamid.append(String.valueOf(o_team.getInt("id")));
								} else {
									sb_teamid.append(String.valueOf(o_team.getInt("id")) + ",");
								}
							}
							u.setFav_team(sb_teamid.toString());
							videocomment.setUser(u);
							n.setUser(u);
							n.setVideoComment(videocomment);
							appContext.list_notice.add(n);
						}
					} else if (obj.getInt("type") == 5
							|| obj.getInt("type") == 4) {
						// 动态评论点赞  动态评论
						if (!obj.toString().contains(
								"\"publishcomment\":\"评论已删除\"")) {
							// Types 4 and 5 share one parse. The entry is skipped when
							// publishcomment is the text "评论已删除" (comment deleted). Otherwise it
							// reads the comment, its post, the post's author, the post's
							// attachment and the commenter.
							JSONObject publishcomment = obj
									.getJSONObject("publishcomment");
							PublishComment p_c = new PublishComment();
							p_c.setContent(publishcomment.getString("content"));
							p_c.setCreated_time(publishcomment
									.getString("created_time"));
							p_c.setId(publishcomment.getInt("id"));
							JSONObject o_p = publishcomment
									.getJSONObject("publish");
							Publish p = new Publish();
							p.setVotecount(o_p.getInt("votecount"));
							p.setCommentcount(o_p.getInt("commentcount"));
							p.setType_name(o_p.getString("type_name"));
							p.setContent(o_p.getString("content"));
							p.setObjid(o_p.getInt("objid"));
							p.setCreated_time(o_p.getString("created_time"));
							p.setType(o_p.getInt("type"));
							p.setId(o_p.getInt("id"));
							// Author of the commented post, stored on the Publish bean.
							JSONObject user = o_p.getJSONObject("user");
							User u = new User();
							u.setCity_str(user.getString("city"));
							u.setGender(user.getString("gender"));
							u.setIntegral(String.valueOf(user.getInt("integral"))); // 球币
							u.setUser_id(user.getInt("id"));
							u.setFans(String.valueOf(user.getInt("fans")));
							u.setBirthday(user.getString("birthday"));
							u.setFollowers(user.getString("followers"));
							u.setAvatar(user.getString("avatar"));
							u.setSignature(user.getString("signature"));
							u.setCreated_time(user.getString("created_time"));
							u.setPosition(user.getString("position"));
							u.setNickname(user.getString("nickname"));
							// Same comma join of favourite team ids.
							JSONArray arr_team = user.getJSONArray("fav_team");
							StringBuffer sb_teamid = new StringBuffer();
							for (int t = 0; t < arr_team.length(); t++) {
								JSONObject o_team = arr_team.getJSONObject(t);
								if (t == arr_team.length() - 1) {
									sb_teamid.append(String.valueOf(o_team
											.getInt("id")));
								} else {
									sb_teamid.append(String.valueOf(o_team
											.getInt("id")) + ",");
								}
							}
							u.setFav_team(sb_teamid.toString()); // 收藏球队
							p.setUser(u);
							// The attachment is chosen by post type exactly as in the like case: 0
							// to 5 each read one object, and other values attach nothing.
							int type = o_p.getInt("type");
							if (type == 0) {
								JSONObject o_eve = o_p
										.getJSONObject("eventcomment");
								EventComment eve = new EventComment();
								eve.setEvent_id(o_eve.getInt("event_id"));
								JSONObject o_ev = o_eve.getJSONObject("event");
								Game game = new Game();
								game.setGameEnded(o_ev.getString("GameEnded"));
								game.setHome_vote_id(o_ev
										.getInt("home_vote_id"));
								game.setSecondHalfStarted(o_ev
										.getString("SecondHalfStarted"));
								game.setGameStarted(o_ev
										.getString("GameStarted"));
								game.setAway_vote(o_ev.getInt("away_vote"));
								game.setEvent_status(o_ev
										.getString("event_status"));
								game.setFirstHalfEnded(o_ev
										.getString("FirstHalfEnded"));
								game.setEvent_venue(o_ev
										.getString("event_venue"));
								game.setAway_team(o_ev.getString("away_team"));
								game.setSecondHalfEnded(o_ev
										.getString("SecondHalfEnded"));
								game.setEvent_id(o_ev.getInt("event_id"));
								game.setHome_id(o_ev.getInt("home_id"));
								game.setAway_vote_id(o_ev
										.getInt("away_vote_id"));
								game.setTeam_start_data(o_ev
										.getString("start_date"));
								game.setStatus_type(o_ev
										.getString("status_type"));
								game.setHome_name(o_ev.getString("home_name"));
								game.setReferee_cn_name(o_ev
										.getString("referee_cn_name"));
								game.setStaturs_id(o_ev.getInt("status_id"));
								game.setHome_formation(o_ev
										.getString("home_formation"));
								game.setVideo_exsit(o_ev.getInt("video_exsit"));
								game.setHome_score(o_ev.getString("home_score"));
								game.setDate(o_ev.getString("date"));
								game.setAway_id(o_ev.getInt("away_id"));
								game.setHome_team(o_ev.getString("home_team"));
								game.setAway_formation(o_ev
										.getString("away_formation"));
								game.setNews_exsit(o_ev.getInt("news_exsit"));
								game.setReferee_name(o_ev
										.getString("referee_name"));
								game.setHome_vote(o_ev.getInt("home_vote"));
								game.setLeague_name(o_ev
										.getString("league_name"));
								game.setEvent_spectators(o_ev
										.getString("event_spectators"));
								game.setAway_score(o_ev.getString("away_score"));
								game.setAway_name(o_ev.getString("away_name"));
								eve.setGame(game);
								eve.setId(o_eve.getInt("id"));
								p.setEventcomment(eve);
							} else if (type == 1) {
								JSONObject o_ev = o_p.getJSONObject("event");
								Game game = new Game();
								game.setGameEnded(o_ev.getString("GameEnded"));
								game.setHome_vote_id(o_ev
										.getInt("home_vote_id"));
								game.setSecondHalfStarted(o_ev
										.getString("SecondHalfStarted"));
								game.setGameStarted(o_ev
										.getString("GameStarted"));
								game.setAway_vote(o_ev.getInt("away_vote"));
								game.setEvent_status(o_ev
										.getString("event_status"));
								game.setFirstHalfEnded(o_ev
										.getString("FirstHalfEnded"));
								game.setEvent_venue(o_ev
										.getString("event_venue"));
								game.setAway_team(o_ev.getString("away_team"));
								game.setSecondHalfEnded(o_ev
										.getString("SecondHalfEnded"));
								game.setEvent_id(o_ev.getInt("event_id"));
								game.setHome_id(o_ev.getInt("home_id"));
								game.setAway_vote_id(o_ev
										.getInt("away_vote_id"));
								game.setTeam_start_data(o_ev
										.getString("start_date"));
								game.setStatus_type(o_ev
										.getString("status_type"));
								game.setHome_name(o_ev.getString("home_name"));
								game.setReferee_cn_name(o_ev
										.getString("referee_cn_name"));
								game.setStaturs_id(o_ev.getInt("status_id"));
								game.setHome_formation(o_ev
										.getString("home_formation"));
								game.setVideo_exsit(o_ev.getInt("video_exsit"));
								game.setHome_score(o_ev.getString("home_score"));
								game.setDate(o_ev.getString("date"));
								game.setAway_id(o_ev.getInt("away_id"));
								game.setHome_team(o_ev.getString("home_team"));
								game.setAway_formation(o_ev
										.getString("away_formation"));
								game.setNews_exsit(o_ev.getInt("news_exsit"));
								game.setReferee_name(o_ev
										.getString("referee_name"));
								game.setHome_vote(o_ev.getInt("home_vote"));
								game.setLeague_name(o_ev
										.getString("league_name"));
								game.setEvent_spectators(o_ev
										.getString("event_spectators"));
								game.setAway_score(o_ev.getString("away_score"));
								game.setAway_name(o_ev.getString("away_name"));
								p.setGame(game);
							} else if (type == 2) {
								JSONObject o_ne = o_p.getJSONObject("news");
								News news = new News();
								news.setCommentcount(o_ne
										.getString("commentcount"));
								news.setDate_create(o_ne
										.getString("date_create"));
								news.setOriginal_url(o_ne
										.getString("original_url"));
								news.setTitle(o_ne.getString("title"));
								news.setDate_publish(o_ne
										.getString("date_publish"));
								news.setAbstractS(o_ne.getString("abstract"));
								news.setAuthor(o_ne.getString("author"));
								news.setSmall_image(o_ne
										.getString("small_image"));
								news.setOriginal(o_ne.getString("original"));
								news.setContent(o_ne.getString("content"));
								news.setType(o_ne.getString("type"));
								news.setId(o_ne.getInt("id"));
								p.setNews(news);
							} else if (type == 3) {
								// newscomment
								JSONObject o_newscomment = o_p
										.getJSONObject("newscomment");
								NewsComment newscomment = new NewsComment();
								newscomment.setNews_id(o_newscomment
										.getInt("news_id"));
								newscomment.setNews_type(o_newscomment
										.getInt("news_type"));
								newscomment.setId(o_newscomment.getInt("id"));
								News news = new News();
								JSONObject o_ne = o_newscomment
										.getJSONObject("news");
								news.setCommentcount(o_ne
										.getString("commentcount"));
								news.setDate_create(o_ne
										.getString("date_create"));
								news.setOriginal_url(o_ne
										.getString("original_url"));
								news.setTitle(o_ne.getString("title"));
								news.setDate_publish(o_ne
										.getString("date_publish"));
								news.setAbstractS(o_ne.getString("abstract"));
								news.setAuthor(o_ne.getString("author"));
								news.setSmall_image(o_ne
										.getString("small_image"));
								news.setOriginal(o_ne.getString("original"));
								news.setContent(o_ne.getString("content"));
								news.setType(o_ne.getString("type"));
								news.setId(o_ne.getInt("id"));
								newscomment.setNews(news);
								p.setNewscomment(newscomment);
							} else if (type == 4) {
								JSONObject o_video = o_p.getJSONObject("video");
								Video video = new Video();
								video.setTitle(o_video.getString("title"));
								video.setUrl(o_video.getString("url"));
								video.setAbstractS(o_video.getString("abstract"));
								video.setAuthor(o_video.getString("author"));
								video.setImage_small(o_video
										.getString("image_small"));
								video.setId(o_video.getInt("id"));
								video.setCommentcount(o_video
										.getString("commentcount"));
								video.setDate_publish(o_video
										.getString("date_publish"));
								video.setOriginal(o_video.getString("original"));
								p.setVideo(video);
							} else if (type == 5) {
								// videocomment
								JSONObject o_videocomment = o_p
										.getJSONObject("videocomment");
								VideoComment videocomment = new VideoComment();
								videocomment.setNews_id(o_videocomment
										.getInt("news_id"));
								Video video = new Video();
								JSONObject o_video = o_videocomment
										.getJSONObject("video");
								video.setTitle(o_video.getString("title"));
								video.setUrl(o_video.getString("url"));
								video.setAbstractS(o_video
										.getString("abstract"));
								video.setAuthor(o_video.getString("author"));
								video.setImage_small(o_video
										.getString("image_small"));
								video.setId(o_video.getInt("id"));
								video.setCommentcount(o_video
										.getString("commentcount"));
								video.setDate_publish(o_video
										.getString("date_publish"));
								video.setOriginal(o_video.getString("original"));
								videocomment.setVideo(video);
								videocomment.setNews_type(o_videocomment
										.getInt("news_type"));
								videocomment.setId(o_videocomment.getInt("id"));
								p.setVideocomment(videocomment);
							}
							// The post is attached to the comment, not to the notice; the notice
							// holds the comment, which holds the post.
							p_c.setPublish(p);
							// The commenter from publishcomment becomes both the comment's user
							// and the notice's user, while the post keeps its own author.
							JSONObject user_pro = publishcomment
									.getJSONObject("user");
							User ui = new User();
							ui.setCity_str(user_pro.getString("city"));
							ui.setGender(user_pro.getString("gender"));
							ui.setIntegral(String.valueOf(user_pro
									.getInt("integral"))); // 球币
							ui.setUser_id(user_pro.getInt("id"));
							ui.setFans(String.valueOf(user_pro.getInt("fans")));
							ui.setBirthday(user_pro.getString("birthday"));
							ui.setFollowers(user_pro.getString("followers"));
							ui.setAvatar(user_pro.getString("avatar"));
							ui.setSignature(user_pro.getString("signature"));
							ui.setCreated_time(user_pro
									.getString("created_time"));
							ui.setPosition(user_pro.getString("position"));
							ui.setNickname(user_pro.getString("nickname"));
							// Same comma join of favourite team ids.
							JSONArray arr_team_pro = user_pro
									.getJSONArray("fav_team");
							StringBuffer sb_teamid_pro = new StringBuffer();
							for (int t = 0; t < arr_team_pro.length(); t++) {
								JSONObject o_team_pro = arr_team_pro
										.getJSONObject(t);
								if (t == arr_team_pro.length() - 1) {
									sb_teamid_pro.append(String
											.valueOf(o_team_pro.getInt("id")));
								} else {
									sb_teamid_pro.append(String
											.valueOf(o_team_pro.getInt("id"))
											+ ",");
								}
							}
							ui.setFav_team(sb_teamid_pro.toString()); // 收藏球队
							p_c.setUser(ui);
							n.setUser(ui);
							n.setPublishComment(p_c);
							appContext.list_notice.add(n);
						}
					} else if (obj.getInt("type") == 6) {
						// 回复动态
						if (!obj.toString().contains(
								"\"publish\":\"动态已删除\"")) {
							// Type 6, a reply to a post. The entry is skipped when publish is the
							// text "动态已删除" (post deleted). Otherwise it reads the post, its author
							// and its attachment.
							JSONObject o_p = obj.getJSONObject("publish");
							Publish p = new Publish();
							p.setVotecount(o_p.getInt("votecount"));
							p.setCommentcount(o_p.getInt("commentcount"));
							p.setType_name(o_p.getString("type_name"));
							p.setContent(o_p.getString("content"));
							p.setObjid(o_p.getInt("objid"));
							p.setCreated_time(o_p.getString("created_time"));
							p.setType(o_p.getInt("type"));
							p.setId(o_p.getInt("id"));
							JSONObject user = o_p.getJSONObject("user");
							User u = new User();
							u.setCity_str(user.getString("city"));
							u.setGender(user.getString("gender"));
							u.setIntegral(String.valueOf(user.getInt("integral"))); // 球币
							u.setUser_id(user.getInt("id"));
							u.setFans(String.valueOf(user.getInt("fans")));
							u.setBirthday(user.getString("birthday"));
							u.setFollowers(user.getString("followers"));
							u.setAvatar(user.getString("avatar"));
							u.setSignature(user.getString("signature"));
							u.setCreated_time(user.getString("created_time"));
							u.setPosition(user.getString("position"));
							u.setNickname(user.getString("nickname"));
							// Same comma join of favourite team ids.
							JSONArray arr_team = user.getJSONArray("fav_team");
							StringBuffer sb_teamid = new StringBuffer();
							for (int t = 0; t < arr_team.length(); t++) {
								JSONObject o_team = arr_team.getJSONObject(t);
								if (t == arr_team.length() - 1) {
									sb_teamid.append(String.valueOf(o_team.getInt("id")));
								} else {
									sb_teamid.append(String.valueOf(o_team.getInt("id")) + ",");
								}
							}
							u.setFav_team(sb_teamid.toString()); // 收藏球队
							p.setUser(u);
							// The attachment is chosen by post type as in the like and comment
							// cases.
							int type = o_p.getInt("type");
							if (type == 0) {
								JSONObject o_eve = o_p.getJSONObject("eventcomment");
								EventComment eve = new EventComment();
								eve.setEvent_id(o_eve.getInt("event_id"));
								JSONObject o_ev = o_eve.getJSONObject("event");
								Game game = new Game();
								game.setGameEnded(o_ev.getString("GameEnded"));
								game.setHome_vote_id(o_ev.getInt("home_vote_id"));
								game.setSecondHalfStarted(o_ev.getString("SecondHalfStarted"));
								game.setGameStarted(o_ev.getString("GameStarted"));
								game.setAway_vote(o_ev.getInt("away_vote"));
								game.setEvent_status(o_ev.getString("event_status"));
								game.setFirstHalfEnded(o_ev.getString("FirstHalfEnded"));
								game.setEvent_venue(o_ev.getString("event_venue"));
								game.setAway_team(o_ev.getString("away_team"));
								game.setSecondHalfEnded(o_ev.getString("SecondHalfEnded"));
								game.setEvent_id(o_ev.getInt("event_id"));
								game.setHome_id(o_ev.getInt("home_id"));
								game.setAway_vote_id(o_ev.getInt("away_vote_id"));
								game.setTeam_start_data(o_ev.getString("start_date"));
								game.setStatus_type(o_ev.getString("status_type"));
								game.setHome_name(o_ev.getString("home_name"));
								game.setReferee_cn_name(o_ev.getString("referee_cn_name"));
								game.setStaturs_id(o_ev.getInt("status_id"));
								game.setHome_formation(o_ev.getString("home_formation"));
								game.setVideo_exsit(o_ev.getInt("video_exsit"));
								game.setHome_score(o_ev.getString("home_score"));
								game.setDate(o_ev.getString("date"));
								game.setAway_id(o_ev.getInt("away_id"));
								game.setHome_team(o_ev.getString("home_team"));
								game.setAway_formation(o_ev.getString("away_formation"));
								game.setNews_exsit(o_ev.getInt("news_exsit"));
								game.setReferee_name(o_ev.getString("referee_name"));
								game.setHome_vote(o_ev.getInt("home_vote"));
								game.setLeague_name(o_ev.getString("league_name"));
								game.setEvent_spectators(o_ev.getString("event_spectators"));
								game.setAway_score(o_ev.getString("away_score"));
								game.setAway_name(o_ev.getString("away_name"));
								eve.setGame(game);
								eve.setId(o_eve.getInt("id"));
								p.setEventcomment(eve);
							} else if (type == 1) {
								JSONObject o_ev = o_p.getJSONObject("event");
								Game game = new Game();
								game.setGameEnded(o_ev.getString("GameEnded"));
								game.setHome_vote_id(o_ev.getInt("home_vote_id"));
								game.setSecondHalfStarted(o_ev.getString("SecondHalfStarted"));
								game.setGameStarted(o_ev.getString("GameStarted"));
								game.setAway_vote(o_ev.getInt("away_vote"));
								game.setEvent_status(o_ev.getString("event_status"));
								game.setFirstHalfEnded(o_ev.getString("FirstHalfEnded"));
								game.setEvent_venue(o_ev.getString("event_venue"));
								game.setAway_team(o_ev.getString("away_team"));
								game.setSecondHalfEnded(o_ev.getString("SecondHalfEnded"));
								game.setEvent_id(o_ev.getInt("event_id"));
								game.setHome_id(o_ev.getInt("home_id"));
								game.setAway_vote_id(o_ev.getInt("away_vote_id"));
								game.setTeam_start_data(o_ev.getString("start_date"));
								game.setStatus_type(o_ev.getString("status_type"));
								game.setHome_name(o_ev.getString("home_name"));
								game.setReferee_cn_name(o_ev.getString("referee_cn_name"));
								game.setStaturs_id(o_ev.getInt("status_id"));
								game.setHome_formation(o_ev.getString("home_formation"));
								game.setVideo_exsit(o_ev.getInt("video_exsit"));
								game.setHome_score(o_ev.getString("home_score"));
								game.setDate(o_ev.getString("date"));
								game.setAway_id(o_ev.getInt("away_id"));
								game.setHome_team(o_ev.getString("home_team"));
								game.setAway_formation(o_ev.getString("away_formation"));
								game.setNews_exsit(o_ev.getInt("news_exsit"));
								game.setReferee_name(o_ev.getString("referee_name"));
								game.setHome_vote(o_ev.getInt("home_vote"));
								game.setLeague_name(o_ev.getString("league_name"));
								game.setEvent_spectators(o_ev.getString("event_spectators"));
								game.setAway_score(o_ev.getString("away_score"));
								game.setAway_name(o_ev.getString("away_name"));
								p.setGame(game);
							} else if (type == 2) {
								JSONObject o_ne = o_p.getJSONObject("news");
								News news = new News();
								news.setCommentcount(o_ne.getString("commentcount"));
								news.setDate_create(o_ne.getString("date_create"));
								news.setOriginal_url(o_ne.getString("original_url"));
								news.setTitle(o_ne.getString("title"));
								news.setDate_publish(o_ne.getString("date_publish"));
								news.setAbstractS(o_ne.getString("abstract"));
								news.setAuthor(o_ne.getString("author"));
								news.setSmall_image(o_ne.getString("small_image"));
								news.setOriginal(o_ne.getString("original"));
								news.setContent(o_ne.getString("content"));
								news.setType(o_ne.getString("type"));
								news.setId(o_ne.getInt("id"));
								p.setNews(news);
							} else if (type == 3) {
								// newscomment
								JSONObject o_newscomment = o_p.getJSONObject("newscomment");
								NewsComment newscomment = new NewsComment();
								newscomment.setNews_id(o_newscomment.getInt("news_id"));
								newscomment.setNews_type(o_newscomment.getInt("news_type"));
								newscomment.setId(o_newscomment.getInt("id"));
								News news = new News();
								JSONObject o_ne = o_newscomment.getJSONObject("news");
								news.setCommentcount(o_ne.getString("commentcount"));
								news.setDate_create(o_ne.getString("date_create"));
								news.setOriginal_url(o_ne.getString("original_url"));
								news.setTitle(o_ne.getString("title"));
								news.setDate_publish(o_ne.getString("date_publish"));
								news.setAbstractS(o_ne.getString("abstract"));
								news.setAuthor(o_ne.getString("author"));
								news.setSmall_image(o_ne.getString("small_image"));
								news.setOriginal(o_ne.getString("original"));
								news.setContent(o_ne.getString("content"));
								news.setType(o_ne.getString("type"));
								news.setId(o_ne.getInt("id"));
								newscomment.setNews(news);
								p.setNewscomment(newscomment);
							} else if (type == 4) {
								JSONObject o_video = o_p.getJSONObject("video");
								Video video = new Video();
								video.setTitle(o_video.getString("title"));
								video.setUrl(o_video.getString("url"));
								video.setAbstractS(o_video.getString("abstract"));
								video.setAuthor(o_video.getString("author"));
								video.setImage_small(o_video.getString("image_small"));
								video.setId(o_video.getInt("id"));
								video.setCommentcount(o_video.getString("commentcount"));
								video.setDate_publish(o_video.getString("date_publish"));
								video.setOriginal(o_video.getString("original"));
								p.setVideo(video);
							} else if (type == 5) {
								// videocomment
								JSONObject o_videocomment = o_p.getJSONObject("videocomment");
								VideoComment videocomment = new VideoComment();
								videocomment.setNews_id(o_videocomment.getInt("news_id"));
								Video video = new Video();
								JSONObject o_video = o_videocomment.getJSONObject("video");
								video.setTitle(o_video.getString("title"));
								video.setUrl(o_video.getString("url"));
								video.setAbstractS(o_video.getString("abstract"));
								video.setAuthor(o_video.getString("author"));
								video.setImage_small(o_video.getString("image_small"));
								video.setId(o_video.getInt("id"));
								video.setCommentcount(o_video.getString("commentcount"));
								video.setDate_publish(o_video.getString("date_publish"));
								video.setOriginal(o_video.getString("original"));
								videocomment.setVideo(video);
								videocomment.setNews_type(o_videocomment.getInt("news_type"));
								videocomment.setId(o_videocomment.getInt("id"));
								p.setVideocomment(videocomment);
							}
							// Here the notice user is the post author read above, since this
							// branch reads no separate acting user.
							n.setUser(u);
							n.setPublish(p);
							appContext.list_notice.add(n);
						}
					}
				}
			} catch (JSONException e) {
				// Parse errors are only printed. The handler still calls notifyDataSetChanged
				// afterwards, so whatever was parsed is shown.
				e.printStackTrace();
			}
			// Runs even after a parse error and sends whichever ids were collected before it.
			getReadnotification();
		}
	}

	/**
	 * Click handler that takes a View. Only the return button is handled: it closes the screen
	 * with a right-slide transition, the mirror of the left slide used when opening detail
	 * screens.
	 */
	public void usernoticeClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.usernotice_btn_return:
			this.finish();
			overridePendingTransition(R.anim.translate_in_right,
					R.anim.translate_out_right);
			break;
		}
	}

	// 初始化通用ProgressDialog
	private void setProgressDialog(String strMsg) {
		// Builds the dialog only when none exists, then sets the message, cancelable flag and
		// spinner style on every call. Because it is cancelable, the user can dismiss it with back
		// while the request keeps running, and the reply is still handled.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(strMsg);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

}
