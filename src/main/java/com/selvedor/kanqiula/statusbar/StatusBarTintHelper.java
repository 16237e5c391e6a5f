/*
 * Puts a view as tall as the status bar at the top of the window's decor view when constructed;
 * showing that view and setting its background then color the status bar area.
 */
package com.selvedor.kanqiula.statusbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 半透明状态栏下的着色：在窗口顶部放一块状态栏高的View，用它的背景给状态栏上色
 */
public class StatusBarTintHelper {
	private final View tintView;

	public StatusBarTintHelper(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// If the platform's status_bar_height dimen is not found, the id is 0 and the view gets
		// height 0.
		int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
		tintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		params.gravity = Gravity.TOP;
		tintView.setLayoutParams(params);
		// It stays hidden until setStatusBarTintEnabled(true).
		tintView.setVisibility(View.GONE);
		decor.addView(tintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		tintView.setBackgroundResource(res);
	}
}
