/*
 * Reports whether there is a connected active network, reading ConnectivityManager through the
 * application context in AppContext.instance.
 */
package com.selvedor.kanqiula.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvedor.kanqiula.AppContext;

public class NetworkUtils {

	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// unavailable.
		return ni != null && ni.isConnected();
	}
}
