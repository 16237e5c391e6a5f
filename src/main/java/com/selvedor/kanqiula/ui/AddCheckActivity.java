/*
 * Lets the user pick which push notices to get for one event: kickoff, goal and result. onCreate
 * reads the event id and the current flags from the launching Intent, and reads the push ids from
 * preferences. The three toggles keep the int flags at 1 or 0. Pressing complete posts the flags
 * on a worker thread, and the handler then parses the reply on the main thread. If the server
 * answers with status "ok", the activity returns the flags to its caller with result code 2 and
 * closes.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置推送内容
 * 
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AddCheckActivity extends BaseActivity {

	/**
	 * Set in onCreate; the worker thread in getAddcheckData also reads "auth" from it, so a
	 * request must not start before onCreate.
	 */
	private SharedPreferences sharedPreferences;
	private String push_user_id;
	private String push_channel_id;
	// 赛事id
	private int event_id;
	// 开球，进球，赛果。 0不推送，1推送
	private int prematch = 0;
	private int goal = 0;
	private int result = 0;
	private ToggleButton tbtn_one = null;
	private ToggleButton tbtn_two = null;
	private ToggleButton tbtn_three = null;
	/**
	 * The launching Intent is kept so the reply adds its extras to that same Intent in
	 * setAddCheckData.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay(); // 为获取屏幕宽、高
		// Puts minus the screen height into the window's vertical offset, e.g. -1920 on a display
		// 1920 pixels tall.
		lp.y = -display.getHeight();
		setContentView(R.layout.activity_addcheck);

		sharedPreferences = getSharedPreferences("kanqiula",
				Context.MODE_PRIVATE);
		intent = getIntent();
		// Any missing extra defaults to 0, so the event id is 0 and every notice starts off.
		event_id = getIntent().getIntExtra("event_id", 0);
		prematch = getIntent().getIntExtra("prematch", 0);
		goal = getIntent().getIntExtra("goal", 0);
		result = getIntent().getIntExtra("result", 0);

		// Loads the push ids before any request can be built from them.
		getPushData();

		initView();
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("AddCheckActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("AddCheckActivity");
		MobclickAgent.onPause(this);
	}

	public void initView() {
		tbtn_one = (ToggleButton) findViewById(R.id.addcheck_btn_kaiqiu);
		tbtn_two = (ToggleButton) findViewById(R.id.addcheck_btn_jinqiu);
		tbtn_three = (ToggleButton) findViewById(R.id.addcheck_btn_saiguo);
		// The saved flags are applied before the listeners are attached, so these setChecked calls
		// do not pass through them.
		if (prematch == 1) {
			tbtn_one.setChecked(true);
		}
		if (goal == 1) {
			tbtn_two.setChecked(true);
		}
		if (result == 1) {
			tbtn_three.setChecked(true);
		}
		// Each listener keeps its flag in step with its toggle, 1 when checked and 0 when not, and
		// the request later reads these fields.
		tbtn_one.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					prematch = 1;
				} else {
					prematch = 0;
				}
			}
		});
		tbtn_two.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					goal = 1;
				} else {
					goal = 0;
				}
			}
		});
		tbtn_three.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					result = 1;
				} else {
					result = 0;
				}
			}
		});
	}

	/**
	 * Chooses the action by view id; any id other than cancel and complete is ignored.
	 */
	public void btn_onClick(View view) {
		switch (view.getId()) {
		case R.id.addcheck_cancle:
			// 点击取消按钮，关闭该页面
			finish();
			break;
		case R.id.addcheck_comple:
			// 点击完成按钮，完成数据请求，并关闭页面
			getAddcheckData();
			break;
		default:
			break;
		}
	}

	// 获取推送请求的userid,channelid
	public void getPushData() {
		// Both ids fall back to an empty string when nothing is stored under the key.
		push_user_id = sharedPreferences.getString("push_user_id", "");
		push_channel_id = sharedPreferences.getString("push_channel_id", "");
	}

	public void getAddcheckData() {

		// The network call runs off the main thread, and its result goes back through
		// addCheckHandler.
		Thread thread = new Thread() {
			public void run() {
				String path = "https://api.matchfeed.example/api/v2/addcheck/";
				Map<String, String> map = new HashMap<String, String>();
				// The device id joins the two push ids with "&", e.g. user "u1" and channel "c9"
				// give "u1&c9".
				map.put("device_id", push_user_id + "&" + push_channel_id);
				map.put("event_id", event_id + "");
				map.put("auth", sharedPreferences.getString("auth", ""));
				map.put("platform", "2");
				map.put("prematch", prematch + "");
				map.put("goal", goal + "");
				map.put("result", result + "");
				HttpHelper httpHelper = new HttpHelper();
				String json = httpHelper.connectPost(path, map);
				Message message = new Message();
				// A null body from connectPost counts as failure and is sent as what -1; any body
				// is sent as what 1.
				if (json == null) {
					message.what = -1;
				} else {
					message.what = 1;
					message.obj = json;
				}

				addCheckHandler.sendMessage(message);
			}
		};
		thread.start();
	}

	/**
	 * Created with no Looper while the activity is constructed, so it handles messages on the main
	 * thread and may touch the UI.
	 */
	Handler addCheckHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				Constants.getToast(AddCheckActivity.this,
						getResources().getString(R.string.faild),
						Toast.LENGTH_LONG);
				break;
			case 1:
				// For what 1 the worker always set obj to the response body, so it is not null
				// here.
				String json = msg.obj.toString();
				setAddCheckData(json);
				break;
			}
		}
	};

	public void setAddCheckData(String strJson) {
		// Bodies with no "status" text are skipped without parsing and leave the screen open
		// without any message.
		if (strJson.contains("status")) {
			try {
				JSONObject jsonObjStatus = new JSONObject(strJson);
				String status = jsonObjStatus.getString("status");
				// Any status other than "ok" leaves the screen open and shows nothing; a missing
				// key or bad JSON throws JSONException, which is only printed.
				if (status.equals("ok")) {
					intent.putExtra("status", "ok");
					intent.putExtra("prematch", prematch);
					intent.putExtra("goal", goal);
					intent.putExtra("result", result);
					
					// Result code 2 with status "ok" and the three flags lets the caller update
					// its own toggle state without another request.
					setResult(2, intent);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
