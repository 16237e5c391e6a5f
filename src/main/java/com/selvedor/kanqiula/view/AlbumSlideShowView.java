/*
 * Shows album pictures as pages of a ChildViewPager that can be swiped, tapped or advanced
 * automatically. setAlbums builds one ImageView per album, tagged with its picture URL, and the
 * adapter asks the shared ImageLoader to fill each one when its page is created. currentIndex is
 * shared state: page changes write it, while taps and the autoplay thread move it forward and post
 * to SlideShowHandler, which applies it to the pager on the thread that created the view.
 * startSlideShow belongs after setAlbums and attachment, because the autoplay loop ends at its
 * first check if the list is empty or the view is detached.
 */
package com.selvedor.kanqiula.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.AlbumResponse.Album;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class AlbumSlideShowView extends FrameLayout {

	private Context context;
	List<ImageView> imageViews;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Black is shown while loading, for an empty URI and on failure. RGB_565 uses two bytes per
	 * pixel instead of four, and decoded pictures are cached in memory but not on disk.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.color.black).showImageForEmptyUri(R.color.black).showImageOnFail(R.color.black)
			.showImageOnLoading(R.color.black).showStubImage(R.color.black).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisc(false).build();
	private View rootView;
	/**
	 * viewPager
	 */
	ChildViewPager viewPager;
	public int currentIndex = 0;
	List<Album> albums;
	private Handler handler = new SlideShowHandler(this);
	private Thread slideShowThread;

	public AlbumSlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initImageLoader(context);
	}

	/**
	 * this(context, null) already runs the three-argument constructor, which sets context and
	 * initializes the loader; the next two lines do both again.
	 */
	public AlbumSlideShowView(Context context) {
		this(context, null);
		this.context = context;
		initImageLoader(context);
	}

	public AlbumSlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The list is replaced on each call, so earlier ImageViews are dropped and the slide restarts
	 * at the first picture.
	 */
	public void setAlbums(List<Album> ss) {
		currentIndex = 0;
		imageViews = new ArrayList<ImageView>();
		albums = ss;

		setupViews(context);
	}

	/**
	 * 填充控件
	 * 
	 * @param context
	 */
	private void setupViews(Context context) {
		// With no albums, the new empty imageViews list makes any existing adapter report zero
		// pages, so the old pictures disappear.
		if (albums == null || albums.size() == 0) {
			if (viewPager != null && viewPager.getAdapter() != null) {
				viewPager.getAdapter().notifyDataSetChanged();
			}
			return;
		}

		// Inflated once and attached to this view; later calls reuse it and only replace the
		// adapter and listeners.
		if (rootView == null) {
			rootView = LayoutInflater.from(context).inflate(
					R.layout.album_slideshow, this, true);
		}

		for (int i = 0; i < albums.size(); i++) {
			ImageView img = new ImageView(context);
			img.setTag(albums.get(i).pic);
			// Only the first picture is stretched to fill; the rest keep ImageView's default
			// FIT_CENTER.
			if (i == 0) {
				img.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			imageViews.add(img);
		}

		viewPager = (ChildViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new SlideShowAdapter(this));
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		viewPager.setOnSingleTouchListener(new SingleTouchListener(this));
	}

	/**
	 * Configures the process-wide ImageLoader singleton: three loading threads, newest request
	 * first, and MD5 hashes as disk-cache file names.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(3).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().threadPriority(3)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public void startSlideShow() {
		// A new thread is started only when no AutoPlayTask thread is still running.
		if (slideShowThread != null && slideShowThread.isAlive()) {
			return;
		}
		slideShowThread = new Thread(new AutoPlayTask(this));
		slideShowThread.start();
	}

	/** The pages: one picture each, loaded when the page is made. */
	static class SlideShowAdapter extends PagerAdapter {
		final AlbumSlideShowView view;

		SlideShowAdapter(AlbumSlideShowView view) {
			this.view = view;
		}

		@Override
		public int getCount() {
			return view.imageViews.size();
		}

		/**
		 * instantiateItem returns the ImageView itself, so a page and its key object are the same
		 * instance.
		 */
		@Override
		public boolean isViewFromObject(View page, Object object) {
			return page == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The picture is requested each time the pager creates the page; the memory cache
			// makes revisits cheap.
			ImageView image = view.imageViews.get(position);
			view.imageLoader.displayImage((String) image.getTag(), image, view.displayOptions);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	static class PageChangeListener implements ViewPager.OnPageChangeListener {
		final AlbumSlideShowView view;

		PageChangeListener(AlbumSlideShowView view) {
			this.view = view;
		}

		@Override
		public void onPageSelected(int position) {
			view.currentIndex = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/** A tap on a picture turns to the next one, after the last back to the first. */
	static class SingleTouchListener implements OnSingleTouchListener {
		final AlbumSlideShowView view;

		SingleTouchListener(AlbumSlideShowView view) {
			this.view = view;
		}

		@Override
		public void onSingleTouch() {
			view.currentIndex = (view.currentIndex + 1) % view.imageViews.size();
			view.handler.sendEmptyMessage(0);
		}
	}

	/** Shows the page of currentIndex. */
	static class SlideShowHandler extends Handler {
		final AlbumSlideShowView view;

		SlideShowHandler(AlbumSlideShowView view) {
			this.view = view;
		}

		@Override
		public void handleMessage(Message msg) {
			// Message 1 from AutoPlayTask moves one page forward and wraps after the last (with
			// three pictures, index 2 becomes 0). Any other code, such as 0 from a tap, only shows
			// the current index.
			if (msg.what == 1 && view.imageViews != null && view.imageViews.size() > 0) {
				view.currentIndex = (view.currentIndex + 1) % view.imageViews.size();
			}
			if (view.viewPager != null) {
				view.viewPager.setCurrentItem(view.currentIndex);
			}
		}
	}

	/** Turns to the next picture every five seconds while the view is shown. */
	static class AutoPlayTask implements Runnable {
		final AlbumSlideShowView view;

		AutoPlayTask(AlbumSlideShowView view) {
			this.view = view;
		}

		@Override
		public void run() {
			try {
				while (true) {
					Thread.sleep(5000);
					// Checked only after each sleep, so the loop can outlive detachment by up to
					// five seconds. Sending through the handler keeps the pager change off this
					// thread.
					if (view.imageViews == null || view.imageViews.size() == 0 || !view.isAttachedToWindow()) {
						break;
					}
					view.handler.sendEmptyMessage(1);
				}
			} catch (InterruptedException e) {
				// stop
			}
		}
	}
}
