/*
 * Answers two questions about the running app: whether its own process currently has foreground
 * importance, found by scanning the system's running-process list, and which version name the
 * package manager reports for it.
 */
package com.selvedor.kanqiula.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.selvedor.kanqiula.AppContext;

import java.util.List;

/**
 * Whether the app is in the foreground, and its version name.
 */
public class AppStateUtils {

	/** True when this app's process is the one the user sees. */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		// The system may return null instead of a list, and that case counts as not in the
		// foreground.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// A match needs both the package's process name and IMPORTANCE_FOREGROUND, so a
			// process that is visible but not foreground gives false.
			if (process.processName.equals(context.getPackageName())
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	public static boolean isForeground(Context context) {
		return isAppOnForeground(context);
	}

	public static String getVersionName() {
		try {
			return AppContext.instance.getPackageManager().getPackageInfo(AppContext.instance.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
