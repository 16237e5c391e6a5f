package com.selvedor.kanqiula.ui;

import android.support.v4.view.ViewPager$OnPageChangeListener;

import com.selvedor.kanqiula.AppFlags;

/** 页卡滑动事件 */
public class MainFragmentTwo$MyOnPageChangeListener implements ViewPager$OnPageChangeListener {

    private final MainFragmentTwo fragment;
    
	public MainFragmentTwo$MyOnPageChangeListener(MainFragmentTwo fragment) {
		this.fragment = fragment;
	}

	/**
	 * The page index is read from the pager, not from arg0. currentTab is 1-based (1 to 3), while
	 * currentPage is 0-based.
	 */
	public void onPageSelected(int arg0){
		this.fragment.currentPage = this.fragment.viewPager.getCurrentItem(); // 获取当前页卡编号
		switch (this.fragment.currentPage) {
		case 0:
			if(!AppFlags.firstTabLoaded){
				this.fragment.refreshFlag1 = true;
				this.fragment.loadNews(false,this.fragment.newsListView1, "0",1);
			}
			this.fragment.currentTab = 1;
			break;
		case 1:
			this.fragment.currentTab = 2;
			if(!AppFlags.secondTabLoaded){
				this.fragment.refreshFlag2 = true;
				this.fragment.loadNews(false,this.fragment.newsListView2, "0",2);
			}
			break;
		default:
			this.fragment.currentTab = 3;
			if(!AppFlags.focusTabLoaded){

				this.fragment.refreshFlag3 = true;
				this.fragment.loadFocusNews(false,this.fragment.newsListView3, "0",2);
			}

			break;
		}
		// These read currentPage, so they must run after it is assigned above.
		this.fragment.updateTabImages();
		this.fragment.updateTabTitles();

	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageScrollStateChanged(int arg0) {
		
	}
};
