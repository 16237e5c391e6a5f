/*
 * Holds a tab type and its Fragment as public fields. The constructor stores nothing.
 */
package com.selvedor.kanqiula.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 比赛详情的一个标签页：类型和它的Fragment
 */
public class TabItem {
	public TabType type;
	public Fragment fragment;

	public TabItem(Context context) {
	}
}
