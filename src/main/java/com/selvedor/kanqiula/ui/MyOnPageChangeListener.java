/*
 * Keeps the header in step with swipes. Each page selection stores the pager's current item in the
 * activity and restyles the header tabs and bottom buttons for it; scroll callbacks do nothing.
 */
package com.selvedor.kanqiula.ui;

import android.support.v4.view.ViewPager;

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	final MatchDetailFragmentActivity activity;

	public MyOnPageChangeListener(MatchDetailFragmentActivity matchDetailFragmentActivity) {
		activity = matchDetailFragmentActivity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		activity.currentPage = activity.viewPager.getCurrentItem();
		activity.updateTabStyles(activity.currentPage);
	}
}
