package com.selvedor.kanqiula.ui;

import android.support.v4.view.ViewPager;

import com.selvedor.kanqiula.AppFlags;
import com.selvedor.kanqiula.utils.FlagUtils;

public class MainFragmentFour$MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    final MainFragmentFour fragment;

    public MainFragmentFour$MyOnPageChangeListener(MainFragmentFour mainFragmentFour) {
        this.fragment = mainFragmentFour;
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // The page index is read from the pager rather than from the parameter i, and stored
        // before the switch and updateTabSelection use it.
        this.fragment.currentPage = this.fragment.viewPager.getCurrentItem();
        switch (this.fragment.currentPage) {
            case 0:
                // Page 0 fetches only while AppFlags.roomsLoaded is false. Otherwise it rebinds
                // the stored rooms without a request.
                if (!AppFlags.roomsLoaded) {
                    this.fragment.loadData(false, this.fragment.orderListView);
                } else {
                    MainFragmentFour.callLoadRooms(this.fragment, this.fragment.currentPage);
                }
                this.fragment.pageState = 1;
                FlagUtils.firstTabRefreshed = false;
                break;
            // Selecting any page other than 0 starts no load.
            default:
                this.fragment.pageState = 2;
                FlagUtils.secondTabRefreshed = false;
                break;
        }
        // These run last because updateTabSelection reads the currentPage set above.
        this.fragment.notifyTabChanged();
        this.fragment.updateTabSelection();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
