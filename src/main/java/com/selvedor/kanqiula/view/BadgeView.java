/*
 * Builds a red oval TextView badge. When the target has a parent, it swaps the target for a
 * FrameLayout at the same index with the same params and puts the target inside at full size, with
 * the badge on top. show reads badgePosition, badgeSize and the margins each time it runs, so
 * changes to them take effect on the next show.
 */
package com.selvedor.kanqiula.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 目标视图角上的红色圆点：setText 给了数字就显示数字，没给只显示圆点。
 * 创建时把目标视图包进一个 FrameLayout（占用目标原来的位置），圆点叠在它上面，起初隐藏。
 */
public class BadgeView extends TextView {

	/** 位置：1 左上，3 左下，4 右下，5 居中，其它值右上。 */
	public int badgePosition = 2;
	/** 圆点最小直径，dp。 */
	public int badgeSize = 8;
	/**
	 * Pixels applied by show: the horizontal margin on both left and right, and the vertical one
	 * on top and bottom.
	 */
	private int marginHorizontal;
	private int marginVertical;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		ShapeDrawable background = new ShapeDrawable(new OvalShape());
		background.getPaint().setColor(Color.RED);
		setBackgroundDrawable(background);
		setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) target.getParent();
		// With no parent, the badge is never attached to a layout and show only changes its own
		// params.
		if (parent != null) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			// The target must be detached first, because adding a view that still has a parent
			// throws IllegalStateException.
			parent.removeView(target);
			FrameLayout container = new FrameLayout(context);
			// Same index and params keep the target's place and size among its siblings.
			parent.addView(container, index, params);
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this);
		}
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		marginHorizontal = horizontal;
		marginVertical = vertical;
	}

	public void show() {
		int size = dipToPx(badgeSize);
		// The minimum size keeps the oval a round dot when there is no text, and text widens it.
		setMinWidth(size);
		setMinHeight(size);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (badgePosition) {
		case 1:
			params.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case 3:
			params.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case 4:
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case 5:
			params.gravity = Gravity.CENTER;
			break;
		default:
			params.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		params.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
		setLayoutParams(params);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public int dipToPx(float dip) {
		// For example, 8 dp at density 2.0 gives 16 px; the cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}

	public int dipToPixels(float dip) {
		return dipToPx(dip);
	}
}
