/*
 * A subclass with its own OnRefreshListener. Because it overrides onRefresh, the base class's
 * listener is never called.
 */
package com.selvedor.kanqiula.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 评论列表的下拉刷新ListView，头部只有下拉提示；不显示更新时间时调用者隐藏lastUpdatedTextView。
 */
public class PullToRefershListViewNo extends PullToRefreshListView {

	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefershListViewNo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Called by the base class when a pull is released past the threshold.
	 */
	@Override
	protected void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
}
