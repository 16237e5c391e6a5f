/*
 * A HorizontalScrollView that allows 100 dp of horizontal overscroll and links itself to the
 * RightMenuFragment tagged "rightmenu" in its activity. Any touch makes this row that fragment's
 * touchView, and its scroll changes are passed to the fragment only while it holds that role.
 */
package com.selvedor.kanqiula.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.selvedor.kanqiula.ui.RightMenuFragment;

/**
 * 积分榜的横向滚动行：到边后还能继续拉出一段，松手弹回。
 * 手指在哪一行上滑动，那一行就是右侧菜单(RightMenuFragment，标签"rightmenu")的touchView，
 * 它的滚动位置交给右侧菜单，由右侧菜单让其余各行滚到同一位置。
 */
public class BouncyHScrollView extends HorizontalScrollView {

	/** 最大回弹距离(dp) */
	private static final int MAX_OVERSCROLL_DISTANCE = 100;

	private int mMaxOverscrollDistance;

	public BouncyHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// At density 2 this is 200 px.
		mMaxOverscrollDistance = (int) (density * MAX_OVERSCROLL_DISTANCE);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		// Only the horizontal limit is replaced; the vertical one passes through.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				mMaxOverscrollDistance, maxOverScrollY, isTouchEvent);
	}

	/** 本控件所在的右侧菜单 */
	private RightMenuFragment getRightMenu() {
		// Returns null when the context is not a FragmentActivity or no RightMenuFragment carries
		// the tag, and callers then skip the link.
		if (getContext() instanceof FragmentActivity) {
			Fragment fragment = ((FragmentActivity) getContext()).getSupportFragmentManager()
					.findFragmentByTag("rightmenu");
			if (fragment instanceof RightMenuFragment) {
				return (RightMenuFragment) fragment;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		RightMenuFragment rightMenu = getRightMenu();
		if (rightMenu != null) {
			// Set on every touch event before normal scrolling, so the row touched last holds the
			// role.
			rightMenu.touchView = this;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		RightMenuFragment rightMenu = getRightMenu();
		// Scrolls of rows that are not the touchView are not passed on.
		if (rightMenu != null && rightMenu.touchView == this) {
			rightMenu.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
