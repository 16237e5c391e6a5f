/*
 * A layout that, while the shared static flag is 1, hides the soft keyboard when a press lands
 * outside the focused EditText.
 */
package com.selvedor.kanqiula.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 评论页面的根布局：软键盘弹出时(flag为1，由界面根据布局高度变化设置)，
 * 手指按在正在输入的输入框以外的地方就收起键盘。
 */
public class LinearLayoutDown extends LinearLayout {

	/** 1：软键盘显示中，0：未显示 */
	public static int flag = 0;

	public LinearLayoutDown(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// flag is static, so one value covers every instance of this layout.
		if (flag == 1 && ev.getAction() == MotionEvent.ACTION_DOWN) {
			View focus = findFocus();
			if (focus instanceof EditText) {
				Rect rect = new Rect();
				focus.getGlobalVisibleRect(rect);
				// The press's raw position is checked against the field's visible rectangle;
				// presses inside it keep the keyboard.
				if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				}
			}
		}
		// The event is always passed on, so the press still reaches its target.
		return super.dispatchTouchEvent(ev);
	}
}
