package com.selvedor.kanqiula.horizontalscrollview;

/**
 * 滚动标签栏Item单击事件接口
 */
public interface ScrollTabs$OnItemClickListener {
	/**
	 * index is the tab's position in creation order, starting at 0.
	 */
	public void onItemClick(int index,TabCode code);
}
