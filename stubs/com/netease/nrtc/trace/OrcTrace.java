// Stand-in for the NetEase NRTC SDK's trace log (com.netease.nrtc.trace, not in the tree and not
// served by any Maven repository): the in-tree ConnectivityMonitor logs through it; it writes to
// the Android log.
package com.netease.nrtc.trace;

import android.util.Log;

public class OrcTrace {

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}
}
