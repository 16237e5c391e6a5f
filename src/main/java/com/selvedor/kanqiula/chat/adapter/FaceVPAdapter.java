/*
 * Pages through a list of ready-made views handed to the constructor. instantiateItem adds the
 * view for a position to the ViewPager and returns that same view as the page key, and destroyItem
 * removes it again.
 */
package com.selvedor.kanqiula.chat.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class FaceVPAdapter extends PagerAdapter {

    private List<View> views;

    public FaceVPAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
    	FaceVPAdapter tempAdapter = this;
        return tempAdapter.views != null ? tempAdapter.views.size():0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        return views.get(position);
    }

    /**
     * Pages are keyed by the views themselves, so an identity comparison matches a page to its
     * key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No state is saved or restored; the views list alone decides the pages.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }


    @Override
    public void startUpdate(View container) {
    }

}
