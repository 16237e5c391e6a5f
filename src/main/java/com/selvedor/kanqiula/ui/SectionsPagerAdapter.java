/*
 * Feeds the match-detail ViewPager from the activity's TabItem list. The page count is the list
 * size, and each position returns the fragment already stored in that TabItem, so pages are built
 * by setupPagers, not here. The list is held by reference. As a FragmentStatePagerAdapter, it
 * saves and removes fragments that leave the offscreen range. No page titles are given.
 */
package com.selvedor.kanqiula.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<TabItem> tabItems;
	final MatchDetailFragmentActivity activity;

	public SectionsPagerAdapter(MatchDetailFragmentActivity matchDetailActivity,FragmentManager fm, ArrayList tabItems) {
		super(fm);
		activity=matchDetailActivity;
		this.tabItems = tabItems;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Fragment getItem(int position) {
		return tabItems.get(position).fragment;
	}

	@Override
	public int getCount() {
		return tabItems.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}
}
