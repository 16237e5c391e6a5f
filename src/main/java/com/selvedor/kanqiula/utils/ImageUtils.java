package com.selvedor.kanqiula.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：读取、缩略、保存到SD卡
 */
public class ImageUtils {

	/**
	 * 把图片以JPEG格式保存到filePath，quality为压缩质量(0-100)，所在目录不存在时先创建
	 */
	public static void saveImageToSD(Context ctx, String filePath, Bitmap bitmap, int quality)
			throws IOException {
		// A null bitmap writes nothing and creates no file.
		if (bitmap == null) {
			return;
		}
		File file = new File(filePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			// The result of mkdirs is not checked; if the directory is still missing, the
			// FileOutputStream constructor throws FileNotFoundException, which reaches the caller
			// as an IOException.
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			// close runs even when compress or flush throws.
			out.close();
		}
	}

	/**
	 * file:// 形式的Uri直接得到文件路径，其它Uri返回null
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * 通过媒体库查询content:// 形式Uri对应的图片文件路径，查不到时返回null
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String imagePath = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		// query can return null, and then the result is null.
		if (cursor != null) {
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// Only the first row is read; a missing DATA column or an empty cursor leaves the path
			// null.
			if (column >= 0 && cursor.moveToFirst()) {
				imagePath = cursor.getString(column);
			}
			cursor.close();
		}
		return imagePath;
	}

	/**
	 * 读取图片文件，失败时返回null
	 */
	public static Bitmap getBitmapByPath(String filePath) {
		if (filePath == null) {
			return null;
		}
		return BitmapFactory.decodeFile(filePath);
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(null, bitmap);
	}

	/**
	 * 读取图片并裁成width x height的缩略图，先按比例采样以节省内存
	 */
	public static Bitmap loadImgThumbnail(String filePath, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This bounds-only decode fills just outWidth and outHeight and allocates no pixels.
		BitmapFactory.decodeFile(filePath, opts);
		int sample = 1;
		// Doubles the sample size while the halved image still covers the target. For example, a
		// 2000x1500 source with a 300x300 target passes at 1000x750 and 500x375 but stops at 250
		// wide, so sample is 4 and the decoded image is 500x375.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		if (bitmap == null) {
			return null;
		}
		// extractThumbnail centre-crops to exactly width x height, and OPTIONS_RECYCLE_INPUT lets
		// it recycle the intermediate sampled bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
