package com.selvedor.kanqiula.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.AlbumResponse.Album;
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
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.d(R.color.black).c(R.color.black).d(R.color.black)
			.b(R.color.black).a(R.color.black).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).a(true).b(false).a();
	private View rootView;
	/**
	 * viewPager
	 */
	ChildViewPager viewPager;
	public int currentIndex = 0;
	List<Album> albums;
	/**
	 * Created at field initialisation, before any constructor body runs.
	 */
	private Handler handler = new SlideShowHandler(this);

	public AlbumSlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initImageLoader(context);
	}

	public AlbumSlideShowView(Context context) {
		this(context, null);
		this.context = context;
		initImageLoader(context);
	}

	public AlbumSlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Resets the index and image list. For null or empty albums, setupViews returns early, leaving
	 * imageViews empty and any earlier adapter in place.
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
		if (albums == null || albums.size() == 0)
			return;

		// The layout is inflated once, and later setAlbums calls reuse it and install a new
		// adapter.
		if (rootView == null) {
			rootView = LayoutInflater.from(context).inflate(
					R.layout.album_slideshow, this, true);
		}

		for (int i = 0; i < albums.size(); i++) {
			ImageView img = new ImageView(context);
			// Each view carries its album's pic as tag, and no image is set here.
			img.setTag(albums.get(i).pic);
			// Only the first view is FIT_XY, and the rest keep the default scale type.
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
	 * Static, and it reinitialises the shared ImageLoader singleton on each construction.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).a(3).a()
				.a(new com.nostra13.universalimageloader.a.a.b.c())
				.tasksProcessingOrder(QueueProcessingType.LIFO).b().b(3)
				.c();
		ImageLoader.getInstance().init(config);
	}

	public void startSlideShow() {
		// Each call starts another thread, so calling it twice runs two AutoPlayTask instances.
		new Thread(new AutoPlayTask(this)).start();
	}

}
