/*
 * Writes debug-level messages to the Android log under one fixed tag; all three methods do the
 * same thing.
 */
package com.selvedor.kanqiula.utils;

import android.util.Log;

/**
 * 调试日志，统一用一个标签。
 */
public class LogUtils {

	private static final String TAG = "kanqiula";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
