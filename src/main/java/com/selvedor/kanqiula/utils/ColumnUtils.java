/*
 * Thin wrapper over a named private SharedPreferences file; each getInstance call builds a new
 * wrapper, and each put commits synchronously before it returns.
 */
package com.selvedor.kanqiula.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名字打开的SharedPreferences：栏目的点击次数、聊天室的最新消息记录等
 */
public class ColumnUtils {

	/** 栏目点击次数的文件名 */
	public static final String PREFS_NAME = "column";
	public static final String PREFERENCE_NAME = PREFS_NAME;

	private final SharedPreferences preferences;

	private ColumnUtils(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static ColumnUtils getInstance(Context context, String name) {
		return new ColumnUtils(context, name);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit blocks the calling thread until the write is stored, so a call from the UI thread
		// waits for the disk.
		preferences.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}
}
