/*
 * Shows the signed-in user's profile header and a paged list of that user's posts, and keeps both
 * in step with the server. onCreate first fills the header from values cached in
 * SharedPreferences, then starts loading the first page of posts. Each network call runs on its
 * own Thread and posts a Message to userHandler, which runs on the main thread and dispatches by
 * what: 1 for the profile, 2 for a page of posts, 3 for vote flags, -1 for any failed request.
 * Parsed posts go into appContext.list_publish_my, the list the adapter displays. Each loaded page
 * triggers a vote-list request for every post in that list. The field flag chooses whether a page
 * replaces the list or is appended to it, and flag_fresh chains a profile refresh into a reload of
 * the posts.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources.NotFoundException;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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
import com.selvedor.kanqiula.widget.PullToRefreshUserInfoListView;
import com.selvedor.kanqiula.widget.PullToRefreshUserInfoListView.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's NewApi check is suppressed and API 16 is targeted because View.setBackground, added in
 * API 16, is called only inside SDK_INT >= 16 branches; older devices take the
 * setBackgroundDrawable branches.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class UserInfoActivity extends BaseActivity implements OnClickListener {
	/**
	 * Besides being the post list, this view owns the header widgets, and initViews copies its
	 * public header fields into the fields below.
	 */
	private PullToRefreshUserInfoListView listView_userinfo = null;
	private RelativeLayout btn_return;
	private RelativeLayout btn_refresh;

	private TextView txt_name = null;
	private Button btn_change;
	private TextView txt_follower = null;
	private TextView txt_fan = null;
	private TextView txt_integer = null;
	private TextView txt_integerstr = null;
	private TextView txt_count = null;
	private TextView txt_quizright = null;
	private TextView txt_city = null;
	private TextView txt_position = null;
	private TextView txt_date = null;
	private TextView txt_signature = null;
	private LinearLayout layout_follower;
	private LinearLayout layout_fan;
	private LinearLayout layout_integer;
	/**
	 * Header toggle state for the integral box: 0 shows the integral value and label, 1 shows
	 * match count and win rate instead.
	 */
	private int flag_integer = 0;

	private ImageView userinfo_img_face = null;// 头像
	private ImageView userinfo_img_sex = null;// 性别
	private ImageView userinfo_vLine = null;
	private ImageView userinfo_team_one;
	private ImageView userinfo_team_two;
	private ImageView userinfo_team_three;

	/**
	 * One Intent is reused for every screen launched from here, so extras put for one launch (such
	 * as position) stay on it for later launches.
	 */
	private Intent intent;
	private BitmapManager bitmapManager = null;
	/**
	 * Date text appended to the "updated" label whenever the pull-to-refresh view is completed; it
	 * keeps its last value if Constants.getCurrentDay() returns null.
	 */
	private String currentDate_publish;
	private ProgressDialog progressDialog;
	private SharedPreferences sharedPreferences;
	private PublishListViewAdapter adapter_publish;
	private TextPaint tp = null;
	/**
	 * Set when a post is opened from the list, so onResume refreshes the adapter once on return,
	 * in case the opened screen changed the shared list.
	 */
	private boolean flag_intent = false;
	/**
	 * Set by a pull-down or by the refresh button; setUserinfoData clears it and then reloads the
	 * first page of posts, so one refresh updates both header and list.
	 */
	private boolean flag_fresh = false;
	/**
	 * Last seen value of the avatar_change preference; setUserinfoData reloads the avatar image
	 * only when the preference no longer matches this value.
	 */
	private String avatar_change = "";
	private int user_id = 0;
	/**
	 * Paging mode read by getPublishData and setPublishData: 0 requests without since_id and
	 * clears the list first, 1 (footer click) requests after the last loaded post and appends.
	 */
	private int flag = 0;
	private LayoutInflater inflater = null;
	private LinearLayout footer = null;
	private AppContext appContext = null;
	/**
	 * Last parsed profile response; the delayed avatar runnables in setUserinfoData read the
	 * avatar URL from it when they run, not when they are posted.
	 */
	JSONObject loginObject;

	/**
	 * Order matters here: the preferences must be loaded before initViews, because initViews fills
	 * the header from them and starts the first post request.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		sharedPreferences = getSharedPreferences("kanqiula", // 存储的文件名
				Context.MODE_PRIVATE);

		appContext = (AppContext) getApplicationContext();
		// Called before initViews, which builds the adapter directly on
		// appContext.list_publish_my, so the adapter and the parsing code share that one list
		// object.
		appContext.setListPublish_my();

		intent = new Intent();
		bitmapManager = new BitmapManager();

		initFooter();

		initViews();

		// Cached user id; getPublishData reads the preference again inside its thread, so this
		// value doesn't drive the post request.
		user_id = sharedPreferences.getInt("id", 0);
	}

	/**
	 * Analytics page tracking starts here and ends in onPause, and the keep-screen-on flag is
	 * reapplied on each resume because onPause clears it.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// 友盟
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
		// The window stays awake only when the flag_screen preference holds exactly "screen"; any
		// other value, including absent, clears the flag.
		if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// 从编辑界面返回或者退出登出 刷新用户信息
		if (sharedPreferences.getString("flag_change_userinfo", "").equals("flag_change_userinfo")) {

			// The preference holds its own name as a marker; setUserinfoData writes it back to
			// empty after a successful parse, so each marker causes one refetch.
			getUserinfoData();
		}

		// Only set after opening a post, so the adapter redraws from the shared list once and the
		// flag is reset.
		if (flag_intent) {
			adapter_publish.notifyDataSetChanged();
			flag_intent = false;
		}
	}

	/**
	 * Mirrors onResume: ends the analytics page and drops keep-screen-on, so the flag never stays
	 * on while the activity is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPageEnd("MainScreen");
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * The shared progress dialog is dismissed and dropped so a dialog that is still showing does
	 * not outlive the activity's window.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Builds the "load more" footer view; initViews adds it to the list before the adapter is set.
	 */
	public void initFooter() {
		// 加载加载更多
		inflater = LayoutInflater.from(getApplicationContext());
		footer = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_footer, null);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Append mode: getPublishData sends since_id with the last loaded post's id, and
				// setPublishData keeps the existing items.
				flag = 1;
				getPublishData();
			}
		});

	}

	// ui初始化
	public void initViews() {
		btn_return = (RelativeLayout) findViewById(R.id.userinfo_btn_return);
		btn_refresh = (RelativeLayout) findViewById(R.id.userinfo_btn_refresh);
		listView_userinfo = (PullToRefreshUserInfoListView) findViewById(R.id.userinfo_listview);

		// 头部
		txt_name = (TextView) findViewById(R.id.userinfo_txt_name);
		// Most header widgets belong to the custom list view, not to the activity layout; only
		// txt_name is looked up with findViewById.
		btn_change = listView_userinfo.btn_change;
		txt_follower = listView_userinfo.txt_follower;
		txt_fan = listView_userinfo.txt_fan;
		txt_integer = listView_userinfo.txt_integer;
		txt_integerstr = listView_userinfo.txt_integerstr;
		txt_count = listView_userinfo.txt_count;
		txt_quizright = listView_userinfo.txt_quizright;
		txt_city = listView_userinfo.txt_city;
		txt_position = listView_userinfo.txt_position;
		txt_date = listView_userinfo.txt_date;
		txt_signature = listView_userinfo.txt_signature;
		userinfo_img_face = listView_userinfo.userinfo_img_face;
		userinfo_img_sex = listView_userinfo.userinfo_img_sex;
		userinfo_vLine = listView_userinfo.userinfo_vLine;
		userinfo_team_one = listView_userinfo.userinfo_team_one;
		userinfo_team_two = listView_userinfo.userinfo_team_two;
		userinfo_team_three = listView_userinfo.userinfo_team_three;

		layout_follower = listView_userinfo.layout_follower;
		layout_fan = listView_userinfo.layout_fan;
		layout_integer = listView_userinfo.layout_integer;

		// Follower, fan and integral counts are drawn fake bold through their TextPaint, one paint
		// at a time.
		tp = txt_follower.getPaint();
		tp.setFakeBoldText(true);
		tp = txt_fan.getPaint();
		tp.setFakeBoldText(true);
		tp = txt_integer.getPaint();
		tp.setFakeBoldText(true);

		// 监听
		btn_change.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		layout_follower.setOnClickListener(this);
		layout_fan.setOnClickListener(this);
		layout_integer.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);

		// The "publish_my" tag matches the flag_user extra sent to UserCommentActivity, where the
		// extra position indexes the same shared list.
		adapter_publish = new PublishListViewAdapter(appContext.list_publish_my, getApplicationContext(), UserInfoActivity.this,
				"publish_my");
		listView_userinfo.addFooterView(footer);// 添加底部视图 必须在setAdapter前
		listView_userinfo.setAdapter(adapter_publish);
		listView_userinfo.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// List position 0 is ignored; any other position is shifted down by one before
				// being passed on as the index into list_publish_my, e.g. clicking position 3
				// sends position 2.
				if (arg2 > 0) {
					int position = arg2 - 1;

					intent.setClass(UserInfoActivity.this, UserCommentActivity.class);
					intent.putExtra("flag_user", "publish_my");
					intent.putExtra("position", position);
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
					flag_intent = true;

				}
			}
		});

		// Scroll events are passed straight to the list view's own handlers; wrapping them keeps
		// its pull-to-refresh tracking working while a listener is set here.
		listView_userinfo.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView_userinfo.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listView_userinfo.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		// 下拉刷新
		listView_userinfo.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-down reloads from the first page: flag 0 clears the list in setPublishData,
				// and flag_fresh makes setUserinfoData fetch the posts after the profile.
				flag = 0;
				flag_fresh = true;
				getUserinfoData();
			}
		});

		// Cached values appear at once; getPublishData then starts the first page request with
		// flag still 0.
		setUserinfo_first(); // 首先显示缓存的用户数据
		getPublishData(); // 赛况信息

	}

	/**
	 * Fills the header only from cached preferences, with no network call; the same
	 * field-to-widget rules are repeated in setUserinfoData for server data.
	 */
	public void setUserinfo_first() {
		txt_name.setText(sharedPreferences.getString("nickname", ""));
		txt_follower.setText(sharedPreferences.getInt("followers", 0) + "");
		txt_fan.setText(sharedPreferences.getInt("fans", 0) + "");
		txt_integer.setText(sharedPreferences.getInt("integral", 0) + "");
		txt_city.setText(sharedPreferences.getString("city", ""));
		// Position codes fw, md, df and gk map to forward, midfield, defender and goalkeeper
		// labels; an unknown non-empty code shows the text and divider but leaves the text
		// unchanged.
		if (!sharedPreferences.getString("position", "").equals("")) {
			txt_position.setVisibility(View.VISIBLE);
			userinfo_vLine.setVisibility(View.VISIBLE);
			if (sharedPreferences.getString("position", "").equals("fw")) {
				txt_position.setText("前锋");
			} else if (sharedPreferences.getString("position", "").equals("md")) {
				txt_position.setText("中场");
			} else if (sharedPreferences.getString("position", "").equals("df")) {
				txt_position.setText("后卫");
			} else if (sharedPreferences.getString("position", "").equals("gk")) {
				txt_position.setText("门将");
			}
		} else {
			txt_position.setVisibility(View.GONE);
			userinfo_vLine.setVisibility(View.GONE);
		}
		// Shows the first ten characters of created_time followed by the "joined" suffix.
		txt_date.setText(sharedPreferences.getString("created_time", "").substring(0, 10) + "加入");
		String signature = sharedPreferences.getString("signature", "");
		// Empty, "null" and "(null)" all count as no signature and show the fixed placeholder
		// text.
		if (signature.equals("") || signature.equals("null") || signature.equals("(null)")) {
			txt_signature.setText("这个“魏秋米”什么都没有留下");
		} else {
			txt_signature.setText(signature);
		}
		// fav_team holds up to three team ids joined by commas, e.g. "5,12"; each id becomes a
		// drawable name such as t_5_40, looked up through Constants.getDrawableId.
		String fav_team = sharedPreferences.getString("fav_team", "");
		// API 16 and newer use setBackground; the else branch repeats the same logic with
		// setBackgroundDrawable for older releases.
		if (Build.VERSION.SDK_INT >= 16) {
			userinfo_team_one.setBackground(null);
			userinfo_team_two.setBackground(null);
			userinfo_team_three.setBackground(null);
			// A value without a comma fills the first slot only; "5,12" splits into two ids for
			// slots one and two, and any ids past the third are not shown.
			if (!fav_team.equals("") && !fav_team.contains(",")) {
				userinfo_team_one.setBackground(getResources().getDrawable(Constants.getDrawableId("t_" + fav_team + "_40")));
			} else if (!fav_team.equals("")) {
				String[] fav_teams = fav_team.split(",");
				if (fav_teams.length > 0) {
					userinfo_team_one.setBackground(getResources().getDrawable(Constants.getDrawableId("t_" + fav_teams[0] + "_40")));
				}
				if (fav_teams.length > 1) {
					userinfo_team_two.setBackground(getResources().getDrawable(Constants.getDrawableId("t_" + fav_teams[1] + "_40")));
				}
				if (fav_teams.length > 2) {
					userinfo_team_three.setBackground(getResources().getDrawable(Constants.getDrawableId("t_" + fav_teams[2] + "_40")));
				}
			} else {
				userinfo_team_one.setBackground(null);
				userinfo_team_two.setBackground(null);
				userinfo_team_three.setBackground(null);
			}

			userinfo_img_face.setBackground(getResources().getDrawable(R.drawable.avatardefault156));

			// Posted to the main thread's queue 100 ms later, after the default avatar is in
			// place; the avatar preference is read when the runnable runs, and a missing value or
			// the string "null" keeps the default image.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					String avatar = sharedPreferences.getString("avatar", "");
					if (avatar != null && !avatar.equals("null") && !avatar.equals("")) {
						bitmapManager.loadBitmap(avatar, userinfo_img_face,
								BitmapFactory.decodeResource(getResources(), R.drawable.avatardefault156), "user", "users_type");
					} else {
						userinfo_img_face.setBackground(getResources().getDrawable(R.drawable.avatardefault156));
					}

				}
			}, 100);

			// Baseline for the avatar_change comparison in setUserinfoData.
			avatar_change = sharedPreferences.getString("avatar_change", "");

			// Gender "0", or no stored value, shows the boy icon and "1" the girl icon; any other
			// value leaves the icon as it was.
			if (sharedPreferences.getString("gender", "0").equals("0")) {
				userinfo_img_sex.setBackground(getResources().getDrawable(R.drawable.avatarboy));
			} else if (sharedPreferences.getString("gender", "0").equals("1")) {
				userinfo_img_sex.setBackground(getResources().getDrawable(R.drawable.avatargirl));
			}

		} else {
			// Same steps as the API 16 branch above, using setBackgroundDrawable.
			userinfo_team_one.setBackgroundDrawable(null);
			userinfo_team_two.setBackgroundDrawable(null);
			userinfo_team_three.setBackgroundDrawable(null);
			if (!fav_team.equals("") && !fav_team.contains(",")) {
				userinfo_team_one.setBackgroundDrawable(getResources().getDrawable(Constants.getDrawableId("t_" + fav_team + "_40")));
			} else if (!fav_team.equals("")) {
				String[] fav_teams = fav_team.split(",");
				if (fav_teams.length > 0) {
					userinfo_team_one.setBackgroundDrawable(getResources().getDrawable(Constants.getDrawableId("t_" + fav_teams[0] + "_40")));
				}
				if (fav_teams.length > 1) {
					userinfo_team_two.setBackgroundDrawable(getResources().getDrawable(Constants.getDrawableId("t_" + fav_teams[1] + "_40")));
				}
				if (fav_teams.length > 2) {
					userinfo_team_three.setBackgroundDrawable(getResources().getDrawable(Constants.getDrawableId("t_" + fav_teams[2] + "_40")));
				}
			} else {
				userinfo_team_one.setBackgroundDrawable(null);
				userinfo_team_two.setBackgroundDrawable(null);
				userinfo_team_three.setBackgroundDrawable(null);
			}

			userinfo_img_face.setBackgroundDrawable(getResources().getDrawable(R.drawable.avatardefault156));

			new Handler().postDelayed(new Runnable() {
				public void run() {
					String avatar = sharedPreferences.getString("avatar", "");
					if (avatar != null && !avatar.equals("null") && !avatar.equals("")) {
						bitmapManager.loadBitmap(avatar, userinfo_img_face,
								BitmapFactory.decodeResource(getResources(), R.drawable.avatardefault156), "user", "users_type");
					} else {
						userinfo_img_face.setBackgroundDrawable(getResources().getDrawable(R.drawable.avatardefault156));
					}

				}
			}, 100);

			avatar_change = sharedPreferences.getString("avatar_change", "");

			if (sharedPreferences.getString("gender", "0").equals("0")) {
				userinfo_img_sex.setBackgroundDrawable(getResources().getDrawable(R.drawable.avatarboy));
			} else if (sharedPreferences.getString("gender", "0").equals("1")) {
				userinfo_img_sex.setBackgroundDrawable(getResources().getDrawable(R.drawable.avatargirl));
			}
		}
	}

	/**
	 * Posts the stored auth token to the myinfo endpoint on a new thread; a null body becomes what
	 * -1 and any other body what 1, handled by userHandler on the main thread.
	 */
	public void getUserinfoData() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Map<String, String> map = new HashMap<String, String>();
				map.put("auth", sharedPreferences.getString("auth", ""));
				HttpHelper httpHelper = new HttpHelper();
				String resultJson = httpHelper.connectPost("http://api.kickoff.example/api/v2/myinfo/", map);
				Message msg = new Message();
				// The helper's null result is the only failure signal checked here; what the body
				// holds is decided later by the JSON parse.
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 1;
					msg.obj = resultJson;
				}
				userHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * Shows the loading dialog, then, if the network is connected, requests up to 10 posts for the
	 * stored user id on a new thread, reported as what 2 or -1.
	 */
	public void getPublishData() {
		if (progressDialog == null) {
			setProgressDialog(getResources().getString(R.string.loading));
		}
		if (UserInfoActivity.this != null && UserInfoActivity.this != null && !UserInfoActivity.this.isFinishing()) {
			progressDialog.show();
		}
		// getCurrentDay is called a second time for the assignment, so currentDate_publish keeps
		// its old value only when the first call returns null.
		if (Constants.getCurrentDay() != null) {
			currentDate_publish = Constants.getCurrentDay();
		}

		if (appContext.isNetworkConnected()) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					Map<String, String> map = new HashMap<String, String>();
					// Read again on the worker thread so the request uses whatever id
					// setUserinfoData last stored.
					user_id = sharedPreferences.getInt("id", 0);
					map.put("user_id", user_id + "");
					map.put("count", "10");

					// Paging: with flag 1 and a non-empty list, since_id is the id of the last
					// loaded post, e.g. list ids 30, 27, 21 send since_id 21; an empty list falls
					// back to a first-page request.
					if (flag > 0 && appContext.list_publish_my.size() > 0) {
						map.put("since_id", appContext.list_publish_my.get(appContext.list_publish_my.size() - 1).getId() + "");
					}
					HttpHelper httpHelper = new HttpHelper();
					String resultJson = httpHelper.connectPost("http://api.kickoff.example/api/v2/publish/", map);
					Message msg = new Message();
					if (resultJson == null) {
						msg.what = -1;
					} else {
						msg.what = 2;
						msg.obj = resultJson;
					}
					userHandler.sendMessage(msg);
				}
			};
			thread.start();
		} else {
			// Offline: no request is made, so the dialog and the refresh indicator are closed here
			// instead of in userHandler, and a failure toast is shown.
			if (progressDialog != null && UserInfoActivity.this != null && !UserInfoActivity.this.isFinishing()) {
				progressDialog.dismiss();
			}
			listView_userinfo.onRefreshComplete(getResources().getString(R.string.update) + currentDate_publish);
			Constants.getToast(getApplicationContext(), getResources().getString(R.string.faild), 1);
		}

	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views; the worker threads only send messages to it.
	 */
	public Handler userHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every result, success or failure, ends the pull-to-refresh state with the current
			// date label.
			listView_userinfo.onRefreshComplete(getResources().getString(R.string.update)
					+ currentDate_publish);
			switch (msg.what) {
			// Post page: the loading dialog was shown by getPublishData, so it is closed before
			// parsing.
			case 2:
				if (progressDialog != null && UserInfoActivity.this != null && !UserInfoActivity.this.isFinishing()) {
					progressDialog.dismiss();
				}

				setPublishData(msg.obj.toString());
				break;

			// The profile and vote results (what 1 and 3) leave the dialog as it is; the post
			// request is the one that opens it.
			case 1:
				setUserinfoData(msg.obj.toString());
				break;
			case 3:
				setPublishvotelistData(msg.obj.toString());
				break;
			// Failure from any of the three requests: closes the dialog if present and shows a
			// toast; already loaded data stays.
			case -1:
				if (progressDialog != null && UserInfoActivity.this != null && !UserInfoActivity.this.isFinishing()) {
					progressDialog.dismiss();
				}
				Constants.getToast(UserInfoActivity.this, getResources().getString(R.string.faild), 1);
				break;

			default:
				break;
			}
		}
	};

	// 设置个人信息
	public void setUserinfoData(String strJson) {
		// Parses the myinfo response, stores the fields in preferences, redraws the header from
		// those preferences, computes the quiz stats and, after a manual refresh, reloads the
		// posts. Any missing key throws JSONException, which is printed and ends the method at
		// that point.
		try {
			loginObject = new JSONObject(strJson);

			// Every key read here is required; a missing one aborts before commit, so the cache
			// and the refresh marker stay unchanged.
			Editor editor = sharedPreferences.edit();
			editor.putString("city", loginObject.getString("city"));
			editor.putString("lottery_userCode", loginObject.getString("lottery_userCode"));
			editor.putString("gender", loginObject.getString("gender"));
			editor.putInt("integral", loginObject.getInt("integral"));
			editor.putInt("id", loginObject.getInt("id"));
			editor.putInt("fans", loginObject.getInt("fans"));
			editor.putString("birthday", loginObject.getString("birthday"));
			editor.putInt("followers", loginObject.getInt("followers"));
			editor.putString("avatar", loginObject.getString("avatar"));
			editor.putString("signature", loginObject.getString("signature"));
			editor.putString("created_time", loginObject.getString("created_time"));
			editor.putString("position", loginObject.getString("position"));
			editor.putString("nickname", loginObject.getString("nickname"));
			// 关注球队
			JSONArray fav_teamArray = loginObject.getJSONArray("fav_team");
			// Joins the ids of up to three favourite teams with commas, e.g. ids 5 and 12 give
			// "5,12" and one id 5 gives "5".
			StringBuffer sb = new StringBuffer();
			if (fav_teamArray.length() > 0) {
				JSONObject fav_teamObject = fav_teamArray.getJSONObject(0);
				if (fav_teamArray.length() == 1) {
					sb.append(fav_teamObject.getInt("id") + "");
				} else {
					sb.append(fav_teamObject.getInt("id") + ",");
				}
			}
			if (fav_teamArray.length() > 1) {
				JSONObject fav_teamObject = fav_teamArray.getJSONObject(1);
				if (fav_teamArray.length() == 2) {
					sb.append(fav_teamObject.getInt("id") + "");
				} else {
					sb.append(fav_teamObject.getInt("id") + ",");
				}
			}
			if (fav_teamArray.length() > 2) {
				JSONObject fav_teamObject = fav_teamArray.getJSONObject(2);
				if (fav_teamArray.length() == 3) {
					sb.append(fav_teamObject.getInt("id") + "");
				}
			}
			// "0" means no team, as at login
			editor.putString("fav_team", sb.toString().equals("0") ? "" : sb.toString());
			// 关注平台
			JSONObject snaObject = loginObject.getJSONObject("sns");
			// Only the sina entry of the sns object is stored.
			editor.putInt("sns", snaObject.getInt("sina"));

			// Clears the marker tested in onResume, so returning to this screen doesn't refetch
			// again.
			editor.putString("flag_change_userinfo", "");
			// commit writes synchronously, so the preference reads right below see the values just
			// stored.
			editor.commit();

			// 界面
			txt_name.setText(sharedPreferences.getString("nickname", ""));
			// The header is filled from the freshly committed preferences rather than from
			// loginObject, so it shows exactly what setUserinfo_first would show on the next
			// launch.
			txt_follower.setText(sharedPreferences.getInt("followers", 0) + "");
			txt_fan.setText(sharedPreferences.getInt("fans", 0) + "");
			txt_integer.setText(sharedPreferences.getInt("integral", 0) + "");
			txt_city.setText(sharedPreferences.getString("city", ""));
			if (!sharedPreferences.getString("position", "").equals("")) {
				txt_position.setVisibility(View.VISIBLE);
				userinfo_vLine.setVisibility(View.VISIBLE);
				if (sharedPreferences.getString("position", "").equals("fw")) {
					txt_position.setText("前锋");
				} else if (sharedPreferences.getString("position", "").equals("md")) {
					txt_position.setText("中场");
				} else if (sharedPreferences.getString("position", "").equals("df")) {
					txt_position.setText("后卫");
				} else if (sharedPreferences.getString("position", "").equals("gk")) {
					txt_position.setText("门将");
				}
			} else {
				txt_position.setVisibility(View.GONE);
				userinfo_vLine.setVisibility(View.GONE);
			}

			txt_date.setText(sharedPreferences.getString("created_time", "").substring(0, 10) + "加入");
			String signature = sharedPreferences.getString("signature", "");
			if (signature != null && !signature.equals("") && !signature.equals("null") && !signature.equals("(null)")) {
				txt_signature.setText(sharedPreferences.getString("signature", ""));
			} else {
				txt_signature.setText("这个“魏秋米”什么都没有留下");
			}

			if (Build.VERSION.SDK_INT >= 16) {
				// The avatar is reloaded only when the avatar_change preference has changed since
				// it was last read here or in setUserinfo_first; this method never writes that
				// preference.
				if (!avatar_change.equals(sharedPreferences.getString("avatar_change", ""))) {
					avatar_change = sharedPreferences.getString("avatar_change", "");

					new Handler().postDelayed(new Runnable() {
						public void run() {
							try {
								// Runs 2000 ms after posting and reads loginObject at that time,
								// so a newer response parsed in between supplies the URL.
								String avatar = loginObject.getString("avatar");
								if (avatar != null && !avatar.equals("null") && !avatar.equals("")) {
									bitmapManager.loadBitmap(avatar, userinfo_img_face, BitmapFactory.decodeResource(
											getResources(), R.drawable.avatardefault156), "user", "users_type");
								} else {
									userinfo_img_face.setBackground(getResources().getDrawable(
											R.drawable.avatardefault156));
								}
							} catch (NotFoundException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, 2000);
				}

				if (sharedPreferences.getString("gender", "0").equals("0")) {
					userinfo_img_sex.setBackground(getResources().getDrawable(R.drawable.avatarboy));
				} else if (sharedPreferences.getString("gender", "0").equals("1")) {
					userinfo_img_sex.setBackground(getResources().getDrawable(R.drawable.avatargirl));
				}

				userinfo_team_one.setBackground(null);
				userinfo_team_two.setBackground(null);
				userinfo_team_three.setBackground(null);
				// Unlike setUserinfo_first, empty pieces from the split are skipped here, so a
				// value like "5," fills only the first slot.
				String fav_team = sharedPreferences.getString("fav_team", "");
				if (!fav_team.equals("") && !fav_team.contains(",")) {
					userinfo_team_one.setBackground(getResources().getDrawable(Constants.getDrawableId("t_" + fav_team + "_40")));
				} else if (!fav_team.equals("")) {
					String[] fav_teams = fav_team.split(",");
					if (fav_teams.length > 0 && !fav_teams[0].equals("")) {
						userinfo_team_one.setBackground(getResources().getDrawable(Constants.getDrawableId("t_" + fav_teams[0] + "_40")));
					}
					if (fav_teams.length > 1 && !fav_teams[1].equals("")) {
						userinfo_team_two.setBackground(getResources().getDrawable(Constants.getDrawableId("t_" + fav_teams[1] + "_40")));
					}
					if (fav_teams.length > 2 && !fav_teams[2].equals("")) {
						userinfo_team_three.setBackground(getResources().getDrawable(Constants.getDrawableId("t_" + fav_teams[2] + "_40")));
					}
				}
			} else {
				// Same steps as the API 16 branch above, using setBackgroundDrawable.
				if (!avatar_change.equals(sharedPreferences.getString("avatar_change", ""))) {
					avatar_change = sharedPreferences.getString("avatar_change", "");
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try {
								String avatar = loginObject.getString("avatar");
								if (avatar != null && !avatar.equals("null") && !avatar.equals("")) {
									bitmapManager.loadBitmap(avatar, userinfo_img_face, BitmapFactory.decodeResource(
											getResources(), R.drawable.avatardefault156), "user", "users_type");
								} else {
									userinfo_img_face.setBackgroundDrawable(getResources().getDrawable(
											R.drawable.avatardefault156));
								}
							} catch (NotFoundException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, 2000);
				}

				if (sharedPreferences.getString("gender", "0").equals("0")) {
					userinfo_img_sex.setBackgroundDrawable(getResources().getDrawable(R.drawable.avatarboy));
				} else if (sharedPreferences.getString("gender", "0").equals("1")) {
					userinfo_img_sex.setBackgroundDrawable(getResources().getDrawable(R.drawable.avatargirl));
				}

				userinfo_team_one.setBackgroundDrawable(null);
				userinfo_team_two.setBackgroundDrawable(null);
				userinfo_team_three.setBackgroundDrawable(null);
				String fav_team = sharedPreferences.getString("fav_team", "");
				if (!fav_team.equals("") && !fav_team.contains(",")) {
					userinfo_team_one.setBackgroundDrawable(getResources().getDrawable(Constants.getDrawableId("t_" + fav_team + "_40")));
				} else if (!fav_team.equals("")) {
					String[] fav_teams = fav_team.split(",");
					if (fav_teams.length > 0 && !fav_teams[0].equals("")) {
						userinfo_team_one.setBackgroundDrawable(getResources()
								.getDrawable(Constants.getDrawableId("t_" + fav_teams[0] + "_40")));
					}
					if (fav_teams.length > 1 && !fav_teams[1].equals("")) {
						userinfo_team_two.setBackgroundDrawable(getResources()
								.getDrawable(Constants.getDrawableId("t_" + fav_teams[1] + "_40")));
					}
					if (fav_teams.length > 2 && !fav_teams[2].equals("")) {
						userinfo_team_three.setBackgroundDrawable(getResources()
								.getDrawable(Constants.getDrawableId("t_" + fav_teams[2] + "_40")));
					}
				}
			}

			// 计算胜率
			JSONArray detailintegralArray = loginObject.getJSONArray("detailintegral");
			// Played count sums every result group except quiz_processing; wins add quiz_right
			// counts in full and quiz_wdd counts halved with integer division, e.g. 3 right, 3 wdd
			// and 4 other give count 10 and wins 3 + 1 = 4.
			int count = 0;
			int quit_right = 0;
			for (int i = 0; i < detailintegralArray.length(); i++) {
				JSONObject detailintegralObject = detailintegralArray.getJSONObject(i);
				if (!detailintegralObject.getString("result__name").equals("quiz_processing")) {
					count = count + detailintegralObject.getInt("count"); // 竞猜总场次
				}
				if (detailintegralObject.getString("result__name").equals("quiz_right")) {
					quit_right = quit_right + detailintegralObject.getInt("count");
				} else if (detailintegralObject.getString("result__name").equals("quiz_wdd")) {
					// Integer division drops the half, so a quiz_wdd count of 3 adds 1.
					quit_right = quit_right + (int) (detailintegralObject.getInt("count") / 2);
				}
			}

			txt_count.setText("场次:" + count);
			// The percentage is cut to one decimal by splitting its text on the point, not
			// rounded: 4 of 10 gives "40.0" and shows 40.0%, 1 of 3 gives 33.333... and shows
			// 33.3%.
			String[] ss = String.valueOf(100 * quit_right / (double) count).split("\\.");
			if (ss.length > 1) {
				txt_quizright.setText("胜率:" + ss[0] + "." + ss[1].subSequence(0, 1) + "%");
			} else {
				// Reached when the text has no point, such as with zero played: 0/0.0 is NaN, its
				// text "NaN" has no point, and casting NaN to int gives 0, so the label reads 0%.
				txt_quizright.setText("胜率:" + (int) (100 * quit_right / (double) count) + "%");
			}

			// Only a manual or pull-down refresh chains into the post reload; a refetch from
			// onResume updates the header alone.
			if (flag_fresh) {
				flag_fresh = false;
				getPublishData();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 赛况数据
	public void setPublishData(String jsonStr) {
		// Builds Publish objects from a page of posts into the shared list, clearing it first when
		// flag is 0, then refreshes the adapter and requests vote flags for the whole list.
		if (flag == 0) {
			appContext.list_publish_my.clear();
		}
		// An empty page only redraws; with flag 0 that shows the cleared list, and no vote request
		// is made.
		if (jsonStr.equals("[]")) {
			adapter_publish.notifyDataSetChanged();
		} else {
			try {
				JSONArray publishArray = new JSONArray(jsonStr);
				// Each post reads common fields and its author first, then a body chosen by type;
				// a missing key throws and stops the loop, keeping posts already added and
				// dropping the failing one.
				if (publishArray.length() > 0) {
					for (int i = 0; i < publishArray.length(); i++) {
						JSONObject publishObject = publishArray.getJSONObject(i);
						Publish publish = new Publish();
						publish.setType_name(publishObject.getString("type_name"));
						publish.setCreated_time(publishObject.getString("created_time"));
						publish.setType(publishObject.getInt("type"));
						publish.setId(publishObject.getInt("id"));

						// user
						JSONObject userObject = publishObject.getJSONObject("user");
						User user = new User();
						user.setCity_str(userObject.getString("city"));
						user.setGender(userObject.getString("gender"));
						user.setIntegral(userObject.getInt("integral") + "");
						user.setUser_id(userObject.getInt("id"));
						user.setFans(userObject.getInt("fans") + "");
						user.setBirthday(userObject.getString("birthday"));
						user.setFollowers(userObject.getString("followers"));
						user.setAvatar(userObject.getString("avatar"));
						user.setSignature(userObject.getString("signature"));
						user.setCreated_time(userObject.getString("created_time"));
						user.setPosition(userObject.getString("position"));
						user.setNickname(userObject.getString("nickname"));
						// 关注球队
						JSONArray fav_team_array = userObject.getJSONArray("fav_team");
						StringBuffer sb = new StringBuffer();
						for (int n = 0; n < fav_team_array.length(); n++) {
							JSONObject fav_team_object = fav_team_array.getJSONObject(n);

							if (n == fav_team_array.length() - 1) {
								sb.append(fav_team_object.getInt("id") + "");
							} else {
								sb.append(fav_team_object.getInt("id") + ",");
							}

						}
						user.setFav_team(sb.toString());
						publish.setUser(user);

						// Types 0 to 5 select the event comment, event, news, news comment, video
						// and video comment bodies; any other type keeps only the common fields
						// and author.
						int type = publishObject.getInt("type");
						if (type == 0) {
							// The serialized object is searched for the key followed by a quoted
							// value; when eventcomment is a string instead of an object, that
							// string is stored through setFlag_delete and counts and content are
							// not read.
							if (publishObject.toString().contains("\"eventcomment\":\"")) {
								publish.setFlag_delete(publishObject.getString("eventcomment"));
							} else {
								// commentCount
								publish.setCommentcount(publishObject.getInt("commentcount"));
								// votecount
								publish.setVotecount(publishObject.getInt("votecount"));
								// content
								publish.setContent(publishObject.getString("content"));
								// objid
								publish.setObjid(publishObject.getInt("objid"));

								// eventcomment
								JSONObject eventcommentObject = publishObject.getJSONObject("eventcomment");
								EventComment eventComment = new EventComment();
								eventComment.setEvent_id(eventcommentObject.getInt("event_id"));
								// game
								JSONObject gameObject = eventcommentObject.getJSONObject("event");
								Game game = new Game();
								game.setGameEnded(gameObject.getString("GameEnded"));
								game.setHome_vote_id(gameObject.getInt("home_vote_id"));
								game.setSecondHalfStarted(gameObject.getString("SecondHalfStarted"));
								game.setGameStarted(gameObject.getString("GameStarted"));
								game.setAway_vote(gameObject.getInt("away_vote"));
								game.setEvent_status(gameObject.getString("event_status"));
								game.setFirstHalfEnded(gameObject.getString("FirstHalfEnded"));
								game.setEvent_venue(gameObject.getString("event_venue"));
								game.setAway_team(gameObject.getString("away_team"));
								game.setSecondHalfEnded(gameObject.getString("SecondHalfEnded"));
								game.setEvent_id(gameObject.getInt("event_id"));
								game.setHome_id(gameObject.getInt("home_id"));
								game.setAway_vote_id(gameObject.getInt("away_vote_id"));
								game.setTeam_start_data(gameObject.getString("start_date"));
								game.setStatus_type(gameObject.getString("status_type"));
								game.setHome_name(gameObject.getString("home_name"));
								game.setReferee_cn_name(gameObject.getString("referee_cn_name"));
								game.setStaturs_id(gameObject.getInt("status_id"));
								game.setHome_formation(gameObject.getString("home_formation"));
								game.setVideo_exsit(gameObject.getInt("video_exsit"));
								game.setHome_score(gameObject.getString("home_score"));
								game.setDate(gameObject.getString("date"));
								game.setAway_id(gameObject.getInt("away_id"));
								game.setHome_team(gameObject.getString("home_team"));
								game.setAway_formation(gameObject.getString("away_formation"));
								game.setNews_exsit(gameObject.getInt("news_exsit"));
								game.setReferee_name(gameObject.getString("referee_name"));
								game.setHome_vote(gameObject.getInt("home_vote"));
								game.setLeague_name(gameObject.getString("league_name"));
								game.setEvent_spectators(gameObject.getString("event_spectators"));
								game.setAway_score(gameObject.getString("away_score"));
								game.setAway_name(gameObject.getString("away_name"));
								eventComment.setGame(game);
								eventComment.setId(eventcommentObject.getInt("id"));

								publish.setEventcomment(eventComment);
							}
						} else if (type == 1) {
							if (publishObject.toString().contains("\"event\":\"")) {
								publish.setFlag_delete(publishObject.getString("event"));
							} else {
								// commentCount
								publish.setCommentcount(publishObject.getInt("commentcount"));
								// votecount
								publish.setVotecount(publishObject.getInt("votecount"));
								// content
								publish.setContent(publishObject.getString("content"));
								// objid
								publish.setObjid(publishObject.getInt("objid"));

								JSONObject gameObject = publishObject.getJSONObject("event");
								Game game = new Game();
								game.setGameEnded(gameObject.getString("GameEnded"));
								game.setHome_vote_id(gameObject.getInt("home_vote_id"));
								game.setSecondHalfStarted(gameObject.getString("SecondHalfStarted"));
								game.setGameStarted(gameObject.getString("GameStarted"));
								game.setAway_vote(gameObject.getInt("away_vote"));
								game.setEvent_status(gameObject.getString("event_status"));
								game.setFirstHalfEnded(gameObject.getString("FirstHalfEnded"));
								game.setEvent_venue(gameObject.getString("event_venue"));
								game.setAway_team(gameObject.getString("away_team"));
								game.setSecondHalfEnded(gameObject.getString("SecondHalfEnded"));
								game.setEvent_id(gameObject.getInt("event_id"));
								game.setHome_id(gameObject.getInt("home_id"));
								game.setAway_vote_id(gameObject.getInt("away_vote_id"));
								game.setTeam_start_data(gameObject.getString("start_date"));
								game.setStatus_type(gameObject.getString("status_type"));
								game.setHome_name(gameObject.getString("home_name"));
								game.setReferee_cn_name(gameObject.getString("referee_cn_name"));
								game.setStaturs_id(gameObject.getInt("status_id"));
								game.setHome_formation(gameObject.getString("home_formation"));
								game.setVideo_exsit(gameObject.getInt("video_exsit"));
								game.setHome_score(gameObject.getString("home_score"));
								game.setDate(gameObject.getString("date"));
								game.setAway_id(gameObject.getInt("away_id"));
								game.setHome_team(gameObject.getString("home_team"));
								game.setAway_formation(gameObject.getString("away_formation"));
								game.setNews_exsit(gameObject.getInt("news_exsit"));
								game.setReferee_name(gameObject.getString("referee_name"));
								game.setHome_vote(gameObject.getInt("home_vote"));
								game.setLeague_name(gameObject.getString("league_name"));
								game.setEvent_spectators(gameObject.getString("event_spectators"));
								game.setAway_score(gameObject.getString("away_score"));
								game.setAway_name(gameObject.getString("away_name"));
								publish.setGame(game);
							}
						} else if (type == 2) {
							// Type 2 carries a news item; a string value under news is stored
							// through setFlag_delete as in the other types.
							if (publishObject.toString().contains("\"news\":\"")) {
								publish.setFlag_delete(publishObject.getString("news"));
							} else {
								// commentCount
								publish.setCommentcount(publishObject.getInt("commentcount"));
								// votecount
								publish.setVotecount(publishObject.getInt("votecount"));
								// content
								publish.setContent(publishObject.getString("content"));
								// objid
								publish.setObjid(publishObject.getInt("objid"));

								// news
								JSONObject newsObject = publishObject.getJSONObject("news");
								News news = new News();
								news.setCommentcount(newsObject.getString("commentcount"));
								news.setDate_create(newsObject.getString("date_create"));
								news.setOriginal_url(newsObject.getString("original_url"));
								news.setTitle(newsObject.getString("title"));
								news.setDate_publish(newsObject.getString("date_publish"));
								news.setAbstractS(newsObject.getString("abstract"));
								news.setAuthor(newsObject.getString("author"));
								news.setSmall_image(newsObject.getString("small_image"));
								news.setOriginal(newsObject.getString("original"));
								news.setContent(newsObject.getString("content"));
								news.setType(newsObject.getString("type"));
								news.setId(newsObject.getInt("id"));

								publish.setNews(news);
							}
						} else if (type == 3) {
							// Type 3 wraps the news item inside a newscomment object together with
							// its own ids.
							if (publishObject.toString().contains("\"newscomment\":\"")) {
								publish.setFlag_delete(publishObject.getString("newscomment"));
							} else {
								// commentCount
								publish.setCommentcount(publishObject.getInt("commentcount"));
								// votecount
								publish.setVotecount(publishObject.getInt("votecount"));
								// content
								publish.setContent(publishObject.getString("content"));
								// objid
								publish.setObjid(publishObject.getInt("objid"));

								JSONObject newsCommentObject = publishObject.getJSONObject("newscomment");
								NewsComment newsComment = new NewsComment();
								newsComment.setNews_id(newsCommentObject.getInt("news_id"));
								newsComment.setNews_type(newsCommentObject.getInt("news_type"));
								newsComment.setId(newsCommentObject.getInt("id"));

								News news = new News();// news
								JSONObject newsObject = newsCommentObject.getJSONObject("news");
								news.setCommentcount(newsObject.getString("commentcount"));
								news.setDate_create(newsObject.getString("date_create"));
								news.setOriginal_url(newsObject.getString("original_url"));
								news.setTitle(newsObject.getString("title"));
								news.setDate_publish(newsObject.getString("date_publish"));
								news.setAbstractS(newsObject.getString("abstract"));
								news.setAuthor(newsObject.getString("author"));
								news.setSmall_image(newsObject.getString("small_image"));
								news.setOriginal(newsObject.getString("original"));
								news.setContent(newsObject.getString("content"));
								news.setType(newsObject.getString("type"));
								news.setId(newsObject.getInt("id"));

								newsComment.setNews(news);

								publish.setNewscomment(newsComment);
							}
						} else if (type == 4) {
							// Type 4 carries a video; a string value under video is stored through
							// setFlag_delete.
							if (publishObject.toString().contains("\"video\":\"")) {
								publish.setFlag_delete(publishObject.getString("video"));
							} else {
								// commentCount
								publish.setCommentcount(publishObject.getInt("commentcount"));
								// votecount
								publish.setVotecount(publishObject.getInt("votecount"));
								// content
								publish.setContent(publishObject.getString("content"));
								// objid
								publish.setObjid(publishObject.getInt("objid"));

								// video
								JSONObject videoObject = publishObject.getJSONObject("video");
								Video video = new Video();
								video.setTitle(videoObject.getString("title"));
								video.setUrl(videoObject.getString("url"));
								video.setAbstractS(videoObject.getString("abstract"));
								video.setAuthor(videoObject.getString("author"));
								video.setImage_small(videoObject.getString("image_small"));
								video.setId(videoObject.getInt("id"));
								video.setCommentcount(videoObject.getString("commentcount"));
								video.setDate_publish(videoObject.getString("date_publish"));
								video.setOriginal(videoObject.getString("original"));

								publish.setVideo(video);
							}
						} else if (type == 5) {
							// Type 5 wraps the video inside a videocomment object; its news_id and
							// news_type are read from the wrapper.
							if (publishObject.toString().contains("\"videocomment\":\"")) {
								publish.setFlag_delete(publishObject.getString("videocomment"));
							} else {
								// commentCount
								publish.setCommentcount(publishObject.getInt("commentcount"));
								// votecount
								publish.setVotecount(publishObject.getInt("votecount"));
								// content
								publish.setContent(publishObject.getString("content"));
								// objid
								publish.setObjid(publishObject.getInt("objid"));

								JSONObject videoCommentObject = publishObject.getJSONObject("videocomment");
								VideoComment videoComment = new VideoComment();
								videoComment.setNews_id(videoCommentObject.getInt("news_id"));

								Video video = new Video();// video
								JSONObject videoObject = videoCommentObject.getJSONObject("video");
								video.setTitle(videoObject.getString("title"));
								video.setUrl(videoObject.getString("url"));
								video.setAbstractS(videoObject.getString("abstract"));
								video.setAuthor(videoObject.getString("author"));
								video.setImage_small(videoObject.getString("image_small"));
								video.setId(videoObject.getInt("id"));
								video.setCommentcount(videoObject.getString("commentcount"));
								video.setDate_publish(videoObject.getString("date_publish"));
								video.setOriginal(videoObject.getString("original"));

								videoComment.setVideo(video);
								videoComment.setNews_type(videoCommentObject.getInt("news_type"));
								videoComment.setId(videoCommentObject.getInt("id"));

								publish.setVideocomment(videoComment);
							}
						}
						// Added after all of its fields are parsed, so a post that throws part way
						// is never added.
						appContext.list_publish_my.add(publish); // 一条赛况结束
					}

				}

			} catch (JSONException e) {
				// A parse error is only printed; the posts added before it stay, and the adapter
				// refresh and vote request below still run.
				e.printStackTrace();
			}
			adapter_publish.notifyDataSetChanged();
			// Vote flags are fetched after every non-empty page, covering all posts in the list,
			// not only the new page.
			getPublishvotelistData();
		}

	}

	/**
	 * Sends the auth token and the ids of every post in the shared list to the publishvotelist
	 * endpoint on a new thread, reporting what 3 or -1.
	 */
	public void getPublishvotelistData() {
		final StringBuilder ids_str = new StringBuilder();
		for (Publish publish : appContext.list_publish_my) {
			// The id string is built on the calling thread before the worker starts and ends with
			// a comma, e.g. ids 7 and 9 give "7,9,".
			ids_str.append(publish.getId() + ",");
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Map<String, String> map = new HashMap<String, String>();
				map.put("auth", sharedPreferences.getString("auth", ""));
				map.put("publish_ids", ids_str.toString());
				HttpHelper httpHelper = new HttpHelper();
				String resultJson = httpHelper.connectPost("http://api.kickoff.example/api/v2/publishvotelist/", map);
				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 3;
					msg.obj = resultJson;
				}
				userHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * Expects a JSON object keyed by post id and stores each value on the matching post through
	 * setFlag_vote.
	 */
	public void setPublishvotelistData(String jsonSrt) {
		try {
			JSONObject voteListObject = new JSONObject(jsonSrt);
			for (int i = 0; i < appContext.list_publish_my.size(); i++) {
				// Lookup is by the post id as a string; a missing key throws, so posts before it
				// keep their new flags, later ones are skipped, and the adapter refresh below
				// doesn't run.
				appContext.list_publish_my.get(i).setFlag_vote(
						voteListObject.getString(appContext.list_publish_my.get(i).getId() + ""));
			}
			adapter_publish.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the header buttons and the integral box, all registered in initViews with this
	 * activity as listener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfo_btn_return:
			finish();
			overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
			break;
		case R.id.userinfo_btn_refresh:
			// Same effect as a pull-down: the profile is fetched first and then the first page of
			// posts replaces the list.
			flag_fresh = true;
			flag = 0;
			getUserinfoData();
			break;
		case R.id.head_userinfo_btn_change:
			// On return, onResume refetches the profile only if the flag_change_userinfo marker
			// holds its own name.
			intent.setClass(UserInfoActivity.this, EdituserinfoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			break;
		case R.id.head_userinfo_layout_follower:
			intent.setClass(UserInfoActivity.this, FollowerActivity.class);
			// Both the follower and fan boxes open FollowerActivity for the stored user id;
			// flag_follower 0 is followers and 1 is fans.
			intent.putExtra("user_id", sharedPreferences.getInt("id", 0));
			intent.putExtra("flag_follower", 0);
			intent.putExtra("flag_user", "self");
			startActivity(intent);
			overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			break;
		case R.id.head_userinfo_layout_fan:
			intent.setClass(UserInfoActivity.this, FollowerActivity.class);
			intent.putExtra("user_id", sharedPreferences.getInt("id", 0));
			intent.putExtra("flag_follower", 1);
			intent.putExtra("flag_user", "self");
			startActivity(intent);
			overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			break;
		case R.id.head_userinfo_layout_integer:
			// Flips between the two states of flag_integer, swapping the integral value and label
			// for the match count and win rate and changing the box background.
			if (flag_integer == 0) {
				flag_integer = 1;
				layout_integer.setBackgroundColor(getResources().getColor(R.color.deepgreen));
				txt_count.setVisibility(View.VISIBLE);
				txt_quizright.setVisibility(View.VISIBLE);
				txt_integer.setVisibility(View.GONE);
				txt_integerstr.setVisibility(View.GONE);
			} else if (flag_integer == 1) {
				flag_integer = 0;
				layout_integer.setBackgroundColor(getResources().getColor(R.color.white));
				txt_integer.setVisibility(View.VISIBLE);
				txt_count.setVisibility(View.GONE);
				txt_quizright.setVisibility(View.GONE);
				txt_integerstr.setVisibility(View.VISIBLE);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Creates the dialog at most once and reuses it; getPublishData calls this only while the
	 * field is null, and onDestroy sets it back to null.
	 */
	private void setProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
