/*
 * A ListView that adds only the constructor layout inflation needs; all list behaviour is
 * inherited unchanged.
 */
package com.selvedor.kanqiula.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 竞猜详情的评论列表，底部是"加载更多"。列表放在页面里，高度由调用者按全部行加底部算出
 * (Constants.setListViewHeightBasedOnChildrenF)，所有行一起显示。
 */
public class FooterListView extends ListView {

	public FooterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
