/*
 * Highlights list whose pull-to-refresh header holds a three-page ViewPager of hot comments, a row
 * of three page dots and an entry layout. The constructor passes the header layout to
 * PullToRefreshListView and inflates the three pages itself. It then puts a full-size image under
 * each page's text and binds the name, content and support fields that callers fill.
 * HeadPagerAdapter serves the same three page views every time, and the page listener calls
 * setPoint so the dots follow the selected page.
 */
package com.selvedor.kanqiula.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;

/**
 * 精彩推荐列表，头部(pull_to_refresh_head_viewpager)在下拉提示下面是三页可左右滑动的
 * 热门评论(图片、昵称、评论、支持数，下面的小点标出当前页)和"昨日战报"入口。
 */
public class PullToRefreshViewPagerListView extends PullToRefreshListView {

	public ImageView viewpager0_img;
	public ImageView viewpager1_img;
	public ImageView viewpager2_img;
	public TextView txt_viewpager0_nick_name;
	public TextView txt_viewpager1_nick_name;
	public TextView txt_viewpager2_nick_name;
	public TextView txt_viewpager0_content;
	public TextView txt_viewpager1_content;
	public TextView txt_viewpager2_content;
	public TextView txt_viewpager0_support;
	public TextView txt_viewpager1_support;
	public TextView txt_viewpager2_support;
	public LinearLayout zuorizhanbao_layout;

	/**
	 * Both arrays have length 3. setPoint loops over points and lights the dot whose index equals
	 * the pager position, so a fourth page would leave no dot lit.
	 */
	private View[] pages = new View[3];
	private ImageView[] points = new ImageView[3];

	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshViewPagerListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.pull_to_refresh_head_viewpager, R.id.head_contentLayout,
				R.id.head_arrowImageView, R.id.head_progressBar, R.id.head_tipsTextView,
				R.id.head_lastUpdatedTextView);
		zuorizhanbao_layout = (LinearLayout) headView.findViewById(R.id.head_zuorizhanbao_layout);
		points[0] = (ImageView) headView.findViewById(R.id.head_viewPager_point0);
		points[1] = (ImageView) headView.findViewById(R.id.head_viewPager_point1);
		points[2] = (ImageView) headView.findViewById(R.id.head_viewPager_point2);

		// Pages are inflated with a null parent because the adapter attaches them later. With no
		// parent, the layout parameters on each page's root are not applied.
		pages[0] = inflater.inflate(R.layout.pull_to_refresh_head_viewpager0, null);
		pages[1] = inflater.inflate(R.layout.pull_to_refresh_head_viewpager1, null);
		pages[2] = inflater.inflate(R.layout.pull_to_refresh_head_viewpager2, null);

		// The images are created in code rather than in the page layouts, so their fields come
		// from addImage and not from findViewById.
		viewpager0_img = addImage(context, pages[0], R.id.viewpager0_layout);
		viewpager1_img = addImage(context, pages[1], R.id.viewpager1_layout);
		viewpager2_img = addImage(context, pages[2], R.id.viewpager2_layout);
		txt_viewpager0_nick_name = (TextView) pages[0].findViewById(R.id.viewpager0_commentName);
		txt_viewpager1_nick_name = (TextView) pages[1].findViewById(R.id.viewpager1_commentName);
		txt_viewpager2_nick_name = (TextView) pages[2].findViewById(R.id.viewpager2_commentName);
		txt_viewpager0_content = (TextView) pages[0].findViewById(R.id.viewpager0_commentContent);
		txt_viewpager1_content = (TextView) pages[1].findViewById(R.id.viewpager1_commentContent);
		txt_viewpager2_content = (TextView) pages[2].findViewById(R.id.viewpager2_commentContent);
		txt_viewpager0_support = (TextView) pages[0].findViewById(R.id.viewpager0_supportCount);
		txt_viewpager1_support = (TextView) pages[1].findViewById(R.id.viewpager1_supportCount);
		txt_viewpager2_support = (TextView) pages[2].findViewById(R.id.viewpager2_supportCount);

		ViewPager viewPager = (ViewPager) headView.findViewById(R.id.head_viewPager);
		viewPager.setAdapter(new HeadPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setPoint(position);
			}
		});
		// ViewPager does not report its starting page through onPageSelected, so the first dot is
		// lit here by hand.
		setPoint(0);
	}

	/** 每页的图片铺满整页，放在文字下面 */
	private ImageView addImage(Context context, View page, int layoutId) {
		// Inserting at index 0 makes the image the first child, so RelativeLayout draws it beneath
		// the text. The default drawable shows until a caller loads a picture.
		RelativeLayout layout = (RelativeLayout) page.findViewById(layoutId);
		ImageView img = new ImageView(context);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setImageResource(R.drawable.defauthl);
		layout.addView(img, 0, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		return img;
	}

	/**
	 * Lights the dot at position and resets every other dot. For position 1, dot 1 gets page_now
	 * and dots 0 and 2 get page.
	 */
	private void setPoint(int position) {
		for (int i = 0; i < points.length; i++) {
			points[i].setImageResource(i == position ? R.drawable.page_now : R.drawable.page);
		}
	}

	private class HeadPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * The same view object is added on every call, so destroyItem must remove it first; a view
		 * that already has a parent cannot be added again.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages[position]);
			return pages[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	protected void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
}
