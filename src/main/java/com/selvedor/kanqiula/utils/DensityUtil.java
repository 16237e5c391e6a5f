/*
 * Converts dp to pixels using the screen's density factor.
 */
package com.selvedor.kanqiula.utils;

import android.content.Context;

/**
 * dp与像素的换算。
 */
public class DensityUtil {

	/** dp换成像素，四舍五入 */
	public static int dipToPx(int dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest, e.g. 3 dp at density 1.5 is 4.5 + 0.5 =
		// 5.0, giving 5 rather than 4.
		return (int) (dp * density + 0.5f);
	}

	public static int dpToPx(int dp, Context context) {
		return dipToPx(dp, context);
	}
}
