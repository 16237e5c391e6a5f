package com.selvedor.kanqiula.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * This pager adapter serves a fixed list of prebuilt views. Each page object is the view itself,
 * so isViewFromObject compares identity.
 */
public class MainFragmentFour$MyViewPagerAdapter extends PagerAdapter {

    private List<View> views;
    final MainFragmentFour fragment;

    public MainFragmentFour$MyViewPagerAdapter(MainFragmentFour mainFragmentFour, List<View> list) {
        this.fragment = mainFragmentFour;
        this.views = list;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView(this.views.get(i));
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // The same view instance is reused every time. destroyItem must remove it before it is
        // added again, because a view can have only one parent.
        viewGroup.addView(this.views.get(i), 0);
        return this.views.get(i);
    }
}
