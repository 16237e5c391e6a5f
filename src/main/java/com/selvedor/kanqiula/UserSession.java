package com.selvedor.kanqiula;

import android.text.TextUtils;

import com.http.client.HttpClientManager;
import com.selvedor.kanqiula.response.UserInfo;

import java.net.URI;

/**
 * 新接口的登录状态：登录用户的信息保存在内存中，会话本身是HttpClientManager中的Cookie
 * (USER_UID、USER_SIGN)，两者同生同灭。
 */
public class UserSession {

	/** 推送(MQTT)服务器，未设置kanqiula.server时使用 */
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
		UserInfo info = userInfo;
		return info != null && !TextUtils.isEmpty(info.uid);
	}

	/**
	 * 退出登录：清除用户信息和登录Cookie
	 */
	public static void logout() {
		userInfo = null;
		HttpClientManager.getInstance().getCookieStore().clear();
	}

	/**
	 * 登录后才能在聊天室发言
	 */
	public static boolean isChatEnabled() {
		return isLoggedIn();
	}

	/**
	 * 系统属性 kanqiula.server 设置时用它的主机，否则用MQTT_HOST
	 */
	public static String getMqttHost() {
		String server = System.getProperty("kanqiula.server");
		if (server != null && server.length() > 0) {
			try {
				String host = new URI(server).getHost();
				if (host != null) {
					return host;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return MQTT_HOST;
	}

	public static int getMqttPort() {
		return MQTT_PORT;
	}
}
