/*
 * One callback that receives the new width and height together with the old ones.
 */
package com.selvedor.kanqiula.view;

/**
 * CustomFrameLayout的尺寸变化回调
 */
public interface OnSizeChangedListener {
	void onSizeChanged(int w, int h, int oldw, int oldh);
}
