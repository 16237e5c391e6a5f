/*
 * A tab strip that spreads up to five equal-width visible tabs across the screen and slides an
 * underline cursor to the selected tab. setParams must be called first: it builds one inflated
 * item view per TabCode, sizes the cursor and selects tab 0, but only on its first call.
 * changeTabCursor restyles the new and previous tabs, animates the cursor between their offsets
 * and, from its second call on, adds one to a per-tab-name counter in ColumnUtils preferences. A
 * tab click passes its list index and TabCode to the OnItemClickListener.
 */
package com.selvedor.kanqiula.horizontalscrollview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.ui.MainActivity;
import com.selvedor.kanqiula.utils.ColumnUtils;

import java.util.ArrayList;
import java.util.List;

public class ScrollTabs extends LinearLayout{

	/**
	 * 标签最大个数
	 */
	private static final int MAX_TABS_NUM = 5;
	private  LinearLayout tabsLinerLayout;
	private  ImageView cursor;
	private int currentIndex = 0;
	/**
	 * Tab data in display order; a position here is the index used for clicks, styling and
	 * preference keys.
	 */
	private List<TabCode> lists;
	public int leftIndex = 0;
	public int rightIndex = MAX_TABS_NUM - 1;

	/**
	 * Null until initView runs, so getTabs, getTabWidth, addNewTab and changeTabCursor need
	 * setParams to have run first.
	 */
	private List<LinearLayout> tabsList = null;
	private int layoutWidth;
	private boolean isFirstIn = true;
	private Activity mActivity;
	/**
	 * Makes changeTabCursor skip the counter for the automatic selection of tab 0 made by
	 * initView.
	 */
	private boolean isOne =true;
	ScrollTabs.OnItemClickListener onItemClickListener;
	ColumnUtils preferencesUtil;

	public ScrollTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot true, inflate returns this view itself, so the lookups below search
		// the inflated children.
		LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_tab, this, true);
		tabsLinerLayout = (LinearLayout) view.findViewById(R.id.tabLayoutTabs);
		cursor = (ImageView) view.findViewById(R.id.cursor);
	}

	public ScrollTabs(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public ScrollTabs(Context context) {
		this(context, null);
	}
	
	public void setParams(Activity mActivity , List<TabCode> lists){
		preferencesUtil = ColumnUtils.getInstance(AppContext.instance, ColumnUtils.PREFERENCE_NAME);
		this.mActivity = mActivity;
		this.lists = lists;
		// Only the first call builds views; later calls just replace mActivity and lists and leave
		// the existing tabs as they are.
		if(isFirstIn){
			initView();
		}
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View.MeasureSpec.getMode(widthMeasureSpec);
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width comes from the display rather than from measuring this view, so the strip is
		// assumed to span the full screen.
		layoutWidth = dm.widthPixels;
		Log.i("ScrollTabs", "ScrollTabs getMeasuredWidth" + layoutWidth);
		tabsList = new ArrayList<LinearLayout>();
		for (int i = 0; i < lists.size(); i++) {
			addNewTab( lists.get(i));
		}
		if (null != cursor) {
			// The cursor is one visible tab wide, e.g. 1080 px and 3 tabs gives 360 px; an empty
			// list makes getTabs() 0, so this division throws ArithmeticException.
			cursor.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth / getTabs(), cursor.getLayoutParams().height));
		}
		if (isFirstIn) {
			changeTabCursor(0);
			isFirstIn = false;
		}
	}

	public void addNewTab(TabCode tc){
		LinearLayout temp = getNewTab(tc);
		temp.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		if (null != tabsLinerLayout) {
			tabsLinerLayout.addView(temp);
		}
		tabsList.add(temp);
	}
	
	public LinearLayout getNewTab(TabCode tc) {
		LinearLayout temp = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_tab,
				null);
		if (null != temp) {
			// Read before addNewTab appends this view, so the index equals the tab's position in
			// tabsList and in lists.
			int index = tabsList.size();
			temp.setOnClickListener(new ScrollTabs.TabOnClickListener(this, index,tc));
			TextView textView = (TextView) temp.findViewById(R.id.tvTabContent);
			if (null != textView) {
				textView.setText(tc.getName());
			}
		}
		return temp;
	}

	/**
	 * 改变光标位置
	 * 
	 * @param newIndex
	 */
	public void changeTabCursor(int newIndex) {
		if(isOne){
			isOne = false; 
		}else{
			Log.e(lists.get(newIndex).getName(), ""+preferencesUtil.getInt(lists.get(newIndex)
					.getName(), 0));
			// Adds one to the count stored under the tab's name, starting from 0 when there is
			// none.
			preferencesUtil.putInt(lists.get(newIndex).getName(), preferencesUtil.getInt(lists.get(newIndex)
					.getName(), 0)+1);
			
		}
		// Both offsets are taken before currentIndex is overwritten; e.g. 1080 px and 4 tabs give
		// width 270, so moving from tab 1 to tab 3 slides from 270 to 810.
		int oldStep = getMoveStep(currentIndex);
		int step = getMoveStep(newIndex);

		LinearLayout temp;
		TextView textView;
		for (int i = 0; i < tabsList.size(); i++) {
			temp = tabsList.get(i);
			if (null != temp) {
				// Assumes the first child of each item_tab view is its TextView.
				textView = (TextView) temp.getChildAt(0);
				textView.setWidth(getTabWidth());
				// Every tab gets the width, but only the new and previous tabs are restyled; if
				// both are the same index, the selected style wins.
				if (i == newIndex) {
					textView.setTextColor(0xffffffff);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_34));
				} else if (i == currentIndex) {
					textView.setTextColor(getResources().getColor(R.color.white));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_28));
				}
			}
		}

		Animation animation = new TranslateAnimation(oldStep, step, 0, 0);
		// fillAfter keeps the cursor at the end offset, since the animation does not change its
		// layout position.
		animation.setFillAfter(true);
		animation.setDuration(300);
		if(null != cursor){
			cursor.startAnimation(animation);
		}
		currentIndex = newIndex;
	}

	private int getMoveStep(int index) {
		int step = 0;
		if (index == 0) {
			step = 0;
		} else {
			step = getTabWidth() * index;
		}
		return step;
	}

	public int getTabWidth() {
		return layoutWidth / getTabs();
	}

	/**
	 * 滚动条能显示的最多tab数
	 * 
	 * @return
	 */
	public int getTabs() {
		// Caps the visible slots at five: 8 tabs give 5, so each tab is a fifth of the screen
		// wide.
		return (tabsList.size() <= MAX_TABS_NUM ? tabsList.size() : MAX_TABS_NUM);
	}

	/**
	 * 总共有多少个tab
	 * 
	 * @return
	 */
	public int getTabSize() {
		return tabsList.size();
	}

	public int scrollIndex() {
		return currentIndex;
	}

	public void setOnItemClickListener(ScrollTabs.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/**
	 * 滚动标签栏Item单击事件接口
	 */
	public interface OnItemClickListener {
		public void onItemClick(int index,TabCode code);
	}

	public static class TabOnClickListener implements View.OnClickListener {

			final ScrollTabs scrollTabs;
			private int index;
			private TabCode tc;

			public TabOnClickListener(ScrollTabs tabsLayout, int index, TabCode tc) {

				this.scrollTabs = tabsLayout;
				this.index = index;
				this.tc = tc;
			}
			@Override
			public void onClick(View v) {

				// The listener is read at click time, so it may be set after the tabs are built;
				// nothing here moves the cursor or restyles tabs.
				if (null != scrollTabs.onItemClickListener) {
					scrollTabs.onItemClickListener.onItemClick(index, tc);
				}
			}

	}
}
