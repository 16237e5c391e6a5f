/*
 * Shows another user's profile and what that user has published, and lets a signed-in viewer
 * follow or unfollow them. Loading runs as a chain: setup first draws the profile from the User
 * passed in the intent. getUserinfoData then fetches fresh counts and the follow relation, and its
 * result starts getPublishData, whose parsed list starts getPublishvotelistData. Each network call
 * runs on its own thread and posts its result to otherUserHandler with a what code, so all screen
 * updates happen on the main thread. The publish list lives in the application-wide
 * appContext.list_publish_other, which the adapter and the item screen both read by index. The
 * fields flag and flag_more decide whether a load replaces or extends that list and how the
 * adapter is redrawn afterwards.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.BitmapManager;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.widget.PullToRefreshUserInfoListView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(16)
public class OtherUserActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Profile being viewed, taken from the "user" intent extra in onCreate. setData and every
	 * request dereference it, so the extra must be present when the screen starts.
	 */
	private User user = null;
	private BitmapManager bitmapManager = null;
	private SharedPreferences sharedPreferences = null;
	/**
	 * One Intent instance is reused for every navigation started from list rows and count panels.
	 * Extras put by an earlier click therefore stay on it when it is sent again with a different
	 * target class.
	 */
	private Intent intent;

	private RelativeLayout btn_return = null;
	private RelativeLayout btn_refresh = null;
	private TextView txt_title_name = null;
	private PullToRefreshUserInfoListView listview_otheruser = null;

	private ImageView other_img_face = null;
	private ImageView img_sex = null;

	private TextView txt_followers = null;
	private TextView txt_fans = null;
	private TextView txt_integral = null;
	private TextView txt_integralstr = null;
	private TextView txt_count = null;
	private TextView txt_quizright = null;
	private TextView txt_city = null;
	private ImageView otheruser_vLine = null;
	private TextView txt_position = null;
	private TextView txt_date = null;

	/**
	 * 1 when the signed-in viewer already follows this user (one-way or mutual), 0 otherwise. The
	 * follow button reads it to choose between the follow and unfollow requests, and the handler
	 * flips it when a reply succeeds.
	 */
	private int flag_follower = 0;
	private LinearLayout layout_follower;
	private LinearLayout layout_fan;
	private LinearLayout layout_integer;
	/**
	 * 0 while the integral panel shows the points figure, 1 while it shows match count and win
	 * rate instead; each tap on the panel flips it.
	 */
	private int flag_integer = 0;

	private TextView txt_signature = null;
	private ImageView img_team_one = null;
	private ImageView img_team_two = null;
	private ImageView img_team_three = null;

	private Button otheruser_btn_follower = null;

	private ProgressDialog progressDialog;

	// 最近一次加载的时间
	private String currentDate_publish;
	/**
	 * Built over appContext.list_publish_other itself, so any change to that shared list appears
	 * once notifyDataSetChanged is called.
	 */
	private PublishListViewAdapter adapter_publish;

	/**
	 * Set when a row opens the detail screen, so that onResume redraws the list once on return and
	 * then clears it.
	 */
	private boolean flag_intent = false;

	// 数据刷新成功为0，刷新更多数据为1
	private int flag = 0;

	/**
	 * Inflater and footer are created in initFooter, which onCreate calls before initViews adds
	 * the footer to the list.
	 */
	private LayoutInflater inflater = null;
	private LinearLayout footer = null;

	// 用于保存全局变量
	private AppContext appContext = null;

	/**
	 * Set by the footer's load-more click. After the vote flags arrive, setPublishvotelistData
	 * only notifies the adapter when this is true and reattaches the adapter when it is false.
	 */
	private boolean flag_more = false;

	/**
	 * Created during field initialisation, so it handles messages on the main thread. Codes: -1
	 * means a request returned null, 1 profile JSON, 2 follow reply, 3 unfollow reply, 4 publish
	 * list JSON, 5 vote flags JSON.
	 */
	public Handler otherUserHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message, failures included, ends the pull-to-refresh state and labels it with
			// the time that the last getPublishData call saved.
			listview_otheruser.onRefreshComplete(getResources().getString(R.string.update) + currentDate_publish);
			switch (msg.what) {
			case -1:
				// 取消进度条
				if (progressDialog != null && OtherUserActivity.this != null && !OtherUserActivity.this.isFinishing()) {
					progressDialog.dismiss();
				}
				// On failure the chain stops here, because no follow-up request is made after a -1
				// message.
				Constants.getToast(OtherUserActivity.this, getResources().getString(R.string.faild), 1);
				break;
			case 1:
				setUserinfoData(msg.obj.toString());
				break;
			case 2:
				// A reply counts as success whenever its text contains "ok" anywhere. Any other
				// reply leaves the button, flag and count unchanged.
				if(msg.obj.toString().contains("ok")) {
					Constants.getToast(OtherUserActivity.this, "关注成功", 1);
					if(Build.VERSION.SDK_INT >=16) {
						otheruser_btn_follower.setBackground(getResources().getDrawable(R.drawable.btn_followed_selector));
					} else {
						otheruser_btn_follower.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_followed_selector));
					}
					otheruser_btn_follower.setTextColor(getResources().getColor(R.color.white));
					otheruser_btn_follower.setText("已关注");
					flag_follower = 1;
					// Raises the shown fan count locally instead of refetching the profile, for
					// example "41" becomes "42". The text must hold a plain integer for
					// Integer.valueOf to parse it.
					txt_fans.setText(new StringBuilder(String.valueOf((Integer.valueOf(txt_fans.getText().toString()) + 1))).toString());
				}
				break;
			case 3:
				if(msg.obj.toString().contains("ok")) {
					Constants.getToast(OtherUserActivity.this, "取消关注成功", 1);
					if(Build.VERSION.SDK_INT >=16) {
						otheruser_btn_follower.setBackground(getResources().getDrawable(R.drawable.userinfo_btn_alter));
					} else {
						otheruser_btn_follower.setBackgroundDrawable(getResources().getDrawable(R.drawable.userinfo_btn_alter));
					}
					otheruser_btn_follower.setTextColor(getResources().getColor(R.color.black));
					otheruser_btn_follower.setText("关注");
					flag_follower = 0;
					// Mirror of the follow case: the shown fan count drops by one, for example
					// "42" back to "41", and the button returns to its unfollowed look.
					txt_fans.setText(new StringBuilder(String.valueOf((Integer.valueOf(txt_fans.getText().toString()) - 1))).toString());
				}
				break;
			case 4:
				// 取消进度条
				if (progressDialog != null && OtherUserActivity.this != null && !OtherUserActivity.this.isFinishing()) {
					progressDialog.dismiss();
				}
				// The dialog shown by getPublishData is dismissed before parsing, so it also
				// closes when the list comes back empty.
				setPublishData(msg.obj.toString());
				break;
			case 5:
				setPublishvotelistData(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otheruser);
		intent = new Intent();
		sharedPreferences = OtherUserActivity.this.getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
		appContext = (AppContext) getApplicationContext();
		// Prepares the shared list_publish_other through AppContext before initViews binds the
		// adapter to it.
		appContext.setListPublish_other();
		user = (User) getIntent().getSerializableExtra("user");

		bitmapManager = new BitmapManager();
		// The footer must exist before initViews, because initViews adds it to the list view.
		initFooter();
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OtherUserActivity");
		MobclickAgent.onResume(this);

		// 判断是否开启屏幕常亮
		if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
			// The screen is kept on only when the stored "flag_screen" preference equals "screen";
			// any other value, or no value, clears the flag.
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		// Returning from the detail screen redraws the rows from the shared list, which that
		// screen reads by position.
		if(flag_intent) {
			adapter_publish.notifyDataSetChanged();
			flag_intent = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OtherUserActivity");
		MobclickAgent.onPause(this);
		// Cleared on every pause, so the keep-screen-on flag is set again in onResume only if the
		// preference still asks for it.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog window from staying attached after the activity is
		// destroyed. Nulling the field makes a later getPublishData call build a new one.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Builds the load-more footer. A click on it pages past the last loaded item instead of
	 * reloading from the start.
	 */
	public void initFooter() {
		inflater = LayoutInflater.from(getApplicationContext());
		footer = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_footer, null);
		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// flag 1 makes getPublishData send since_id and makes setPublishData keep the
				// existing entries. flag_more makes the final vote step only notify the adapter.
				flag = 1;
				flag_more = true;
				getPublishData();
			}
		});
	}

	/**
	 * Binds title-bar views by id and the header widgets through fields of the custom list view,
	 * registers this activity as click listener, then attaches footer and adapter and starts
	 * loading.
	 */
	public void initViews() {
		btn_return = (RelativeLayout) findViewById(R.id.otheruser_title_btn_return);
		btn_refresh = (RelativeLayout) findViewById(R.id.otheruser_btn_refresh);
		txt_title_name = (TextView) findViewById(R.id.otheruser_title_txt_name);
		listview_otheruser = (PullToRefreshUserInfoListView) findViewById(R.id.otheruser_listview);

		// Header widgets belong to PullToRefreshUserInfoListView and are reached through its
		// public fields rather than findViewById.
		other_img_face = listview_otheruser.userinfo_img_face;
		img_sex = listview_otheruser.userinfo_img_sex;
		txt_city = listview_otheruser.txt_city;
		txt_date = listview_otheruser.txt_date;

		txt_fans = listview_otheruser.txt_fan;
		layout_follower = listview_otheruser.layout_follower;
		layout_fan = listview_otheruser.layout_fan;
		layout_integer = listview_otheruser.layout_integer;
		txt_followers = listview_otheruser.txt_follower;
		txt_integral = listview_otheruser.txt_integer;
		txt_integralstr = listview_otheruser.txt_integerstr;
		txt_count = listview_otheruser.txt_count;
		txt_quizright = listview_otheruser.txt_quizright;
		otheruser_vLine = listview_otheruser.userinfo_vLine;
		txt_position = listview_otheruser.txt_position;
		txt_signature = listview_otheruser.txt_signature;
		img_team_one = listview_otheruser.userinfo_team_one;
		img_team_two = listview_otheruser.userinfo_team_two;
		img_team_three = listview_otheruser.userinfo_team_three;

		otheruser_btn_follower = listview_otheruser.btn_change;
		otheruser_btn_follower.setText("关注");
		
		otheruser_btn_follower.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		layout_follower.setOnClickListener(this);
		layout_fan.setOnClickListener(this);
		layout_integer.setOnClickListener(this);
		
		// The adapter gets the shared list plus the "publish_other" tag, the same tag passed to
		// UserCommentActivity as "flag_user".
		adapter_publish = new PublishListViewAdapter(appContext.list_publish_other, getApplicationContext(), this,
				"publish_other");
		
		listview_otheruser.addFooterView(footer);
		listview_otheruser.setAdapter(adapter_publish);
		setPublishListViewListener();
	}

	/**
	 * Registers the item, scroll and pull-to-refresh listeners, then draws the cached profile and
	 * starts the first network load.
	 */
	public void setPublishListViewListener() {
		listview_otheruser.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Row 0 is not treated as a publish entry, and the other rows shift down by one to
				// index list_publish_other. Tapping row 3 opens entry 2, and the detail screen
				// looks it up by that position.
				if (arg2 > 0) {
					int position = arg2 - 1;
					intent.setClass(OtherUserActivity.this, UserCommentActivity.class);
					intent.putExtra("flag_user", "publish_other");
					intent.putExtra("position", position);
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
					flag_intent = true;
				}

			}
		});

		// Scroll callbacks are handed straight to the list view's own onScrollStateChanged and
		// onScroll methods.
		listview_otheruser.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listview_otheruser.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listview_otheruser.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		listview_otheruser.setOnRefreshListener(new PullToRefreshUserInfoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull refresh resets flag to 0, so the whole chain ends by replacing the list
				// instead of appending to it.
				flag = 0;
				getUserinfoData();
			}
		});

		// The profile from the intent is shown at once. getUserinfoData then overwrites the counts
		// with server values and goes on to load the publish list.
		setData();
		getUserinfoData();
	}

	/**
	 * Fills the header from the intent's User. Both branches do the same work, with setBackground
	 * on API 16 and later and setBackgroundDrawable below that.
	 */
	public void setData() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			txt_title_name.setText(user.getNickname());
			other_img_face.setBackground(getResources().getDrawable(R.drawable.avatardefault156));
			// The avatar is fetched only when its value is neither null nor the literal strings
			// "null" or "". The default image is set first and is also passed to the loader as a
			// placeholder.
			if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
				bitmapManager.loadBitmap(user.getAvatar(), other_img_face,
						BitmapFactory.decodeResource(this.getResources(), R.drawable.avatardefault156), "", "users_type");
			} else {
				other_img_face.setBackground(getResources().getDrawable(R.drawable.avatardefault156));
			}

			// Gender "" or "0" shows the boy icon and "1" the girl icon. Any other value leaves
			// the icon as the layout defines it.
			if (user.getGender().equals("") || user.getGender().equals("0")) {
				img_sex.setBackground(getResources().getDrawable(R.drawable.avatarboy));
			} else if (user.getGender().equals("1")) {
				img_sex.setBackground(getResources().getDrawable(R.drawable.avatargirl));
			}

			txt_followers.setText(new StringBuilder(String.valueOf(user.getFollowers())).toString());
			txt_fans.setText(new StringBuilder(String.valueOf(user.getFans())).toString());
			txt_integral.setText(new StringBuilder(String.valueOf(user.getIntegral())).toString());
			txt_city.setText(user.getCity_str());

			// An empty position hides both the divider and the label. The four known codes fw, md,
			// df and gk map to fixed labels, and an unknown code leaves the label visible with its
			// current text.
			if (user.getPosition().equals("")) {
				otheruser_vLine.setVisibility(View.GONE);
				txt_position.setVisibility(View.GONE);
			} else {
				otheruser_vLine.setVisibility(View.VISIBLE);
				txt_position.setVisibility(View.VISIBLE);
				if (user.getPosition().equals("fw")) {
					txt_position.setText("前锋");
				} else if (user.getPosition().equals("md")) {
					txt_position.setText("中场");
				} else if (user.getPosition().equals("df")) {
					txt_position.setText("后卫");
				} else if (user.getPosition().equals("gk")) {
					txt_position.setText("门将");
				} 
			}

			// Uses the first ten characters of created_time followed by the join suffix. A value
			// shorter than ten characters makes substring throw.
			txt_date.setText(new StringBuilder(String.valueOf(user.getCreated_time().substring(0, 10))).append("加入")
					.toString());

			// In this branch "0" counts as no team. A single id fills the first slot, and a comma
			// list fills up to three slots in order: "5,9" loads t_5_40 and t_9_40 and leaves the
			// third image untouched. Each name is turned into a resource id by
			// Constants.getDrawableId.
			if (!user.getFav_team().equals("0")) {
				if (!user.getFav_team().equals("") && !user.getFav_team().contains(",")) {
					img_team_one.setBackground(getResources().getDrawable(
							Constants.getDrawableId("t_" + user.getFav_team() + "_40")));
				} else if (!user.getFav_team().equals("")) {
					String[] fav_teams = user.getFav_team().split(",");
					if (fav_teams.length > 0 && !fav_teams[0].equals("")) {
						img_team_one.setBackground(getResources().getDrawable(
								Constants.getDrawableId("t_" + fav_teams[0] + "_40")));
					}
					if (fav_teams.length > 1 && !fav_teams[1].equals("")) {
						img_team_two.setBackground(getResources().getDrawable(
								Constants.getDrawableId("t_" + fav_teams[1] + "_40")));
					}
					if (fav_teams.length > 2 && !fav_teams[2].equals("")) {
						img_team_three.setBackground(getResources().getDrawable(
								Constants.getDrawableId("t_" + fav_teams[2] + "_40")));
					}
				}
			}

			// An empty signature, or the literal strings "null" or "(null)", shows a fixed
			// placeholder sentence instead.
			if (user.getSignature().equals("") || user.getSignature().equals("null")
					|| user.getSignature().equals("(null)")) {
				txt_signature.setText("这个“魏秋米”什么都没有留下");
			} else {
				txt_signature.setText(user.getSignature());
			}
		} else {
			// Same steps through setBackgroundDrawable for older systems. This branch does not set
			// the position views visible, has no check for a fav_team of "0", and keeps the
			// layout's own text when the signature is empty.
			txt_title_name.setText(user.getNickname());
			other_img_face.setBackgroundDrawable(getResources().getDrawable(R.drawable.avatardefault156));
			if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
				bitmapManager.loadBitmap(user.getAvatar(), other_img_face,
						BitmapFactory.decodeResource(this.getResources(), R.drawable.avatardefault156), "", "users_type");
			} else {
				other_img_face.setBackgroundDrawable(getResources().getDrawable(R.drawable.avatardefault156));
			}

			if (user.getGender().equals("") || user.getGender().equals("0")) {
				img_sex.setBackgroundDrawable(getResources().getDrawable(R.drawable.avatarboy));
			} else if (user.getGender().equals("1")) {
				img_sex.setBackgroundDrawable(getResources().getDrawable(R.drawable.avatargirl));
			}

			txt_followers.setText(new StringBuilder(String.valueOf(user.getFollowers())).toString());
			txt_fans.setText(new StringBuilder(String.valueOf(user.getFans())).toString());
			txt_integral.setText(new StringBuilder(String.valueOf(user.getIntegral())).toString());
			txt_city.setText(user.getCity_str());

			if (user.getPosition().equals("")) {
				otheruser_vLine.setVisibility(View.GONE);
				txt_position.setVisibility(View.GONE);
			} else {
				if (user.getPosition().equals("fw")) {
					txt_position.setText("前锋");
				} else if (user.getPosition().equals("md")) {
					txt_position.setText("中场");
				} else if (user.getPosition().equals("df")) {
					txt_position.setText("后卫");
				} else if (user.getPosition().equals("gk")) {
					txt_position.setText("门将");
				}
			}

			txt_date.setText(new StringBuilder(String.valueOf(user.getCreated_time().substring(0, 10))).append("加入")
					.toString());

			if (!user.getFav_team().equals("") && !user.getFav_team().contains(",")) {
				img_team_one.setBackgroundDrawable(getResources().getDrawable(
						Constants.getDrawableId("t_" + user.getFav_team() + "_40")));
			} else if (!user.getFav_team().equals("")) {
				String[] fav_teams = user.getFav_team().split(",");
				if (fav_teams.length > 0 && !fav_teams[0].equals("")) {
					img_team_one.setBackgroundDrawable(getResources().getDrawable(
							Constants.getDrawableId("t_" + fav_teams[0] + "_40")));
				}
				if (fav_teams.length > 1 && !fav_teams[1].equals("")) {
					img_team_two.setBackgroundDrawable(getResources().getDrawable(
							Constants.getDrawableId("t_" + fav_teams[1] + "_40")));
				}
				if (fav_teams.length > 2 && !fav_teams[2].equals("")) {
					img_team_three.setBackgroundDrawable(getResources().getDrawable(
							Constants.getDrawableId("t_" + fav_teams[2] + "_40")));
				}
			}

			if (!user.getSignature().equals("") && !user.getSignature().equals("null")
					&& !user.getSignature().equals("(null)")) {
				txt_signature.setText(user.getSignature());
			}
		}
	}

	/**
	 * Dispatches clicks by view id for the back button, refresh, follow button, the two count
	 * panels and the integral panel.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.otheruser_title_btn_return:
			this.finish();
			this.overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
			break;
		case R.id.otheruser_btn_refresh:
			flag = 0;
			getUserinfoData();
			break;
		case R.id.head_userinfo_btn_change:
			// An empty stored "auth" means nobody is signed in, so a login prompt is shown instead
			// of a request. Otherwise flag_follower selects follow (0) or unfollow (1).
			if (sharedPreferences.getString("auth", "").equals("")) {
				getDialog();
			} else {
				if (flag_follower == 0) {
					getfollowData();
				} else if (flag_follower == 1) {
					getUnfollowData();
				}
			}
			break;
		case R.id.head_userinfo_layout_follower:
			intent.setClass(this, FollowerActivity.class);
			// Both count panels open FollowerActivity for this user's id. flag_follower 0 asks for
			// the accounts this user follows and 1 for the fans, with "other" marking a profile
			// that is not the viewer's own.
			intent.putExtra("user_id", user.getUser_id());
			intent.putExtra("flag_follower", 0);
			intent.putExtra("flag_user", "other");
			startActivity(intent);
			overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			break;
		case R.id.head_userinfo_layout_fan:
			intent.setClass(this, FollowerActivity.class);
			intent.putExtra("user_id", user.getUser_id());
			intent.putExtra("flag_follower", 1);
			intent.putExtra("flag_user", "other");
			startActivity(intent);
			overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			break;
		case R.id.head_userinfo_layout_integer:
			// Swaps which pair of texts is visible and recolours the panel, so only one of points
			// or match statistics shows at a time.
			if (flag_integer == 0) {
				flag_integer = 1;
				layout_integer.setBackgroundColor(getResources().getColor(R.color.deepgreen));
				txt_count.setVisibility(View.VISIBLE);
				txt_quizright.setVisibility(View.VISIBLE);
				txt_integral.setVisibility(View.GONE);
				txt_integralstr.setVisibility(View.GONE);
			} else if (flag_integer == 1) {
				flag_integer = 0;
				layout_integer.setBackgroundColor(getResources().getColor(R.color.white));
				txt_integral.setVisibility(View.VISIBLE);
				txt_integralstr.setVisibility(View.VISIBLE);
				txt_count.setVisibility(View.GONE);
				txt_quizright.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the profile summary with a GET request on a worker thread and posts code 1 with the
	 * JSON, or -1 when HttpHelper returns null.
	 */
	public void getUserinfoData() {
		Thread thread = new Thread() {
			public void run() {
				super.run();
				URLWrapper urlWrapper = new URLWrapper("http://api.matchfeed.example/api/v2/userinfo/");
				urlWrapper.addGetParameter("user_id", new StringBuilder(String.valueOf(user.getUser_id())).toString());
				// my_id, read from the stored "id" with a default of 0, is added only for a
				// signed-in viewer. That is also the only case in which setUserinfoData reads
				// "relation".
				if (!sharedPreferences.getString("auth", "").equals("")) {
					urlWrapper.addGetParameter("my_id",
							new StringBuilder(String.valueOf(sharedPreferences.getInt("id", 0))).toString());
				}
				String url = urlWrapper.getRequestMapURL();

				// 联网执行请求
				String jsonStr = new HttpHelper().connectGet(url);
				Message msg = new Message();
				// A null body is the only failure signal checked here. The body's content is not
				// inspected until the handler passes it to setUserinfoData.
				if (jsonStr == null) {
					msg.what = -1;
				} else {
					msg.what = 1;
					msg.obj = jsonStr;
				}
				otherUserHandler.sendMessage(msg);

			}
		};
		thread.start();
	}

	/**
	 * Applies the profile JSON: follow relation, the three counts, then match statistics. It
	 * finishes by starting the publish-list load.
	 */
	public void setUserinfoData(String strJson) {
		try {
			// For a signed-in viewer, "followed" and "friend" both set flag_follower to 1 and
			// style the button as followed, with "friend" showing the mutual label. "no relation"
			// sets 0, and any other value leaves the flag as it was.
			JSONObject userinfoObject = new JSONObject(strJson);
			// 判断是否登录
			if (!sharedPreferences.getString("auth", "").equals("")) {
				// 判断关注关系
				if (userinfoObject.getString("relation").equals("followed")) {
					if(Build.VERSION.SDK_INT >=16) {
						otheruser_btn_follower.setBackground(getResources().getDrawable(R.drawable.btn_followed_selector));
					} else {
						otheruser_btn_follower.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_followed_selector));
					}
					otheruser_btn_follower.setTextColor(getResources().getColor(R.color.white));
					otheruser_btn_follower.setText("已关注");
					flag_follower = 1;
				} else if (userinfoObject.getString("relation").equals("friend")) {
					if(Build.VERSION.SDK_INT >=16) {
						otheruser_btn_follower.setBackground(getResources().getDrawable(R.drawable.btn_followed_selector));
					} else {
						otheruser_btn_follower.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_followed_selector));
					}
					otheruser_btn_follower.setTextColor(getResources().getColor(R.color.white));
					otheruser_btn_follower.setText("互相关注");
					flag_follower = 1;
				} else if (userinfoObject.getString("relation").equals("no relation")) {
					flag_follower = 0;
				}
			} else {
				flag_follower = 0;
			}

			// Server counts replace the values setData took from the intent.
			txt_integral.setText(new StringBuilder(String.valueOf(userinfoObject.getString("integral"))).toString());
			txt_fans.setText(new StringBuilder(String.valueOf(userinfoObject.getString("fans"))).toString());
			txt_followers.setText(new StringBuilder(String.valueOf(userinfoObject.getString("followers"))).toString());

			JSONArray detailintegralArray = userinfoObject.getJSONArray("detailintegral");
			JSONObject detailintegralObject;
			int count = 0;
			int quit_right = 0;
			String[] ss;
			// Every entry except "quiz_processing" adds to the match count. "quiz_right" adds its
			// full count to the right answers and "quiz_wdd" half of its count, using integer
			// division. For example quiz_right 3, quiz_wdd 2 and another settled entry of 5 give
			// count 10 and right answers 3 + 1 = 4.
			for (int i = 0; i < detailintegralArray.length(); i++) {
				detailintegralObject = detailintegralArray.getJSONObject(i);
				if (!detailintegralObject.getString("result__name").equals("quiz_processing")) {
					count = count + detailintegralObject.getInt("count");
				}

				if (detailintegralObject.getString("result__name").equals("quiz_right")) {
					quit_right = quit_right + detailintegralObject.getInt("count");
				} else if (detailintegralObject.getString("result__name").equals("quiz_wdd")) {
					quit_right = quit_right + (detailintegralObject.getInt("count") / 2);
				}
			}
			txt_count.setText("场次:" + count);
			// The rate is cut, not rounded, to one decimal by splitting the double's text at the
			// dot: 4 of 10 gives "40.0", shown as 40.0%, and 1 of 3 gives 33.33…, shown as 33.3%.
			// With count 0 the division yields NaN, the split returns one piece, and the int cast
			// shows 0%.
			ss = String.valueOf(((double) 100 * quit_right) / count).split("\\.");
			if (ss.length > 1) {
				txt_quizright.setText("胜率:" + ss[0] + "." + ss[1].subSequence(0, 1) + "%");
			} else {
				txt_quizright.setText("胜率:" + (int) (((double) 100 * quit_right) / count) + "%");
			}
			
			// Only a fully parsed profile starts the publish load, so this is the next link in the
			// chain.
			getPublishData();

		} catch (JSONException e) {
			// A missing key or malformed JSON skips the remaining steps, including getPublishData.
			// Values already set before the failing key stay on screen.
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the stored auth token and this user's id as follower_id on a worker thread. The reply
	 * comes back as code 2, or -1 when the body is null.
	 */
	public void getfollowData() {
		Thread thread = new Thread() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				String jsonStr = null;
				Map<String, String> map = new HashMap<String, String>();
				map.put("auth", sharedPreferences.getString("auth", ""));
				map.put("follower_id", new StringBuilder(String.valueOf(user.getUser_id())).toString());
				jsonStr = new HttpHelper().connectPost("http://api.matchfeed.example/api/v2/follow/", map);

				Message msg = new Message();
				if (jsonStr == null) {
					msg.what = -1;
				} else {
					msg.what = 2;
					msg.obj = jsonStr;
				}
				otherUserHandler.sendMessage(msg);
			};
		};
		thread.start();
	}

	/**
	 * Same request shape as getfollowData, but the id is sent as unfollow_id and the reply comes
	 * back as code 3.
	 */
	public void getUnfollowData() {
		Thread thread = new Thread() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				String jsonStr = null;
				Map<String, String> map = new HashMap<String, String>();
				map.put("auth", sharedPreferences.getString("auth", ""));
				map.put("unfollow_id", new StringBuilder(String.valueOf(user.getUser_id())).toString());
				jsonStr = new HttpHelper().connectPost("http://api.matchfeed.example/api/v2/unfollow/", map);

				Message msg = new Message();
				if (jsonStr == null) {
					msg.what = -1;
				} else {
					msg.what = 3;
					msg.obj = jsonStr;
				}
				otherUserHandler.sendMessage(msg);
			};
		};
		thread.start();
	}
	
	/**
	 * Shows the loading dialog, records the current time for the refresh label, then posts a
	 * request for ten items of this user's published items. The reply comes back as code 4.
	 */
	public void getPublishData() {
		// The first call builds the dialog through setProgressDialog, and later calls reuse the
		// same instance.
		if (progressDialog == null && this != null && !this.isFinishing()) {
			setProgressDialog(getApplicationContext().getResources().getString(R.string.loading));
			progressDialog.show();
		} else if (this != null && !this.isFinishing()) {
			progressDialog.show();
		}

		if (Constants.getCurrentDay() != null) {
			// When Constants.getCurrentDay returns null, the previous timestamp is kept for the
			// refresh label.
			currentDate_publish = Constants.getCurrentDay();
		}

		Thread thread = new Thread() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				super.run();
				String jsonStr = null;
				Map<String, String> map = new HashMap<String, String>();
				map.put("user_id", new StringBuilder(String.valueOf(user.getUser_id())).toString());
				map.put("count", "10");

				// When loading more, since_id is the id of the last entry in the shared list: with
				// loaded ids 50, 48 and 45 the request asks for items after 45. On a refresh, or
				// with an empty list, no since_id is sent.
				if (flag > 0 && appContext.list_publish_other.size() > 0) {
					// 加载更多时，从已有的最后一条之后取数据
					map.put("since_id",
							new StringBuilder(String.valueOf(appContext.list_publish_other
									.get(appContext.list_publish_other.size() - 1).getId())).toString());
				}
				jsonStr = new HttpHelper().connectPost("http://api.matchfeed.example/api/v2/publish/", map);
				Message msg = new Message();
				if (jsonStr == null) {
					msg.what = -1;
				} else {
					msg.what = 4;
					msg.obj = jsonStr;
				}
				otherUserHandler.sendMessage(msg);

			};
		};
		thread.start();
	}

	public void setPublishData(String jsonStr) {
		// A refresh (flag 0) empties the shared list before parsing. A reply of exactly "[]" only
		// redraws the list and skips the vote-flag request, so the chain ends there.
		if (flag == 0) {
			appContext.list_publish_other.clear();
		}

		if (jsonStr.equals("[]")) {
			// 没有数据
			adapter_publish.notifyDataSetChanged();
		}else {
			try {
				JSONArray publishArray = new JSONArray(jsonStr);
				JSONObject publishObject;
				if (publishArray.length() > 0) {
					for (int i = 0; i < publishArray.length(); i++) {
						publishObject = publishArray.getJSONObject(i);
						Publish publish = new Publish();
						publish.setType_name(publishObject.getString("type_name"));
						publish.setCreated_time(publishObject.getString("created_time"));
						publish.setType(publishObject.getInt("type"));
						publish.setId(publishObject.getInt("id"));

						// 设置user类
						JSONObject userObject = publishObject.getJSONObject("user");
						// This local User is the author of one item and shadows the activity's
						// user field, which stays untouched.
						User user = new User();
						user.setCity_str(userObject.getString("city"));
						user.setGender(userObject.getString("gender"));
						user.setIntegral(new StringBuilder(String.valueOf(userObject.getInt("integral"))).toString());
						user.setUser_id(userObject.getInt("id"));
						user.setFans(new StringBuilder(String.valueOf(userObject.getInt("fans"))).toString());
						user.setBirthday(userObject.getString("birthday"));
						user.setFollowers(userObject.getString("followers"));
						user.setAvatar(userObject.getString("avatar"));
						user.setSignature(userObject.getString("signature"));
						user.setCreated_time(userObject.getString("created_time"));
						user.setPosition(userObject.getString("position"));
						user.setNickname(userObject.getString("nickname"));
						JSONArray fav_team_array = userObject.getJSONArray("fav_team");
						JSONObject fav_team_object;
						// Team ids are joined with commas and no trailing comma, for example ids 5
						// and 9 give "5,9". This is the format setData splits on.
						StringBuffer sb = new StringBuffer();
						for (int n = 0; n < fav_team_array.length(); n++) {
							fav_team_object = fav_team_array.getJSONObject(n);
							if (n == fav_team_array.length() - 1) {
								sb.append(new StringBuilder(String.valueOf(fav_team_object.getInt("id"))).toString());
							} else {
								sb.append(new StringBuilder(String.valueOf(fav_team_object.getInt("id"))).append(",")
										.toString());
							}
						}
						user.setFav_team(sb.toString());
						publish.setUser(user);

						// type selects which nested object is parsed: 0 event comment, 1 event, 2
						// news, 3 news comment, 4 video, 5 video comment.
						int type = publishObject.getInt("type");
						// 首先判断type类型，再判断是否存在删除标志(评论-事件，事件，新闻，新闻评论，视频，视频评论)
						if (type == 0) {
							// When the nested field arrives as a string rather than an object, the
							// serialized item contains the key followed by an opening quote. That
							// string is stored as the delete flag and no counts or content are
							// read.
							if (publishObject.toString().contains("\"eventcomment\":\"")) {
								publish.setFlag_delete(publishObject.getString("eventcomment"));
							} else {// 设置事件评论类
								publish.setCommentcount(publishObject.getInt("commentcount"));
								publish.setVotecount(publishObject.getInt("votecount"));
								publish.setContent(publishObject.getString("content"));
								publish.setObjid(publishObject.getInt("objid"));

								JSONObject eventcommentObject = publishObject.getJSONObject("eventcomment");
								EventComment eventComment = new EventComment();
								eventComment.setEvent_id(eventcommentObject.getInt("event_id"));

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
								
								publish.setEventcomment(eventComment);// 保存事件评论类
							}
						} else if (type == 1) {
							if (publishObject.toString().contains("\"event\":\"")) {
								publish.setFlag_delete(publishObject.getString("event"));
							} else {
								publish.setCommentcount(publishObject.getInt("commentcount"));
								publish.setVotecount(publishObject.getInt("votecount"));
								publish.setContent(publishObject.getString("content"));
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
								
								publish.setGame(game);// 设置事件类
							}
						} else if (type == 2) {
							if (publishObject.toString().contains("\"news\":\"")) {
								publish.setFlag_delete(publishObject.getString("news"));
							} else {
								publish.setCommentcount(publishObject.getInt("commentcount"));
								publish.setVotecount(publishObject.getInt("votecount"));
								publish.setContent(publishObject.getString("content"));
								publish.setObjid(publishObject.getInt("objid"));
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
								
								publish.setNews(news);// 设置新闻类
							}
						} else if (type == 3) {
							if (publishObject.toString().contains("\"newscomment\":\"")) {
								publish.setFlag_delete(publishObject.getString("newscomment"));
							} else {
								publish.setCommentcount(publishObject.getInt("commentcount"));
								publish.setVotecount(publishObject.getInt("votecount"));
								publish.setContent(publishObject.getString("content"));
								publish.setObjid(publishObject.getInt("objid"));
								JSONObject newsCommentObject = publishObject.getJSONObject("newscomment");
								NewsComment newsComment = new NewsComment();
								newsComment.setNews_id(newsCommentObject.getInt("news_id"));
								newsComment.setNews_type(newsCommentObject.getInt("news_type"));
								newsComment.setId(newsCommentObject.getInt("id"));
								
								News news = new News();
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
								
								publish.setNewscomment(newsComment);// 设置新闻评论类
							}
						} else if (type == 4) {
							if (publishObject.toString().contains("\"video\":\"")) {
								publish.setFlag_delete(publishObject.getString("video"));
							} else {
								publish.setCommentcount(publishObject.getInt("commentcount"));
								publish.setVotecount(publishObject.getInt("votecount"));
								publish.setContent(publishObject.getString("content"));
								publish.setObjid(publishObject.getInt("objid"));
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
								
								publish.setVideo(video);// 设置视频类
							}
						} else if (type == 5) {
							if (publishObject.toString().contains("\"videocomment\":\"")) {
								publish.setFlag_delete(publishObject.getString("videocomment"));
							} else {
								publish.setCommentcount(publishObject.getInt("commentcount"));
								publish.setVotecount(publishObject.getInt("votecount"));
								publish.setContent(publishObject.getString("content"));
								publish.setObjid(publishObject.getInt("objid"));
								JSONObject videoCommentObject = publishObject.getJSONObject("videocomment");
								VideoComment videoComment = new VideoComment();
								videoComment.setNews_id(videoCommentObject.getInt("news_id"));
								
								Video video = new Video();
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
								
								publish.setVideocomment(videoComment);// 设置视频评论类
							}
						}
						// Items of any type, including values outside 0 to 5, are added with at
						// least their base fields and author.
						appContext.list_publish_other.add(publish);
					}
				}
			} catch (JSONException e) {
				// A failure inside one item stops the loop. Items parsed before it stay in the
				// list, and the failing item is not added.
				e.printStackTrace();
			}
			// Runs after both a full and a partial parse, so whatever was added is drawn and then
			// gets vote flags.
			adapter_publish.notifyDataSetChanged();
			getPublishvotelistData();// 获取用户对发布是否点赞
		}
	}

	/**
	 * Asks which items the viewer has voted on. The ids of every entry in the shared list, not
	 * just the newest page, are joined with a trailing comma, for example "50,48,45,". The reply
	 * comes back as code 5.
	 */
	public void getPublishvotelistData() {
		// 拼接publish_id，用来判断publish是否点赞
		final StringBuilder ids_str = new StringBuilder();
		for (Publish publish : appContext.list_publish_other) {
			ids_str.append(new StringBuilder(String.valueOf(publish.getId())).append(",").toString());
		}
		Thread thread = new Thread() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				super.run();
				String jsonStr = null;

				Map<String, String> map = new HashMap<String, String>();
				// The stored auth is sent even when it is empty, so the request also goes out for
				// a viewer who is not signed in.
				map.put("auth", sharedPreferences.getString("auth", ""));
				map.put("publish_ids", ids_str.toString());

				jsonStr = new HttpHelper().connectPost("http://api.matchfeed.example/api/v2/publishvotelist/", map);

				Message msg = new Message();
				if (jsonStr == null) {
					msg.what = -1;
				} else {
					msg.what = 5;
					msg.obj = jsonStr;
				}
				otherUserHandler.sendMessage(msg);

			};
		};
		thread.start();
	}

	/**
	 * Copies each entry's vote flag from the reply object, keyed by the entry's id as text.
	 * optString gives "" for ids missing from the reply.
	 */
	public void setPublishvotelistData(String jsonSrt) {
		try {
			JSONObject voteListObject = new JSONObject(jsonSrt);
			for (int i = 0; i < appContext.list_publish_other.size(); i++) {
				appContext.list_publish_other.get(i).setFlag_vote(
						voteListObject.optString(new StringBuilder(String.valueOf(appContext.list_publish_other.get(i)
								.getId())).toString()));
			}
			// After a load-more, notifying keeps the current rows. Otherwise the adapter is set on
			// the list again.
			if (flag_more) {
				adapter_publish.notifyDataSetChanged();
			} else if (!flag_more) {
				flag_more = false;
				listview_otheruser.setAdapter(adapter_publish);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Login prompt shown when the follow button is used without a stored auth token. It cannot be
	 * dismissed by tapping outside: one button opens LoginActivity and the other just closes the
	 * dialog.
	 */
	public void getDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.please_login));
		builder.setTitle(getResources().getString(R.string.attention));
		builder.setCancelable(false);
		builder.setIcon(null);
		builder.setPositiveButton(getResources().getString(R.string.login_btn_login),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(OtherUserActivity.this, LoginActivity.class);
						startActivity(intent);
						OtherUserActivity.this.overridePendingTransition(R.anim.translate_in_up, R.anim.translate_no);
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void setProgressDialog(String message) {
		// Reuses an existing dialog and only refreshes its message, cancelable setting and spinner
		// style.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}

		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
