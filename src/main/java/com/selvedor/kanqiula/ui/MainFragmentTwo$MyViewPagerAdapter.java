package com.selvedor.kanqiula.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The three page views are built once and only added to or removed from the container, never
 * recreated.
 */
public class MainFragmentTwo$MyViewPagerAdapter extends PagerAdapter {

    private final MainFragmentTwo fragment;
    
	private List<View> pageViews;

    public MainFragmentTwo$MyViewPagerAdapter(MainFragmentTwo fragment, List<View> views) {
    	this.fragment = fragment;
    	pageViews = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, so isViewFromObject can compare the two by
        // identity.
        container.addView(pageViews.get(position), 0);
        return pageViews.get(position);
    }

    @Override
    public int getCount() {

        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
