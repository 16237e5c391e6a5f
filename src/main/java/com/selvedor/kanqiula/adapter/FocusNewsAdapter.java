/*
 * Takes every row, paging and headline rule from NewsListAdapter and only forwards showSummary.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;

/**
 * 关注的资讯列表（关注的球队、球员的资讯）：行的样式与资讯列表相同。
 */
public class FocusNewsAdapter extends NewsListAdapter {

	public FocusNewsAdapter(Context context, boolean showSummary) {
		super(context, showSummary);
	}
}
