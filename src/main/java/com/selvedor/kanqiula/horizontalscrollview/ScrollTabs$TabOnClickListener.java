package com.selvedor.kanqiula.horizontalscrollview;

import android.view.View;

/**
 * Keeps the tab's index and TabCode from creation and passes them on each click.
 */
public class ScrollTabs$TabOnClickListener implements View.OnClickListener {

		final ScrollTabs scrollTabs;
		private int index;
		private TabCode tc;

		public ScrollTabs$TabOnClickListener(ScrollTabs tabsLayout, int index, TabCode tc) {

			this.scrollTabs = tabsLayout;
			this.index = index;
			this.tc = tc;
		}
		@Override
		public void onClick(View v) {

			// With no listener set a click does nothing; the cursor is not moved here.
			if (null != scrollTabs.onItemClickListener) {
				scrollTabs.onItemClickListener.onItemClick(index, tc);
			}
		}

}
