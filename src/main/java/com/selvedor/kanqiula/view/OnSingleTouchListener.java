/*
 * One callback with no arguments and no result; the implementer decides what the tap does.
 */
package com.selvedor.kanqiula.view;

/**
 * ChildViewPager的单击监听：手指按下又在原处抬起时调用。
 */
public interface OnSingleTouchListener {

	void onSingleTouch();
}
