/*
 * Shows one user's follow list or fan list, loaded ten rows per request, with tab buttons to
 * switch between the two. onCreate reads user_id, flag_follower and flag_user from the intent.
 * initFooter must run before initView, because initView attaches the footer to the list; then the
 * tabs are painted and page 0 is requested. getFollowerData fetches on a worker thread and posts
 * the JSON to followerHandler on the main thread, which passes it to setFollowersData to fill
 * list_user and refresh the adapter. page and flag_follower are shared state: a footer tap
 * increments page, a tab switch resets it to 0, and a failed load rolls it back.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.FollowerListViewAdapter;
import com.selvedor.kanqiula.bean.User;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个用户的关注(flag_follower为0，followers/)和粉丝(flag_follower为1，fans/)列表，每页10个。
 * 自己的关注列表(flag_user为"self")每行带"取消关注"按钮。
 */
public class FollowerActivity extends BaseActivity implements View.OnClickListener {
	private SharedPreferences sharedPreferences;
	private ProgressDialog progressDialog;
	/**
	 * Backs the adapter. Rows are cleared only when page 0 is loaded, so later pages accumulate in
	 * this list.
	 */
	private List<User> list_user = new ArrayList<User>();
	private FollowerListViewAdapter adapter_user = null;
	private ListView listview_user = null;
	private RelativeLayout btn_return = null;
	private Button btn_follower = null;
	private Button btn_fan = null;
	private LayoutInflater inflater = null;
	private LinearLayout footer = null;

	/**
	 * Whose lists are shown. It is 0 when the intent carries no user_id extra.
	 */
	private int user_id = 0;
	/**
	 * 0 关注，1 粉丝
	 */
	private int flag_follower = 0;
	/**
	 * "self" 自己的列表，"other" 别人的列表
	 */
	private String flag_user = "";
	/**
	 * Zero-based page index sent as the page parameter. Each footer tap adds one.
	 */
	private int page = 0;
	private int count = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follower);
		// The same preferences file is read later for flag_screen and for the signed-in user's id.
		sharedPreferences = getSharedPreferences("kanqiula", 0);
		user_id = getIntent().getIntExtra("user_id", 0);
		flag_follower = getIntent().getIntExtra("flag_follower", 0);
		flag_user = getIntent().getStringExtra("flag_user");
		initFooter();
		initView();
		setTab();
		getFollowerData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
		// Keeps the screen on only while this screen is in front and the flag_screen preference
		// equals "screen". onPause clears the flag again.
		if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissed here so that a dialog still showing does not outlive the activity's window.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void initFooter() {
		inflater = LayoutInflater.from(FollowerActivity.this);
		footer = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_footer, null);
		// Each footer tap requests the next page. setFollowersData appends that page because page
		// is no longer 0.
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page = page + 1;
				getFollowerData();
			}
		});
	}

	public void initView() {
		btn_return = (RelativeLayout) findViewById(R.id.follower_btn_return);
		btn_follower = (Button) findViewById(R.id.follower_btn_follower);
		btn_fan = (Button) findViewById(R.id.follower_btn_fan);
		listview_user = (ListView) findViewById(R.id.follower_listview_follower);

		btn_return.setOnClickListener(this);
		btn_follower.setOnClickListener(this);
		btn_fan.setOnClickListener(this);

		// 行内按钮按id在本Activity中查找，所以传入Activity
		adapter_user = new FollowerListViewAdapter(FollowerActivity.this, list_user);
		// The footer takes the position after the last user, so the item listener ignores click
		// positions at or past list_user.size().
		listview_user.addFooterView(footer);
		listview_user.setAdapter(adapter_user);
		listview_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= list_user.size()) {
					return;
				}
				Intent intent = new Intent();
				// 自己打开个人页，别人打开他人页
				if (list_user.get(position).getUser_id() == sharedPreferences.getInt("id", 0)) {
					intent.setClass(FollowerActivity.this, UserInfoActivity.class);
				} else {
					intent.setClass(FollowerActivity.this, OtherUserActivity.class);
					// Only the other-user page receives the tapped User as a Serializable extra.
					// The own-profile page gets no extras.
					intent.putExtra("user", (Serializable) list_user.get(position));
				}
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.follower_btn_return:
			finish();
			overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
			break;
		case R.id.follower_btn_follower:
			// Switching tabs resets to page 0, so the next result replaces the list. Tapping the
			// tab that is already selected does nothing.
			if (flag_follower != 0) {
				flag_follower = 0;
				page = 0;
				setTab();
				getFollowerData();
			}
			break;
		case R.id.follower_btn_fan:
			if (flag_follower != 1) {
				flag_follower = 1;
				page = 0;
				setTab();
				getFollowerData();
			}
			break;
		}
	}

	/**
	 * 选中的标签绿底白字
	 */
	public void setTab() {
		int color_green = getResources().getColor(R.color.green);
		int color_white = getResources().getColor(R.color.white);
		if (flag_follower == 0) {
			btn_follower.setBackgroundColor(color_green);
			btn_follower.setTextColor(color_white);
			btn_fan.setBackgroundColor(color_white);
			btn_fan.setTextColor(color_green);
		} else {
			btn_follower.setBackgroundColor(color_white);
			btn_follower.setTextColor(color_green);
			btn_fan.setBackgroundColor(color_green);
			btn_fan.setTextColor(color_white);
		}
	}

	/**
	 * 关注：followers/，粉丝：fans/；参数 user_id、page、count
	 */
	public void getFollowerData() {
		// setProgressDialog reuses one dialog across loads. show is skipped once the activity is
		// finishing, so no dialog opens on a closing window.
		setProgressDialog(getResources().getString(R.string.loading));
		if (!isFinishing()) {
			progressDialog.show();
		}
		// The tab and page are copied into final locals before the thread starts, so a later tab
		// switch does not change what this request asks for. The tab is echoed back in arg1.
		final int flag = flag_follower;
		final int page_request = page;
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				URLWrapper urlWrapper = new URLWrapper(flag == 0 ? Constants.URL_getFollowers : Constants.URL_getFans);
				urlWrapper.addGetParameter("user_id", String.valueOf(user_id));
				urlWrapper.addGetParameter("page", String.valueOf(page_request));
				urlWrapper.addGetParameter("count", String.valueOf(count));
				// Blocking network call on the worker thread. A null result is reported as what
				// -1.
				String resultJson = new HttpHelper().connectGet(urlWrapper.getRequestMapURL());
				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 1;
					msg.arg1 = flag;
					msg.obj = resultJson;
				}
				// Results reach the UI only through followerHandler, which runs on the main thread
				// where the activity created it.
				followerHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	public Handler followerHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply, success or failure, dismisses the dialog that getFollowerData opened.
			if (progressDialog != null && !isFinishing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				// 切换标签后才回来的旧结果不再显示
				if (msg.arg1 == flag_follower) {
					setFollowersData(msg.obj.toString());
				}
				break;
			case -1:
				// Undoes the footer's increment, so the next footer tap retries the same page;
				// page 0 stays 0. Example: page 2 fails, page goes back to 1, and the next tap
				// asks for 2 again.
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
	 * [LUser]。第0页替换列表，之后的页追加
	 */
	public void setFollowersData(String strJson) {
		// Page 0, which is the first load or the load after a tab switch, replaces the list. Any
		// other page appends.
		if (page == 0) {
			list_user.clear();
		}
		// A JSON error stops parsing at the bad row. Rows already added stay in the list, and the
		// adapter is still notified.
		try {
			JSONArray followerArray = new JSONArray(strJson);
			for (int i = 0; i < followerArray.length(); i++) {
				JSONObject userObject = followerArray.getJSONObject(i);
				User user = new User();
				user.setCity_str(userObject.getString("city"));
				user.setGender(userObject.getString("gender"));
				// integral and fans are read with getInt and stored as strings, so a non-numeric
				// value throws JSONException. followers is taken as a string directly.
				user.setIntegral(String.valueOf(userObject.getInt("integral")));
				user.setUser_id(userObject.getInt("id"));
				user.setFans(String.valueOf(userObject.getInt("fans")));
				user.setBirthday(userObject.getString("birthday"));
				user.setFollowers(userObject.getString("followers"));
				user.setAvatar(userObject.getString("avatar"));
				user.setSignature(userObject.getString("signature"));
				user.setCreated_time(userObject.getString("created_time"));
				user.setPosition(userObject.getString("position"));
				user.setNickname(userObject.getString("nickname"));
				// Each fav_team entry is reduced to its id, and the ids are joined by commas.
				// Example: ids 3 and 17 give "3,17"; an empty array gives "".
				JSONArray fav_team_array = userObject.getJSONArray("fav_team");
				StringBuffer sb = new StringBuffer();
				for (int n = 0; n < fav_team_array.length(); n++) {
					if (n > 0) {
						sb.append(",");
					}
					sb.append(fav_team_array.getJSONObject(n).getInt("id"));
				}
				user.setFav_team(sb.toString());
				// 自己的关注列表显示"取消关注"按钮(flag 0)，其余不显示
				user.setFlag_user(flag_user);
				user.setFlag(flag_follower);
				list_user.add(user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter_user.notifyDataSetChanged();
	}

	/**
	 * Creates the dialog once and updates its message on each call. The dialog is cancelable, so
	 * the user can dismiss it while the request keeps running.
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
