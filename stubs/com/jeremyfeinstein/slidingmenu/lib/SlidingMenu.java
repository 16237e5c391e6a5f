// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no Maven
// repository serves: a RelativeLayout holding the content ("above") and the left and right menus
// ("behind"). A shown menu lies over the content, leaving the behind offset of the content
// uncovered; the touch modes, shadows and fade are kept but not drawn.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	private final FrameLayout mAbove;
	private final FrameLayout mMenu;
	private final FrameLayout mSecondaryMenu;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mShadowWidth;
	private int mShadowDrawable;
	private int mSecondaryShadowDrawable;
	private float mFadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		mAbove = new FrameLayout(context);
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mMenu = new FrameLayout(context);
		LayoutParams menuParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		menuParams.addRule(ALIGN_PARENT_LEFT);
		addView(mMenu, menuParams);

		mSecondaryMenu = new FrameLayout(context);
		LayoutParams secondaryParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		secondaryParams.addRule(ALIGN_PARENT_RIGHT);
		addView(mSecondaryMenu, secondaryParams);

		// A shown menu takes the touches over it, so they do not reach the content below.
		mMenu.setClickable(true);
		mSecondaryMenu.setClickable(true);
		mMenu.setVisibility(View.GONE);
		mSecondaryMenu.setVisibility(View.GONE);
	}

	/** Puts the view in the content area, in place of the one there. */
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int res) {
		setMenu(LayoutInflater.from(getContext()).inflate(res, null));
	}

	private void setMenu(View view) {
		mMenu.removeAllViews();
		mMenu.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setSecondaryMenu(int res) {
		mSecondaryMenu.removeAllViews();
		mSecondaryMenu.addView(LayoutInflater.from(getContext()).inflate(res, null),
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** LEFT, RIGHT or LEFT_RIGHT; the secondary (right) menu shows only in LEFT_RIGHT. */
	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
		}
		mMode = mode;
		if (mode != LEFT_RIGHT) {
			mSecondaryMenu.setVisibility(View.GONE);
		}
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = resId;
	}

	public void setSecondaryShadowDrawable(int resId) {
		mSecondaryShadowDrawable = resId;
	}

	/** The width of content left uncovered beside a shown menu. */
	public void setBehindOffsetRes(int resId) {
		int offset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) mMenu.getLayoutParams()).rightMargin = offset;
		((LayoutParams) mSecondaryMenu.getLayoutParams()).leftMargin = offset;
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		if (degree > 1.0f || degree < 0.0f) {
			throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
		}
		mFadeDegree = degree;
	}

	public void showMenu() {
		mSecondaryMenu.setVisibility(View.GONE);
		mMenu.setVisibility(View.VISIBLE);
	}

	public void showSecondaryMenu() {
		if (mMode != LEFT_RIGHT) {
			return;
		}
		mMenu.setVisibility(View.GONE);
		mSecondaryMenu.setVisibility(View.VISIBLE);
	}

	public void showContent() {
		mMenu.setVisibility(View.GONE);
		mSecondaryMenu.setVisibility(View.GONE);
	}

	/** True while either menu is shown, as in the library. */
	public boolean isMenuShowing() {
		return mMenu.getVisibility() == View.VISIBLE || isSecondaryMenuShowing();
	}

	public boolean isSecondaryMenuShowing() {
		return mSecondaryMenu.getVisibility() == View.VISIBLE;
	}
}
