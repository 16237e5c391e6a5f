/*
 * Shows the signed-in user's profile header (avatar, shortcuts to task, history, notice and
 * settings screens, and an unread-notice badge) above a pull-to-refresh list of the user's
 * published items. getPublishData fetches a page of 10 items on a worker thread and posts the raw
 * JSON to userHandler on the main thread. setPublishData then parses it into Publish objects
 * inside appContext.list_publish, the list the adapter displays. After each non-empty page,
 * getPublishvotelistData requests vote flags for every loaded id, and setPublishvotelistData
 * merges them into the same list. The field flag decides whether a page replaces the list (0) or
 * is appended to it (1).
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.PublishListViewAdapter;
import com.selvedor.kanqiula.bean.EventComment;
import com.selvedor.kanqiula.bean.Game;
import com.selvedor.kanqiula.bean.News;
import com.selvedor.kanqiula.bean.NewsComment;
import com.selvedor.kanqiula.bean.Publish;
import com.selvedor.kanqiula.bean.User;
import com.selvedor.kanqiula.bean.Video;
import com.selvedor.kanqiula.bean.VideoComment;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.utils.BitmapManager;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi", "ValidFragment"})
@TargetApi(11)
public class UserInfoFragment_New extends Fragment implements OnClickListener {
	// Application object cast to AppContext; it owns list_publish and notice_count, which this
	// fragment reads and changes.
	private AppContext appContext = null;
	private SharedPreferences sharedPreferences;
	private PublishListViewAdapter adapter_publish = null;
	private PullToRefreshListView listView_publish = null;
	private ImageView imgbtn_top_face = null;
	private LinearLayout layout_top_task = null;
	private LinearLayout layout_top_history = null;
	private RelativeLayout layout_top_notice = null;
	private LinearLayout layout_top_more = null;
	private TextView txt_notice = null;
	private ImageView img_notice = null;
	private LayoutInflater inflater = null;
	private LinearLayout footer = null;
	// Page mode for the next request: 0 clears appContext.list_publish before parsing, 1 appends
	// and sends since_id. It is set on the main thread before getPublishData and read again on the
	// worker thread.
	private int flag = 0;
	private BitmapManager bitmapManager = null;
	private Intent intent = null;
	// Id cached from the "id" preference; onResume compares it with the stored value to detect
	// that another account has signed in.
	private int user_id = 0;
	// Set after a list item opens UserCommentActivity, so the next onResume calls
	// notifyDataSetChanged once and clears it.
	private boolean flag_intent = false;
	// Created in setBroadCastReceiver during onCreateView and unregistered in onDestroy.
	private Broadcast_Receiver broadcastReceiver = null;
	private final String FLAG_RECEIVER = "com.selvedor.kanqiula.receiver";
	// Last seen value of the "avatar_change" preference; onResume reloads the avatar only when the
	// stored value no longer equals this one.
	private String avatar_change = "";
	private ProgressDialog progressDialog;
	// Date text taken at the start of each request and appended to the "update" string shown when
	// the refresh completes.
	private String currentDate_publish;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext) getActivity().getApplicationContext();
		sharedPreferences = appContext.getSharedPreferences("kanqiula",
				Activity.MODE_PRIVATE);
		bitmapManager = new BitmapManager();
		avatar_change = sharedPreferences.getString("avatar_change", "");
		user_id = sharedPreferences.getInt("id", 0);
		// Runs before onCreateView, where initViews hands appContext.list_publish to the adapter.
		appContext.setListPublish();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewContanier = inflater.inflate(R.layout.fragment_userinfo_new,
				null);
		// The footer must exist before initViews, because initViews attaches it to the list.
		initFooter(viewContanier);
		initViews(viewContanier);
		// Runs after initViews because it writes to txt_notice, which initViews looks up.
		setBroadCastReceiver();
		return viewContanier;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
		// A different stored id means the account changed, so flag is reset to 0 and the old
		// user's items are replaced rather than appended to.
		if (user_id != sharedPreferences.getInt("id", 0)) {
			user_id = sharedPreferences.getInt("id", 0);
			flag = 0;
			setUser_face();
			getPublishData();

		}
		// Returning from the comment screen; items may have changed, so the adapter is refreshed
		// once.
		if (flag_intent) {
			adapter_publish.notifyDataSetChanged();
			flag_intent = false;
		}
		// Unlike the receiver, this also hides the badge when the count has dropped to zero.
		if (appContext.notice_count == 0) {
			txt_notice.setVisibility(View.GONE);
		} else {
			txt_notice.setVisibility(View.VISIBLE);
			txt_notice.setText(appContext.notice_count + "");
		}
		// The early return only skips the avatar reload below; the badge and list updates above
		// have already run.
		if (avatar_change.equals(sharedPreferences.getString(
				"avatar_change", ""))) {
			return;
		}
		avatar_change = sharedPreferences.getString("avatar_change", "");
		// After a 1000 ms delay the avatar is reloaded from the "avatar" preference. Unlike
		// setUser_face, the else branch resets to the default image when the value is empty or the
		// text "null".
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				String avatar = sharedPreferences.getString("avatar", "");
				if (avatar != null && !avatar.equals("null")
						&& !avatar.equals("")) {
					bitmapManager
							.loadBitmap(
									avatar,
									imgbtn_top_face,
									BitmapFactory.decodeResource(
											appContext.getResources(),
											R.drawable.defaultavatar80), "user",
									"users_type");
				} else {
					// setBackground exists only from API 16; older versions use
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= 16) {
						imgbtn_top_face
								.setBackground(appContext
										.getResources()
										.getDrawable(R.drawable.defaultavatar80));
					} else {
						imgbtn_top_face
								.setBackgroundDrawable(appContext
										.getResources()
										.getDrawable(R.drawable.defaultavatar80));
					}
				}

			}
		}, 1000);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver that setBroadCastReceiver registered on the same activity.
		getActivity().unregisterReceiver(broadcastReceiver);
		// Dismissing before the reference is dropped keeps the dialog from outliving the fragment
		// on screen.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void setBroadCastReceiver() {
		// Only shows the badge for a positive count; hiding it at zero is left to onResume and the
		// notice click handler.
		if (appContext.notice_count > 0) {
			txt_notice.setVisibility(View.VISIBLE);
			txt_notice.setText(appContext.notice_count + "");
		}
		broadcastReceiver = new Broadcast_Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(FLAG_RECEIVER);
		// Listens only for the FLAG_RECEIVER action; registration goes through
		// Constants.registerAppReceiver with the host activity.
		Constants.registerAppReceiver(getActivity(), broadcastReceiver, filter);
	}

	/**
	 * Fragment 消息提醒动态广播
	 */
	public class Broadcast_Receiver extends BroadcastReceiver {

		/**
		 * The intent's contents are ignored; the count is read from appContext.notice_count. A
		 * zero count leaves the badge as it is, so the badge is never hidden from here.
		 */
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (appContext.notice_count > 0) {
				txt_notice.setVisibility(View.VISIBLE);
				txt_notice.setText(appContext.notice_count + "");
			}
		}

	}

	public void initFooter(View view) {
		// Inflated with the application context, so the footer does not hold a reference to the
		// activity.
		inflater = LayoutInflater.from(appContext);
		footer = (LinearLayout) inflater.inflate(
				R.layout.pull_to_refresh_footer, null);
		footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A footer tap switches to append mode, so getPublishData sends since_id taken
				// from the last loaded item.
				flag = 1;
				getPublishData();
			}
		});
	}

	public void initViews(View view) {

		listView_publish = (PullToRefreshListView) view
				.findViewById(R.id.userinfo_main_listview_publish);
		imgbtn_top_face = (ImageView) view
				.findViewById(R.id.userinfo_main_imgbtn_face);
		layout_top_task = (LinearLayout) view
				.findViewById(R.id.userinfo_main_layout_task);
		layout_top_history = (LinearLayout) view
				.findViewById(R.id.userinfo_main_layout_history);
		layout_top_notice = (RelativeLayout) view
				.findViewById(R.id.userinfo_main_layout_notice);
		layout_top_more = (LinearLayout) view
				.findViewById(R.id.userinfo_main_layout_more);
		txt_notice = (TextView) view.findViewById(R.id.userinfo_main_txt_notice);
		// Looked up in the activity's layout, not the fragment's, so it is found only if the host
		// activity has already set a view containing that id.
		img_notice = (ImageView) getActivity().findViewById(
				R.id.personImg_notice);
		imgbtn_top_face.setOnClickListener(this);
		layout_top_task.setOnClickListener(this);
		layout_top_history.setOnClickListener(this);
		layout_top_notice.setOnClickListener(this);
		layout_top_more.setOnClickListener(this);
		// The adapter holds the shared list itself; later changes to appContext.list_publish
		// appear only after notifyDataSetChanged.
		adapter_publish = new PublishListViewAdapter(appContext.list_publish,
				appContext, getActivity(), "publish");
		// The footer is added before setAdapter; on older Android versions a footer added after
		// setAdapter is not accepted.
		listView_publish.addFooterView(footer);
		listView_publish.setAdapter(adapter_publish);
		listView_publish.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Item positions are shifted by one and position 0 is ignored, so row 1 maps to
				// list_publish index 0. For example, tapping arg2 = 3 sends position 2.
				int position = arg2 - 1;
				if (arg2 > 0) {
					intent = new Intent();
					intent.setClass(getActivity(), UserCommentActivity.class);
					// Only the index is passed, so the item at that index of the shared list must
					// not change before the comment screen reads it.
					intent.putExtra("position", position);
					intent.putExtra("flag_user", "publish");
					getActivity().startActivity(intent);
					// 设置Activity切换动画
					getActivity().overridePendingTransition(
							R.anim.translate_in_left,
							R.anim.translate_out_left);
					flag_intent = true;
					intent = null;
				}
			}
		});

		// Scroll callbacks are passed straight back to listView_publish's own methods, so its
		// pull-to-refresh handling still receives them while this listener is set.
		listView_publish.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView_publish.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listView_publish.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}

		});
		listView_publish
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull gesture reloads from the start, so flag is reset to 0 and the new
						// page replaces the list.
						flag = 0;
						getPublishData();
					}
				});
		// Initial load: default avatar first, then the first page of published items.
		setUser_face();
		getPublishData();

	}

	// Puts the default avatar in place at once, then after 1000 ms asks BitmapManager to load the
	// stored avatar into the same view, with the default bitmap as the fallback. If the preference
	// is empty or "null", the default simply stays.
	public void setUser_face() {
		if (Build.VERSION.SDK_INT >= 16) {
			imgbtn_top_face.setBackground(appContext.getResources().getDrawable(
					R.drawable.defaultavatar80));
		} else {
			imgbtn_top_face.setBackgroundDrawable(appContext.getResources()
					.getDrawable(R.drawable.defaultavatar80));
		}
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				String avatar = sharedPreferences.getString("avatar", "");
				if (avatar != null && !avatar.equals("null")
						&& !avatar.equals("")) {
					bitmapManager.loadBitmap(avatar, imgbtn_top_face,
							BitmapFactory.decodeResource(
									appContext.getResources(),
									R.drawable.defaultavatar80), "user",
							"users_type");
				}

			}
		}, 1000);
	}

	// Each case opens one screen with the same slide-in animation and then clears the shared
	// intent field.
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.userinfo_main_imgbtn_face:
			intent = new Intent();
			intent.setClass(getActivity(), UserInfoActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.translate_in_left,
					R.anim.translate_out_left);
			intent = null;
			break;

		case R.id.userinfo_main_layout_task:
			intent = new Intent();
			intent.setClass(getActivity(), UserTaskActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.translate_in_left,
					R.anim.translate_out_left);
			intent = null;
			break;
		case R.id.userinfo_main_layout_history:
			intent = new Intent();
			intent.setClass(getActivity(), UserHistoryActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.translate_in_left,
					R.anim.translate_out_left);
			intent = null;
			break;
		case R.id.userinfo_main_layout_notice:
			intent = new Intent();
			intent.setClass(getActivity(), UserNoticeActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.translate_in_left,
					R.anim.translate_out_left);
			// Opening the notice screen counts as reading the notices, so the count is zeroed and
			// both the fragment badge and the activity-level img_notice are hidden.
			appContext.notice_count = 0;
			txt_notice.setVisibility(View.GONE);
			img_notice.setVisibility(View.GONE);
			intent = null;
			break;
		case R.id.userinfo_main_layout_more:
			intent = new Intent();
			intent.setClass(getActivity(), SetupActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.translate_in_left,
					R.anim.translate_out_left);
			intent = null;
			break;
		default:
			break;
		}
	}

	// Receives results from both worker threads and runs them on the thread that constructed the
	// fragment. what is 1 for a publish page, 2 for vote flags and -1 for a failed request of
	// either kind.
	public Handler userHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 关闭ProgressDialog
			if (getActivity() != null && progressDialog != null
					&& !getActivity().isFinishing()) {
				// The dialog is dismissed for every message, including vote-list results that
				// arrive after the page itself has been handled.
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				// Ends the pull-to-refresh state, labelled with the date captured when the request
				// started, and then parses the page.
				listView_publish.onRefreshComplete(appContext.getResources()
						.getString(R.string.update) + currentDate_publish);
				setPublishData(msg.obj.toString());
				break;
			case 2:
				setPublishvotelistData(msg.obj.toString());
				break;
			// A failure from either request ends the refresh state and shows the "faild" string as
			// a toast.
			case -1:
				listView_publish.onRefreshComplete(appContext.getResources()
						.getString(R.string.update) + currentDate_publish);
				Constants
						.getToast(
								appContext,
								appContext.getResources().getString(
										R.string.faild), 1);
				break;
			default:
				break;
			}
		}
	};

	public void getPublishData() {

		// The dialog is only created and shown while the activity is alive. It is built lazily on
		// the first request and reused afterwards.
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (progressDialog == null)
				setProgressDialog(appContext.getResources().getString(
						R.string.loading));
			progressDialog.show();
		}
		currentDate_publish = Constants.getCurrentDay();

		// Without a network connection no thread is started; the dialog is closed, the refresh
		// state is ended and the failure toast is shown right away.
		if (appContext.isNetworkConnected()) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					Map<String, String> map = new HashMap<String, String>();
					map.put("auth", sharedPreferences.getString("auth", ""));
					// Pages hold at most 10 items.
					map.put("count", "10");
					// since_id is sent only in append mode with a non-empty list, and it holds the
					// id of the last loaded item. For example, with ids 50 down to 41 loaded, a
					// footer tap sends since_id 41.
					if (flag > 0 && appContext.list_publish.size() > 0) {
						map.put("since_id", appContext.list_publish
								.get(appContext.list_publish.size() - 1)
								.getId()
								+ "");
					}
					String resultJson = new HttpHelper().connectPost(
							"http://api.service.example/api/v2/publish/", map);
					Message msg = new Message();
					// A null response from HttpHelper is treated as failure and reported as what =
					// -1.
					if (resultJson == null) {
						msg.what = -1;
					} else {
						msg.what = 1;
						msg.obj = resultJson;
					}
					// The result is handed back through userHandler because this code runs on the
					// worker thread.
					userHandler.sendMessage(msg);
				}
			};
			thread.start();
		} else {
			// 关闭ProgressDialog
			if (getActivity() != null && progressDialog != null
					&& !getActivity().isFinishing()) {
				progressDialog.dismiss();
			}
			listView_publish.onRefreshComplete(appContext.getResources()
					.getString(R.string.update) + currentDate_publish);
			Constants.getToast(appContext, appContext.getResources().getString(
					R.string.faild), 1);
		}
	}

	public void setPublishData(String str) {
		// The list is cleared only at the moment the new page arrives, so the old items stay
		// visible while the request is in flight.
		if (flag == 0) {
			appContext.list_publish.clear();
		}
		// An empty page only refreshes the adapter; it skips parsing and the vote-flag request.
		if (str.equals("[]")) {
			adapter_publish.notifyDataSetChanged();
		} else {
			try {
				// Any missing key or wrong type throws JSONException, which ends the whole loop.
				// Items already added stay in the list.
				JSONArray jsonArray = new JSONArray(str);
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						Publish publish = new Publish();
						publish.setType_name(object.getString("type_name"));
						publish.setCreated_time(object
								.getString("created_time"));
						publish.setType(object.getInt("type"));
						publish.setId(object.getInt("id"));
						JSONObject publish_user_object = object
								.getJSONObject("user");
						User user = new User();
						user.setCity_str(publish_user_object.getString("city"));
						user.setGender(publish_user_object.getString("gender"));
						user.setIntegral(publish_user_object
								.getInt("integral")
								+ "");
						user.setUser_id(publish_user_object.getInt("id"));
						user.setFans(publish_user_object.getInt("fans") + "");
						user.setBirthday(publish_user_object
								.getString("birthday"));
						user.setFollowers(publish_user_object
								.getString("followers"));
						user.setAvatar(publish_user_object.getString("avatar"));
						user.setSignature(publish_user_object
								.getString("signature"));
						user.setCreated_time(publish_user_object
								.getString("created_time"));
						user.setPosition(publish_user_object
								.getString("position"));
						user.setNickname(publish_user_object
								.getString("nickname"));
						JSONArray jsonArray_favTeam = publish_user_object
								.getJSONArray("fav_team");
						// Favourite team ids are joined with commas and no trailing comma. For
						// example, fav_team entries with ids 3 and 7 give "3,7".
						StringBuffer fav_str = new StringBuffer();
						for (int m = 0; m < jsonArray_favTeam.length(); m++) {
							JSONObject fav_object = jsonArray_favTeam
									.getJSONObject(m);
							if (m == jsonArray_favTeam.length() - 1) {
								fav_str.append(fav_object.getInt("id") + "");
							} else {
								fav_str.append(fav_object.getInt("id") + ",");
							}
						}
						user.setFav_team(fav_str.toString());
						publish.setUser(user);
						// The type decides which nested object is read: 0 eventcomment, 1 event, 2
						// news, 3 newscomment, 4 video and 5 videocomment. Any other type keeps
						// only the base fields and the user.
						int type = object.getInt("type");
						if (type == 0) {
							// If the nested field holds a string instead of an object, the raw
							// text contains this pattern. That string is stored as flag_delete,
							// and the counts, content and nested object are not read.
							if (object.toString().contains(
									"\"eventcomment\":\"")) {
								publish.setFlag_delete(object
										.getString("eventcomment"));
							} else {
								publish.setCommentcount(object
										.getInt("commentcount"));
								publish.setVotecount(object.getInt("votecount"));
								publish.setContent(object.getString("content"));
								publish.setObjid(object.getInt("objid"));
								JSONObject publish_eventcomment_object = object
										.getJSONObject("eventcomment");
								EventComment eventComment = new EventComment();
								eventComment
										.setEvent_id(publish_eventcomment_object
												.getInt("event_id"));
								// The event nested inside the event comment is mapped field by
								// field into a Game, the same way the type 1 branch maps a
								// top-level event.
								JSONObject publish_event_object = publish_eventcomment_object
										.getJSONObject("event");
								Game game = new Game();
								game.setGameEnded(publish_event_object
										.getString("GameEnded"));
								game.setHome_vote_id(publish_event_object
										.getInt("home_vote_id"));
								game.setSecondHalfStarted(publish_event_object
										.getString("SecondHalfStarted"));
								game.setGameStarted(publish_event_object
										.getString("GameStarted"));
								game.setAway_vote(publish_event_object
										.getInt("away_vote"));
								game.setEvent_status(publish_event_object
										.getString("event_status"));
								game.setFirstHalfEnded(publish_event_object
										.getString("FirstHalfEnded"));
								game.setEvent_venue(publish_event_object
										.getString("event_venue"));
								game.setAway_team(publish_event_object
										.getString("away_team"));
								game.setSecondHalfEnded(publish_event_object
										.getString("SecondHalfEnded"));
								game.setEvent_id(publish_event_object
										.getInt("event_id"));
								game.setHome_id(publish_event_object
										.getInt("home_id"));
								game.setAway_vote_id(publish_event_object
										.getInt("away_vote_id"));
								game.setTeam_start_data(publish_event_object
										.getString("start_date"));
								game.setStatus_type(publish_event_object
										.getString("status_type"));
								game.setHome_name(publish_event_object
										.getString("home_name"));
								game.setReferee_cn_name(publish_event_object
										.getString("referee_cn_name"));
								game.setStaturs_id(publish_event_object
										.getInt("status_id"));
								game.setHome_formation(publish_event_object
										.getString("home_formation"));
								game.setVideo_exsit(publish_event_object
										.getInt("video_exsit"));
								game.setHome_score(publish_event_object
										.getString("home_score"));
								game.setDate(publish_event_object
										.getString("date"));
								game.setAway_id(publish_event_object
										.getInt("away_id"));
								game.setHome_team(publish_event_object
										.getString("home_team"));
								game.setAway_formation(publish_event_object
										.getString("away_formation"));
								game.setNews_exsit(publish_event_object
										.getInt("news_exsit"));
								game.setReferee_name(publish_event_object
										.getString("referee_name"));
								game.setHome_vote(publish_event_object
										.getInt("home_vote"));
								game.setLeague_name(publish_event_object
										.getString("league_name"));
								game.setEvent_spectators(publish_event_object
										.getString("event_spectators"));
								game.setAway_score(publish_event_object
										.getString("away_score"));
								game.setAway_name(publish_event_object
										.getString("away_name"));
								eventComment.setGame(game);
								eventComment.setId(publish_eventcomment_object
										.getInt("id"));
								publish.setEventcomment(eventComment);
							}
						} else if (type == 1) {
							// Same string-instead-of-object check as for type 0, here for the
							// event field.
							if (object.toString().contains("\"event\":\"")) {
								publish.setFlag_delete(object.getString("event"));
							} else {
								publish.setCommentcount(object
										.getInt("commentcount"));
								publish.setVotecount(object.getInt("votecount"));
								publish.setContent(object.getString("content"));
								publish.setObjid(object.getInt("objid"));
								JSONObject publishObject = object
										.getJSONObject("event");
								Game game = new Game();
								game.setGameEnded(publishObject
										.getString("GameEnded"));
								game.setHome_vote_id(publishObject
										.getInt("home_vote_id"));
								game.setSecondHalfStarted(publishObject
										.getString("SecondHalfStarted"));
								game.setGameStarted(publishObject
										.getString("GameStarted"));
								game.setAway_vote(publishObject
										.getInt("away_vote"));
								game.setEvent_status(publishObject
										.getString("event_status"));
								game.setFirstHalfEnded(publishObject
										.getString("FirstHalfEnded"));
								game.setEvent_venue(publishObject
										.getString("event_venue"));
								game.setAway_team(publishObject
										.getString("away_team"));
								game.setSecondHalfEnded(publishObject
										.getString("SecondHalfEnded"));
								game.setEvent_id(publishObject
										.getInt("event_id"));
								game.setHome_id(publishObject.getInt("home_id"));
								game.setAway_vote_id(publishObject
										.getInt("away_vote_id"));
								game.setTeam_start_data(publishObject
										.getString("start_date"));
								game.setStatus_type(publishObject
										.getString("status_type"));
								game.setHome_name(publishObject
										.getString("home_name"));
								game.setReferee_cn_name(publishObject
										.getString("referee_cn_name"));
								game.setStaturs_id(publishObject
										.getInt("status_id"));
								game.setHome_formation(publishObject
										.getString("home_formation"));
								game.setVideo_exsit(publishObject
										.getInt("video_exsit"));
								game.setHome_score(publishObject
										.getString("home_score"));
								game.setDate(publishObject.getString("date"));
								game.setAway_id(publishObject.getInt("away_id"));
								game.setHome_team(publishObject
										.getString("home_team"));
								game.setAway_formation(publishObject
										.getString("away_formation"));
								game.setNews_exsit(publishObject
										.getInt("news_exsit"));
								game.setReferee_name(publishObject
										.getString("referee_name"));
								game.setHome_vote(publishObject
										.getInt("home_vote"));
								game.setLeague_name(publishObject
										.getString("league_name"));
								game.setEvent_spectators(publishObject
										.getString("event_spectators"));
								game.setAway_score(publishObject
										.getString("away_score"));
								game.setAway_name(publishObject
										.getString("away_name"));
								publish.setGame(game);
							}
						} else if (type == 2) {
							// Same string-instead-of-object check, here for the news field.
							if (object.toString().contains("\"news\":\"")) {
								publish.setFlag_delete(object.getString("news"));
							} else {
								publish.setCommentcount(object
										.getInt("commentcount"));
								publish.setVotecount(object.getInt("votecount"));
								publish.setContent(object.getString("content"));
								publish.setObjid(object.getInt("objid"));
								JSONObject publish_news_object = object
										.getJSONObject("news");
								News news = new News();
								news.setCommentcount(publish_news_object
										.getString("commentcount"));
								news.setDate_create(publish_news_object
										.getString("date_create"));
								news.setOriginal_url(publish_news_object
										.getString("original_url"));
								news.setTitle(publish_news_object
										.getString("title"));
								news.setDate_publish(publish_news_object
										.getString("date_publish"));
								news.setAbstractS(publish_news_object
										.getString("abstract"));
								news.setAuthor(publish_news_object
										.getString("author"));
								news.setSmall_image(publish_news_object
										.getString("small_image"));
								news.setOriginal(publish_news_object
										.getString("original"));
								news.setContent(publish_news_object
										.getString("content"));
								news.setType(publish_news_object
										.getString("type"));
								news.setId(publish_news_object.getInt("id"));
								publish.setNews(news);
							}
						} else if (type == 3) {
							// Same check for the newscomment field. Otherwise the comment and the
							// news item it contains are both parsed.
							if (object.toString()
									.contains("\"newscomment\":\"")) {
								publish.setFlag_delete(object
										.getString("newscomment"));
							} else {
								publish.setCommentcount(object
										.getInt("commentcount"));
								publish.setVotecount(object.getInt("votecount"));
								publish.setContent(object.getString("content"));
								publish.setObjid(object.getInt("objid"));
								JSONObject publish_newscomment_object = object
										.getJSONObject("newscomment");
								NewsComment newsComment = new NewsComment();
								newsComment
										.setNews_id(publish_newscomment_object
												.getInt("news_id"));
								newsComment
										.setNews_type(publish_newscomment_object
												.getInt("news_type"));
								newsComment.setId(publish_newscomment_object
										.getInt("id"));
								News news = new News();
								JSONObject publish_news_object = publish_newscomment_object
										.getJSONObject("news");
								news.setCommentcount(publish_news_object
										.getString("commentcount"));
								news.setDate_create(publish_news_object
										.getString("date_create"));
								news.setOriginal_url(publish_news_object
										.getString("original_url"));
								news.setTitle(publish_news_object
										.getString("title"));
								news.setDate_publish(publish_news_object
										.getString("date_publish"));
								news.setAbstractS(publish_news_object
										.getString("abstract"));
								news.setAuthor(publish_news_object
										.getString("author"));
								news.setSmall_image(publish_news_object
										.getString("small_image"));
								news.setOriginal(publish_news_object
										.getString("original"));
								news.setContent(publish_news_object
										.getString("content"));
								news.setType(publish_news_object
										.getString("type"));
								news.setId(publish_news_object.getInt("id"));
								newsComment.setNews(news);
								publish.setNewscomment(newsComment);
							}
						} else if (type == 4) {
							// Same check for the video field.
							if (object.toString().contains("\"video\":\"")) {
								publish.setFlag_delete(object.getString("video"));
							} else {
								publish.setCommentcount(object
										.getInt("commentcount"));
								publish.setVotecount(object.getInt("votecount"));
								publish.setContent(object.getString("content"));
								publish.setObjid(object.getInt("objid"));
								JSONObject publish_video_object = object
										.getJSONObject("video");
								Video video = new Video();
								video.setTitle(publish_video_object
										.getString("title"));
								video.setUrl(publish_video_object
										.getString("url"));
								video.setAbstractS(publish_video_object
										.getString("abstract"));
								video.setAuthor(publish_video_object
										.getString("author"));
								video.setImage_small(publish_video_object
										.getString("image_small"));
								video.setId(publish_video_object.getInt("id"));
								video.setCommentcount(publish_video_object
										.getString("commentcount"));
								video.setDate_publish(publish_video_object
										.getString("date_publish"));
								video.setOriginal(publish_video_object
										.getString("original"));
								publish.setVideo(video);
							}
						} else if (type == 5) {
							// Same check for the videocomment field. Otherwise the comment and its
							// embedded video are both parsed.
							if (object.toString()
									.contains("\"videocomment\":\"")) {
								publish.setFlag_delete(object
										.getString("videocomment"));
							} else {
								publish.setCommentcount(object
										.getInt("commentcount"));
								publish.setVotecount(object.getInt("votecount"));
								publish.setContent(object.getString("content"));
								publish.setObjid(object.getInt("objid"));
								JSONObject publish_videocomment_object = object
										.getJSONObject("videocomment");
								VideoComment videoComment = new VideoComment();
								videoComment
										.setNews_id(publish_videocomment_object
												.getInt("news_id"));
								Video video = new Video();
								JSONObject publish_video_object = publish_videocomment_object
										.getJSONObject("video");
								video.setTitle(publish_video_object
										.getString("title"));
								video.setUrl(publish_video_object
										.getString("url"));
								video.setAbstractS(publish_video_object
										.getString("abstract"));
								video.setAuthor(publish_video_object
										.getString("author"));
								video.setImage_small(publish_video_object
										.getString("image_small"));
								video.setId(publish_video_object.getInt("id"));
								video.setCommentcount(publish_video_object
										.getString("commentcount"));
								video.setDate_publish(publish_video_object
										.getString("date_publish"));
								video.setOriginal(publish_video_object
										.getString("original"));
								videoComment.setVideo(video);
								videoComment
										.setNews_type(publish_videocomment_object
												.getInt("news_type"));
								videoComment.setId(publish_videocomment_object
										.getInt("id"));
								publish.setVideocomment(videoComment);
							}
						}
						// Every parsed item is appended in response order, after any items kept
						// from earlier pages.
						appContext.list_publish.add(publish);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even after a parse error, so items parsed before the failure are shown and
			// their vote flags are requested.
			adapter_publish.notifyDataSetChanged();
			getPublishvotelistData();
		}
	}

	public void getPublishvotelistData() {
		// Ids of every loaded item, not just the new page, are joined with a trailing comma. For
		// example, ids 12 and 9 give "12,9,". The string is built on the main thread before the
		// worker starts.
		final StringBuilder ids_str = new StringBuilder();
		for (Publish p : appContext.list_publish) {
			ids_str.append(p.getId() + ",");
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Map<String, String> map = new HashMap<String, String>();
				map.put("auth", sharedPreferences.getString("auth", ""));
				map.put("publish_ids", ids_str.toString());
				String resultJson = new HttpHelper().connectPost(
						"http://api.service.example/api/v2/publishvotelist/", map);
				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					// A successful response is tagged 2 so userHandler routes it to
					// setPublishvotelistData.
					msg.what = 2;
					msg.obj = resultJson;
				}
				userHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	// Expects a JSON object keyed by publish id as text; each item's flag_vote is set to the value
	// under its own id. A missing key throws, which leaves later items unchanged and skips the
	// adapter refresh.
	public void setPublishvotelistData(String str) {
		try {
			JSONObject object = new JSONObject(str);
			for (int m = 0; m < appContext.list_publish.size(); m++) {
				appContext.list_publish.get(m).setFlag_vote(
						object.getString(appContext.list_publish.get(m).getId()
								+ ""));
			}
			adapter_publish.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// getPublishData calls this only while progressDialog is null, so the message is set once. The
	// dialog can be cancelled by the user and shows a spinner.
	private void setProgressDialog(String message) {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

}
