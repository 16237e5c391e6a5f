/*
 * Wraps the private kanqiula_update SharedPreferences file, fetched from AppContext.instance on
 * every call. Reads return def when the key is absent.
 */
package com.selvedor.kanqiula.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvedor.kanqiula.AppContext;

/**
 * 自动更新的下载状态（下载id、是否中断），保存在SharedPreferences里
 */
public class PrefUtils {
	private static SharedPreferences prefs() {
		return AppContext.instance.getSharedPreferences("kanqiula_update", Context.MODE_PRIVATE);
	}

	public static long getLong(String key, long def) {
		return prefs().getLong(key, def);
	}

	public static void putLong(String key, long value) {
		// commit writes synchronously, so the value is on disk when this returns, and it blocks
		// the calling thread until then.
		prefs().edit().putLong(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}
}
