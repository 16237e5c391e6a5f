package com.selvedor.kanqiula.horizontalscrollview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事页的ViewPager：每个标签一个ChildFragment。换一组Fragment时先把旧的从FragmentManager移除。
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private final FragmentManager fm;
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}

	public void setmFragments(List<Fragment> fragments) {
		if (!mFragments.isEmpty()) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : mFragments) {
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
		mFragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
