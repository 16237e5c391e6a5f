/*
 * Follows or unfollows a user from a button. Constructing the thread starts it, and run posts the
 * auth token and user id to the follow or unfollow address on this worker thread. The reply is
 * handled on the main thread: one containing "ok" switches the button text and shows a toast, a
 * null reply shows the failure string, and any other reply changes nothing.
 */
package com.selvedor.kanqiula.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.net.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 关注列表里的关注/取消关注按钮：创建即在子线程发出请求，成功后切换按钮文字。
 * type为0时关注(按钮显示"关  注")，为1时取消关注(按钮显示"取消关注")。
 */
public class FollowThread extends Thread {

	private Button btn;
	private Activity activity;
	private int user_id;
	private int type;
	private Handler handler = new Handler(Looper.getMainLooper());

	public FollowThread(Button btn, Activity activity, int user_id, int type) {
		this.btn = btn;
		this.activity = activity;
		this.user_id = user_id;
		this.type = type;
		// start is called in the constructor, so callers must not call start again, because a
		// second start throws IllegalThreadStateException.
		start();
	}

	@Override
	public void run() {
		SharedPreferences sharedPreferences = activity.getSharedPreferences("kanqiula",
				Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		// The auth token comes from the kanqiula preferences, and an empty string is sent when
		// none is stored.
		map.put("auth", sharedPreferences.getString("auth", ""));
		final String jsonStr;
		if (type == 0) {
			map.put("follower_id", String.valueOf(user_id));
			jsonStr = new HttpHelper().connectPost(Constants.URL_getFollow, map);
		} else {
			map.put("unfollow_id", String.valueOf(user_id));
			jsonStr = new HttpHelper().connectPost(Constants.URL_getUnfollow, map);
		}
		// The request above runs on this worker thread; the button and the toasts are touched only
		// inside this runnable, which runs on the main looper.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (jsonStr == null) {
					Constants.getToast(activity, activity.getString(R.string.faild), 1);
				} else if (jsonStr.contains("ok")) {
					if (type == 0) {
						btn.setText("取消关注");
						Constants.getToast(activity, "关注成功", 1);
					} else {
						btn.setText("关  注");
						Constants.getToast(activity, "取消关注成功", 1);
					}
				}
			}
		});
	}
}
