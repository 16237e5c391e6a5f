package com.selvedor.kanqiula.horizontalscrollview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 赛事页可横向滚动的标签栏：左边还有标签时显示左阴影，右边还有标签时显示右阴影；
 * 选中的标签(开始时是setParam的selectedIndex)滚到标签栏中间。
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private Activity activity;
	private ScrollTabs tabs;
	private ImageView shadeLeft;
	private ImageView shadeRight;
	private RelativeLayout columnLayout;
	private int selectedIndex;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setParam(Activity activity, int selectedIndex, ScrollTabs tabs, ImageView shadeLeft,
			ImageView shadeRight, RelativeLayout columnLayout) {
		this.activity = activity;
		this.selectedIndex = selectedIndex;
		this.tabs = tabs;
		this.shadeLeft = shadeLeft;
		this.shadeRight = shadeRight;
		this.columnLayout = columnLayout;
	}

	/** 把第index个标签滚到中间 */
	public void scrollToTab(int index) {
		selectedIndex = index;
		// 标签还没建好时标签栏宽度为0
		if (tabs == null || tabs.getWidth() == 0) {
			return;
		}
		int tabWidth = tabs.getTabWidth();
		smoothScrollTo(tabWidth * index + tabWidth / 2 - columnLayout.getWidth() / 2, 0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			scrollToTab(selectedIndex);
		}
		updateShades();
	}

	private void updateShades() {
		if (activity == null || activity.isFinishing() || getChildCount() == 0) {
			return;
		}
		int contentWidth = getChildAt(0).getWidth();
		shadeLeft.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
		shadeRight.setVisibility(getScrollX() + getWidth() < contentWidth ? View.VISIBLE : View.GONE);
	}
}
