/*
 * Recolors every tab in the list, giving the highlight color to the one that is the same object as
 * selected and grey to the rest; a selected tab not in the list leaves all of them grey.
 */
package com.selvedor.kanqiula.utils;

import android.content.Context;
import android.widget.TextView;

import com.selvedor.kanqiula.R;

import java.util.List;

/**
 * 顶部标签栏：选中的标签文字高亮，其余恢复普通颜色
 */
public class TabHighlighter {

	public static void highlight(Context context, List<TextView> tabs, TextView selected) {
		for (TextView tab : tabs) {
			tab.setTextColor(context.getResources().getColor(
					tab == selected ? R.color.color_518f5e : R.color.color_bottom_gary));
		}
	}
}
