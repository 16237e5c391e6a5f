/*
 * Lists the users who voted on one published item, chosen by the publish_id extra, ten per page.
 * initView sets up the list and makes the first request. getPublishvoteusersData sends a GET with
 * publish_id, page and count from a background thread, and uservoteHandler passes the reply to
 * setFollowersData on the main thread, which parses it into User rows. The loading flag stays true
 * while a request is in flight, so footer taps during that time are ignored. Both request and
 * parse failures roll page back. Tapping a row opens the user's own profile when the ids match,
 * otherwise the other user's profile.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.UserVoteListViewAdapter;
import com.selvedor.kanqiula.bean.User;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.widget.BouncyListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserVoteActivity extends BaseActivity {
	private SharedPreferences sharedPreferences;
	private ProgressDialog progressDialog;
	private List<User> list_user = new ArrayList<User>();
	private UserVoteListViewAdapter adapter_user = null;
	private BouncyListView listview_user = null;
	/**
	 * Id of the published item whose voters are listed; 0 when the extra is missing, and that 0 is
	 * still sent.
	 */
	private int publish_id = 0;
	private int page = 0;
	/**
	 * True from the start of a request until uservoteHandler receives its result.
	 */
	private boolean loading = false;
	private LayoutInflater inflater = null;
	private LinearLayout footer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uservote);
		sharedPreferences = getSharedPreferences("kanqiula", 0);
		publish_id = getIntent().getIntExtra("publish_id", 0);
		// The footer has to exist before initView adds it and makes the first request.
		initFooter();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
		// Keeps the screen on only when flag_screen is exactly "screen".
		if(sharedPreferences.getString("flag_screen", "").equals("screen")){
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
		// Screen-on is cleared while paused and set again in onResume.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void initFooter() {
		inflater = LayoutInflater.from(UserVoteActivity.this);
		footer = (LinearLayout) inflater.inflate(
				R.layout.pull_to_refresh_footer, null);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps during an in-flight request are ignored, so page rises by at most one per
				// request. For example, with page 1 pending, a second tap leaves page at 1.
				if (loading) {
					return;
				}
				page = page + 1;
				getPublishvoteusersData();
			}
		});
	}

	public void initView() {
		listview_user = (BouncyListView) findViewById(R.id.uservote_listview);
		adapter_user = new UserVoteListViewAdapter(getApplicationContext(),
				list_user);
		// The footer is added before setAdapter, as older ListView versions require.
		listview_user.addFooterView(footer);
		listview_user.setAdapter(adapter_user);
		listview_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Compares the row's user id with the stored "id" (default 0) to choose between
				// the own profile and another user's.
				if (list_user.get(position).getUser_id() == sharedPreferences
						.getInt("id", 0)) {
					intent.setClass(UserVoteActivity.this, UserInfoActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left );
				}else {
					intent.setClass(UserVoteActivity.this,
							OtherUserActivity.class);
					// The cast assumes User implements Serializable, so the whole object can
					// travel as an extra.
					intent.putExtra("user", (Serializable) list_user
							.get(position));
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left );
				}

			}
		});
		// The first page is requested only after the adapter and footer are in place.
		getPublishvoteusersData();
	}

	/**
	 * 获取赞过该条微博的用户列表
	 */
	public void getPublishvoteusersData() {
		// Set before the dialog and thread start; the handler clears it.
		loading = true;
		setProgressDialog(getApplicationContext().getResources().getString(R.string.loading));
		if (this != null && !isFinishing()) {
			progressDialog.show();
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				URLWrapper urlWrapper = new URLWrapper("http://api.matchday.example/api/v2/publishvoteusers/");
				urlWrapper.addGetParameter("publish_id",String.valueOf(publish_id));
				urlWrapper.addGetParameter("page", String.valueOf(page));
				// The page size is fixed at 10 here rather than kept in a field.
				urlWrapper.addGetParameter("count", "10");
				String url_str = urlWrapper.getRequestMapURL();
				HttpHelper httpHelper = new HttpHelper();
				String str_publishvoteusers_json = httpHelper
						.connectGet(url_str);
				Message msg = new Message();
				// A null reply is reported as failure, with what = -1.
				if (str_publishvoteusers_json == null) {
					msg.what = -1;
				} else {
					msg.what = 1;
					msg.obj = str_publishvoteusers_json;
				}
				uservoteHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * 创建handler
	 */
	public Handler uservoteHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Cleared for every result, so the footer works again after a failure.
			loading = false;
			if (progressDialog != null && UserVoteActivity.this != null
					&& !isFinishing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				setFollowersData(msg.obj.toString());
				break;
			case -1:
				if (page > 0) {
					page = page - 1;
				}
				Constants.getToast(getApplicationContext(), getResources().getString(R.string.faild), 1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取赋值user数据
	 */
	public void setFollowersData(String strJson) {
		// Rows are parsed into a separate list first, so a parse error leaves list_user untouched;
		// page 0 clears the list only after the whole reply has parsed.
		List<User> parsed = new ArrayList<User>();
		try {
			JSONArray followerArray = new JSONArray(strJson);
			for (int i = 0; i < followerArray.length(); i++) {
				JSONObject userObject = followerArray.getJSONObject(i);
				User user = new User();
				user.setCity_str(userObject.getString("city"));
				user.setGender(userObject.getString("gender"));
				// integral and fans must be JSON integers; they are stored as text.
				user.setIntegral(new StringBuilder(String.valueOf(
						userObject.getInt("integral"))).toString());
				user.setUser_id(userObject.getInt("id"));
				user.setFans(new StringBuilder(String.valueOf(
						userObject.getInt("fans"))).toString());
				user.setBirthday(userObject.getString("birthday"));
				user.setFollowers(userObject.getString("followers"));
				user.setAvatar(userObject.getString("avatar"));
				user.setSignature(userObject.getString("signature"));
				user.setCreated_time(userObject.getString("created_time"));
				user.setPosition(userObject.getString("position"));
				user.setNickname(userObject.getString("nickname"));
				JSONArray fav_team_array = userObject
						.getJSONArray("fav_team");
				// Joins the favourite team ids with commas and no trailing comma: ids 3, 7 and 12
				// give "3,7,12", and an empty array gives "".
				StringBuffer sb = new StringBuffer();
				for (int n = 0; n < fav_team_array.length(); n++) {
					JSONObject fav_team_object = fav_team_array
							.getJSONObject(n);
					if (n == fav_team_array.length() - 1) {
						sb.append(new StringBuilder(String.valueOf(
								fav_team_object.getInt("id")))
								.toString());
					} else {
						sb.append(new StringBuilder(String.valueOf(
								fav_team_object.getInt("id")))
								.append(",").toString());
					}
				}
				user.setFav_team(sb.toString());
				parsed.add(user);
			}
			if (page == 0) {
				list_user.clear();
			}
			list_user.addAll(parsed);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse failure, page steps back one, e.g. from 2 to 1, so the next tap asks for
			// page 2 again.
			if (page > 0) {
				page = page - 1;
			}
			Constants.getToast(getApplicationContext(), getResources().getString(R.string.faild), 1);
		}
		// Redraws after both success and failure.
		adapter_user.notifyDataSetChanged();
	}

	/**
	 * Only the return button is handled: it finishes the screen with a slide-out-right transition.
	 */
	public void uservoteOnclick(View v) {
		switch (v.getId()) {
		case R.id.uservote_btn_return:
			finish();
			overridePendingTransition(R.anim.translate_in_right,R.anim.translate_out_right );
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the spinner dialog once and reuses it; it is cancelable, so the user can dismiss it
	 * while the request continues.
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
