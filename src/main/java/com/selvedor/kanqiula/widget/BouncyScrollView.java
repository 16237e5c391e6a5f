/*
 * A ScrollView with overscroll always on and a vertical limit of 100 dp, which is 200 px at
 * density 2.
 */
package com.selvedor.kanqiula.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 到顶或到底后还能继续拉出一段，松手弹回的ScrollView
 */
public class BouncyScrollView extends ScrollView {

	/** 最大回弹距离(dp) */
	private static final int MAX_OVERSCROLL_DISTANCE = 100;

	private int mMaxOverscrollDistance;

	public BouncyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mMaxOverscrollDistance = (int) (density * MAX_OVERSCROLL_DISTANCE);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		// Only the vertical limit is replaced; the horizontal one passes through unchanged.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, mMaxOverscrollDistance, isTouchEvent);
	}
}
