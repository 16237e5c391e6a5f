/*
 * Reads and writes the push switch in the private SharedPreferences file named by PREFS_NAME,
 * through AppContext.instance, so it works only after AppContext.onCreate has run; the user info
 * comes straight from UserSession.
 */
package com.selvedor.kanqiula;

import android.content.Context;

import com.selvedor.kanqiula.response.UserInfo;

/**
 * 用户设置，保存在SharedPreferences "kanqiula"中
 */
public class AppSettings {

	private static final String PREFS_NAME = "kanqiula";

	private static final String KEY_PUSH_ENABLED = "push_enabled";

	/**
	 * 当前登录用户的信息，与UserSession相同
	 */
	public static UserInfo getUserInfo() {
		return UserSession.getUserInfo();
	}

	/**
	 * 推送开关
	 */
	public static void setPushEnabled(boolean enabled) {
		AppContext.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(KEY_PUSH_ENABLED, enabled).commit();
	}

	/** 推送开关，默认打开：关闭时不弹比赛提醒 */
	public static boolean isPushEnabled() {
		// An unset key yields true, so push stays on until setPushEnabled(false) is stored.
		return AppContext.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_PUSH_ENABLED, true);
	}
}
