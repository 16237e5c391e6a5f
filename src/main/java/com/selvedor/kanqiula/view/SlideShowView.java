/*
 * Shows a list of banners as ViewPager pages, with a row of dots over the bottom edge marking the
 * current page. setSlideshows replaces the data, rebuilds the dots and returns to the first page.
 * Page changes, whether by hand or by the auto-play task, recolour the dots. Auto-play runs only
 * while the view is attached to a window and advances one page every INTERVAL ms, wrapping to the
 * first. Tapping a page opens a screen chosen by the banner's type.
 */
package com.selvedor.kanqiula.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.BannerResponse;
import com.selvedor.kanqiula.ui.BasicWebviewActivity;
import com.selvedor.kanqiula.ui.MatchDetailFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播：每张图一页，下方圆点标出当前页，每4秒自动翻到下一页。
 * 点击比赛(type 1)打开比赛详情，点击资讯(type 2)打开资讯详情。
 */
public class SlideShowView extends FrameLayout {

	private static final int INTERVAL = 4000;

	private final ViewPager viewPager;
	private final LinearLayout dotLayout;
	/**
	 * Backing list for the adapter. setSlideshows refills it with the caller's entries, so the
	 * caller's list object is not kept.
	 */
	private final List<BannerResponse.Banner> slideshows = new ArrayList<BannerResponse.Banner>();
	/**
	 * Pages show a flat colour while loading, for an empty url, or on failure. Images are cached
	 * both in memory and on disk.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.color.color_F4F4F4).showImageForEmptyUri(R.color.color_F4F4F4)
			.showImageOnFail(R.color.color_F4F4F4).cacheInMemory(true).cacheOnDisk(true).build();

	private final Runnable autoPlay = new Runnable() {
		@Override
		public void run() {
			// With three banners, page 2 wraps to (2 + 1) % 3 = 0. With one banner or none, the
			// pager is left alone.
			if (slideshows.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % slideshows.size());
			}
			// The task reposts itself every time, so a single post keeps the cycle going until
			// removeCallbacks on detach.
			postDelayed(this, INTERVAL);
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		viewPager.setId(View.generateViewId());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dotLayout = new LinearLayout(context);
		dotLayout.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		params.bottomMargin = dip(6);
		addView(dotLayout, params);
		viewPager.setAdapter(new SlideAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots(position);
			}
		});
	}

	/** 换成这一组轮播图，从第一张开始 */
	public void setSlideshows(List<BannerResponse.Banner> list) {
		slideshows.clear();
		slideshows.addAll(list);
		dotLayout.removeAllViews();
		// One dot per banner, 6 dp square with 3 dp on each side; updateDots sets its colour.
		for (int i = 0; i < slideshows.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip(6), dip(6));
			params.leftMargin = params.rightMargin = dip(3);
			dotLayout.addView(dot, params);
		}
		// Because the adapter returns POSITION_NONE, this makes the pager drop and rebuild every
		// page for the new list.
		viewPager.getAdapter().notifyDataSetChanged();
		viewPager.setCurrentItem(0);
		updateDots(0);
	}

	private void updateDots(int position) {
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			// The current page's dot is opaque white and the others are half-transparent white.
			dotLayout.getChildAt(i).setBackgroundColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
		}
	}

	private int dip(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The first advance comes INTERVAL ms after attaching, and detaching removes the pending
		// task.
		postDelayed(autoPlay, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(autoPlay);
		super.onDetachedFromWindow();
	}

	private class SlideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return slideshows.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every existing page is treated as gone on a data change, which forces re-creation.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final BannerResponse.Banner banner = slideshows.get(position);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(banner.pic, imageView, options);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Context context = getContext();
					// Type 1 opens match detail with the linked match's id when there is one, else
					// the banner's own id. Type 2 opens the web view with from = 2. Taps on other
					// types do nothing.
					if (banner.type == 1) {
						context.startActivity(new Intent(context, MatchDetailFragmentActivity.class)
								.putExtra("id", banner.match != null ? banner.match.id : banner.id));
					} else if (banner.type == 2) {
						context.startActivity(new Intent(context, BasicWebviewActivity.class).putExtra("from", 2)
								.putExtra("id", banner.id));
					}
				}
			});
			// The page view itself is the key object, which is what isViewFromObject compares.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
