/*
 * Loads remote images into ImageViews off the main thread through three tiers: a static memory
 * LruCache shared by all instances, one file per URL in a directory chosen by type, and an HTTP
 * download. loadBitmap answers from memory at once when it can; otherwise it shows the placeholder
 * and queues work on a four-thread pool. The worker tries the file, then the download, and posts
 * the result to the main thread. The imageViews map holds the last URL asked for each view, so a
 * late result for a view that has been reused is dropped. downloadBitmap fills both the memory and
 * the file cache when it succeeds.
 */
package com.selvedor.kanqiula.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.selvedor.kanqiula.net.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片到ImageView：先显示默认图，下载完成后替换。
 * 图片缓存在内存(LruCache)和SD卡缓存目录(按type分目录，如users_type、news_type)。
 */
public class BitmapManager {

	private static final int TIMEOUT = 15000;

	/** 内存缓存，所有实例共用 */
	private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Size is counted in bytes (row bytes times height), matching the byte budget of
			// maxMemory()/8.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	/**
	 * At most four file reads or downloads run at once, and further requests wait in the
	 * executor's queue.
	 */
	private static ExecutorService pool = Executors.newFixedThreadPool(4);

	/** 每个ImageView最后一次请求的地址，复用的View只显示最后请求的图片 */
	private static Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * Results are posted through the main looper because an ImageView may only be changed on the
	 * UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public BitmapManager() {
	}

	/**
	 * 加载图片
	 * 
	 * @param url 图片地址
	 * @param imageView 显示图片的控件
	 * @param defaultBmp 下载完成前和下载失败时显示的图片，为null时不设置
	 * @param flag "user"表示当前用户自己的头像，它刚换过，不读缓存直接下载
	 * @param type 图片类别，决定SD卡缓存目录
	 */
	public void loadBitmap(final String url, final ImageView imageView, final Bitmap defaultBmp,
			final String flag, final String type) {
		// This is recorded before any early return, so this call's URL replaces the one an
		// earlier, still running request for the same view was waiting to show.
		imageViews.put(imageView, url);
		// For flag "user" both the memory and the file cache are skipped, so the avatar is
		// downloaded again, and the download still refreshes both caches.
		if (!"user".equals(flag)) {
			Bitmap bitmap = cache.get(url);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			}
		}
		if (defaultBmp != null) {
			imageView.setImageBitmap(defaultBmp);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (!"user".equals(flag)) {
					bitmap = readFile(url, type);
				}
				// A file hit is only decoded and put into memory here, and the file is not
				// rewritten; on a miss, downloadBitmap puts the bitmap into memory itself.
				if (bitmap == null) {
					bitmap = downloadBitmap(url, 0, 0, type);
				} else {
					cache.put(url, bitmap);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 控件已被复用去显示别的图片时不再设置
						if (result != null && url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/**
	 * 同步下载图片(须在工作线程调用)，width和height大于0时缩放到该尺寸。下载成功后放入缓存，失败返回null
	 */
	public Bitmap downloadBitmap(String url, int width, int height, String type) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(HttpHelper.serverURL(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200 gives null, and nothing is cached.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			byte[] data = HttpHelper.readAll(conn.getInputStream());
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				return null;
			}
			// The bitmap is scaled only when both sizes are positive; loadBitmap passes 0, 0, so
			// it keeps the decoded size.
			if (width > 0 && height > 0) {
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
			// Memory gets the bitmap after any scaling while the file gets the original bytes, so
			// a later readFile decodes the unscaled image under the same URL key.
			cache.put(url, bitmap);
			writeFile(url, type, data);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early null returns and exceptions, so the
			// connection is always released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** SD卡缓存文件：缓存目录/kanqiula/类别/地址的哈希 */
	private static File cacheFile(String url, String type) {
		// A null or empty type falls back to the other_type directory.
		File dir = new File(Constants.ENVIROMENT_DIR_CACHE + "/kanqiula/cache/"
				+ (StringUtils.isEmpty(type) ? "other_type" : type));
		// The file name is the URL's String.hashCode in hex, e.g. a hash of 255 gives the name ff.
		return new File(dir, Integer.toHexString(url.hashCode()));
	}

	private static Bitmap readFile(String url, String type) {
		File file = cacheFile(url, type);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	private static void writeFile(String url, String type, byte[] data) {
		try {
			File file = cacheFile(url, type);
			// If the directory is missing and cannot be created, the write is skipped without
			// notice and the image stays only in memory.
			if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
				return;
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
