/*
 * Tracks login for the newer API: the user info sits in a volatile static field and the session
 * itself lives in HttpClientManager's cookie store, so logout clears both and restarts the push
 * service. The MQTT push host and port are looked up once, on first use, and cached together.
 */
package com.selvedor.kanqiula;

import android.text.TextUtils;

import com.http.client.HttpClientManager;
import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.push.Pushservice;
import com.selvedor.kanqiula.response.ServerResponse;
import com.selvedor.kanqiula.response.UserInfo;

/**
 * 新接口的登录状态：登录用户的信息保存在内存中，会话本身是HttpClientManager中的Cookie
 * (USER_UID、USER_SIGN)，两者同生同灭。
 */
public class UserSession {

	/** 推送(MQTT)服务器，chat/server取不到时使用 */
	private static final String MQTT_HOST = "push.kickoff.example";

	private static final int MQTT_PORT = 1883;

	private static volatile UserInfo userInfo;

	public static UserInfo getUserInfo() {
		return userInfo;
	}

	public static void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	public static boolean isLoggedIn() {
		// Reads the field once into a local, so the null check and the uid check see the same
		// object even if another thread logs out between them.
		UserInfo info = userInfo;
		return info != null && !TextUtils.isEmpty(info.uid);
	}

	/**
	 * 退出登录：清除用户信息和登录Cookie，推送以游客身份重连
	 */
	public static void logout() {
		userInfo = null;
		HttpClientManager.getInstance().getCookieStore().clear();
		Pushservice.restartPushService(AppContext.a);
	}

	/**
	 * 登录后才能在聊天室发言
	 */
	public static boolean isChatEnabled() {
		return isLoggedIn();
	}

	private static String[] mqttServer;

	/**
	 * 推送(MQTT)服务器的"主机:端口"，由服务器的 chat/server 告知（请求按 kanqiula.server 设置发出），
	 * 只问一次，主机和端口出自同一个回答；取不到时为 MQTT_HOST:MQTT_PORT
	 */
	private static synchronized String[] getMqttServer() {
		// Synchronized and cached, so only the first caller pays for the request, and a failed
		// lookup is not retried because the defaults are cached too.
		if (mqttServer == null) {
			mqttServer = fetchMqttServer();
		}
		return mqttServer;
	}

	private static String[] fetchMqttServer() {
		try {
			String address = ApiClient.fetch("http://api.kickoff.example/chat/server", null, ServerResponse.class).data;
			// Splits at the last colon, so "h:1883" gives host "h" and port "1883"; with no colon,
			// or a colon at the start, the defaults are used.
			int colon = address.lastIndexOf(':');
			if (colon > 0) {
				return new String[] { address.substring(0, colon), address.substring(colon + 1) };
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String[] { MQTT_HOST, String.valueOf(MQTT_PORT) };
	}

	public static String getMqttHost() {
		return getMqttServer()[0];
	}

	public static int getMqttPort() {
		return Integer.parseInt(getMqttServer()[1]);
	}
}
