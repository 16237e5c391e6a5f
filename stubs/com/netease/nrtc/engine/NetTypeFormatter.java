// Stand-in for the NetEase NRTC SDK's NetTypeFormatter (com.netease.nrtc.engine, not in the tree
// and not served by any Maven repository): names a ConnectivityManager network type for the
// in-tree ConnectivityMonitor's log lines; -1 is no network.
package com.netease.nrtc.engine;

import android.net.ConnectivityManager;

public class NetTypeFormatter {

	public static String formatNetType(int netType) {
		switch (netType) {
		case -1:
			return "NONE";
		case ConnectivityManager.TYPE_MOBILE:
			return "MOBILE";
		case ConnectivityManager.TYPE_WIFI:
			return "WIFI";
		case ConnectivityManager.TYPE_WIMAX:
			return "WIMAX";
		case ConnectivityManager.TYPE_BLUETOOTH:
			return "BLUETOOTH";
		case ConnectivityManager.TYPE_ETHERNET:
			return "ETHERNET";
		default:
			return "UNKNOWN(" + netType + ")";
		}
	}
}
