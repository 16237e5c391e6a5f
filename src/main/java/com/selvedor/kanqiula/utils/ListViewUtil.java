/*
 * Gives a ListView a fixed height that shows every row at once, by measuring each row the adapter
 * produces and setting the total as the list's height.
 */
package com.selvedor.kanqiula.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在ScrollView里的列表不能自己滚动，按所有行的高度把列表撑开。
 */
public class ListViewUtil {

	/** 所有行高、分隔线与extra像素之和 */
	public static int getListViewHeight(ListView listView, int extra) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return extra;
		}
		int width = listView.getWidth();
		// Rows are measured at the list's width once it has been laid out; before that the width
		// is 0 and rows are measured without a width limit, which can give other heights for
		// wrapping text.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width,
				width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int count = adapter.getCount();
		int total = 0;
		for (int i = 0; i < count; i++) {
			// A new row view is built for every position, so the cost grows with the adapter's
			// count.
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				// measure reads the row's layout params, and a row made without them gets full
				// width and wrap-content height here.
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, heightSpec);
			total += item.getMeasuredHeight();
		}
		if (count > 1) {
			// Dividers lie only between rows, e.g. 3 rows of 50 px with a 1 px divider give 150 +
			// 2 = 152 before padding and extra are added.
			total += listView.getDividerHeight() * (count - 1);
		}
		return total + listView.getPaddingTop() + listView.getPaddingBottom() + extra;
	}

	/** 把列表的高度设成getListViewHeight */
	public static void setListViewHeight(ListView listView, int extra) {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// With no layout params, as before the list is added to a parent, nothing changes.
		if (params == null) {
			return;
		}
		params.height = getListViewHeight(listView, extra);
		listView.setLayoutParams(params);
	}

	public static void updateHeight(ListView listView, int extra) {
		setListViewHeight(listView, extra);
	}
}
