package com.selvedor.kanqiula.view;

/**
 * PullToRefreshView的监听：下拉刷新、上拉加载、左右滑动。
 */
public interface PullToRefreshListener {

	/** 头部拉出后松手，开始刷新；完成后调用view.onHeaderRefreshComplete */
	void onHeaderRefresh(PullToRefreshView view);

	/** 到底后上拉松手，加载下一页；完成后调用view.onHeaderRefreshComplete */
	void onFloorRefresh(PullToRefreshView view);

	/** 手指向左划过 */
	void onLeft(PullToRefreshView view);

	/** 手指向右划过 */
	void onRight(PullToRefreshView view);
}
