/*
 * A ScrollView that passes its new vertical scroll offset to a PullToRefreshListener2 after each
 * scroll change.
 */
package com.selvedor.kanqiula.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把纵向滚动位置告诉监听者的 ScrollView。
 */
public class TopScrollView extends ScrollView {

	private PullToRefreshListener2 listener;

	public TopScrollView(Context context) {
		super(context);
	}

	public TopScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(PullToRefreshListener2 listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener it behaves as a plain ScrollView. Only the new top offset t is passed
		// on.
		if (listener != null) {
			listener.onScrollChanged(t);
		}
	}
}
