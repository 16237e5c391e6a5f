/*
 * Counts unread notifications for the saved auth token. Each start request spawns a thread that
 * posts page 0 with count 10 and counts the entries whose unread is 1. It then stores that count
 * in AppContext.notice_count and sends a broadcast limited to this package.
 */
package com.selvedor.kanqiula.utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.net.HttpHelper;

/**
 * 轮询服务：取用户消息，统计未读数存到 AppContext.notice_count，并广播让主界面显示提示红点。
 */
public class PollingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final SharedPreferences sharedPreferences = getSharedPreferences("kanqiula", 0);
		final String auth = sharedPreferences.getString("auth", "");
		// With an empty auth this start request fetches nothing.
		if (!auth.equals("")) {
			new Thread() {
				@Override
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("auth", auth);
					map.put("page", "0");
					map.put("count", "10");
					String result = new HttpHelper().connectPost(Constants.URL_getNotification, map);
					// A null result, or text that is not a JSON array, leaves the previous count
					// in place and sends no broadcast.
					if (result == null || !result.startsWith("[")) {
						return;
					}
					try {
						JSONArray arr = new JSONArray(result);
						int count = 0;
						for (int i = 0; i < arr.length(); i++) {
							// getInt throws when unread is missing, and the catch then drops the
							// whole poll without storing a count.
							if (arr.getJSONObject(i).getInt("unread") == 1) {
								count++;
							}
						}
						((AppContext) getApplicationContext()).notice_count = count;
						sendBroadcast(new Intent("com.selvedor.kanqiula.receiver").setPackage(getPackageName()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		// The system does not recreate this service after killing it; only a new start request
		// runs it again.
		return START_NOT_STICKY;
	}
}
