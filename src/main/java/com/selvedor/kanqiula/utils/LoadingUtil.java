/*
 * Switches a screen between its loading layout and its content by toggling visibility, with an
 * optional fade-in when the content appears.
 */
package com.selvedor.kanqiula.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

/**
 * 切换“正在加载”和内容：加载中只显示加载布局，加载完只显示内容。
 * 内容可以为 null（还没有内容视图时只切换加载布局）。
 */
public class LoadingUtil {

	public static void showLoading(LinearLayout loadingView, View contentView) {
		loadingView.setVisibility(View.VISIBLE);
		if (contentView != null) {
			// GONE rather than INVISIBLE, so the hidden content takes no layout space.
			contentView.setVisibility(View.GONE);
		}
	}

	public static void hideLoading(LinearLayout loadingView, View contentView) {
		loadingView.setVisibility(View.GONE);
		if (contentView != null) {
			contentView.setVisibility(View.VISIBLE);
		}
	}

	/** 同 hideLoading，内容淡入显示。 */
	public static void showContent(LinearLayout loadingView, View contentView) {
		hideLoading(loadingView, contentView);
		if (contentView != null) {
			// The fade runs from fully transparent to opaque over 300 ms, after the content has
			// already been made visible.
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(300);
			contentView.startAnimation(fadeIn);
		}
	}
}
