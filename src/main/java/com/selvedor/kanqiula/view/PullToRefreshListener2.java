/*
 * Callback for a view that reports its vertical scroll position each time its content scrolls.
 */
package com.selvedor.kanqiula.view;

/**
 * 滚动监听：内容滚动后告诉当前的纵向滚动位置。
 */
public interface PullToRefreshListener2 {

	/**
	 * Receives the new vertical scroll offset in pixels.
	 */
	void onScrollChanged(int scrollY);
}
