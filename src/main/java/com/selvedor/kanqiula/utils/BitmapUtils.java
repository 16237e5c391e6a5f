/*
 * Builds circular avatar images: all three public methods return the same result, a new square
 * ARGB_8888 bitmap that holds the centred circle of the input.
 */
package com.selvedor.kanqiula.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 头像用的圆形图片。
 */
public class BitmapUtils {

	/** 取图片居中的正方形裁成圆形，圆外透明；原图不回收 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		// For a 200x120 input, side is 120, left is 40 and top is 0, so the source square covers
		// columns 40 to 160.
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The opaque circle is drawn first so that SRC_IN on the next draw keeps source pixels
		// only where the circle already has alpha.
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side),
				new Rect(0, 0, side, side), paint);
		return output;
	}

	/** 默认头像：圆形 */
	public static Bitmap makeAvatar(Bitmap bitmap) {
		return toRoundBitmap(bitmap);
	}

	public static Bitmap process(Bitmap bitmap) {
		return toRoundBitmap(bitmap);
	}
}
