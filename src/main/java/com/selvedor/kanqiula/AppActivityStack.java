/*
 * Keeps one process-wide stack of activities that callers push with addActivity and drop with
 * removeActivity; getInstance creates the shared instance on its first call under the class lock.
 */
package com.selvedor.kanqiula;

import android.app.Activity;

import java.util.Stack;

/**
 * 新版页面的Activity栈
 */
public class AppActivityStack {

	private static AppActivityStack instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppActivityStack() {
	}

	public static synchronized AppActivityStack getInstance() {
		if (instance == null) {
			instance = new AppActivityStack();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}
}
