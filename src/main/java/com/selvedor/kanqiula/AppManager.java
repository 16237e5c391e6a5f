/*
 * Finishes activities through one lazily created shared instance: finishActivity removes the
 * activity from a static stack shared by every caller and then finishes it; a null activity is
 * ignored.
 */
package com.selvedor.kanqiula;

import java.util.Stack;

import android.app.Activity;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 结束指定的Activity */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}
}
