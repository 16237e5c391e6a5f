/*
 * A SurfaceView that, once setVideoSize has given a capture size, measures to the largest box with
 * that aspect ratio inside the space offered; before that, or with a zero dimension, it keeps the
 * default size.
 */
package com.selvedor.kanqiula.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The anchor's camera preview surface, sized to the capture resolution.
 */
public class LiveSurfaceView extends SurfaceView {

	private int videoWidth;
	private int videoHeight;

	public LiveSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoSize(int width, int height) {
		videoWidth = width;
		videoHeight = height;
		// requestLayout makes onMeasure run again with the new ratio.
		requestLayout();
	}

	/** Keeps the capture's aspect ratio within the space given. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0) {
			// Cross-multiplying compares the ratios without division: 1280x720 in 1080x1920 gives
			// 1280*1920 > 1080*720, so the width stays 1080 and the height becomes 1080*720/1280 =
			// 607.
			if (videoWidth * height > width * videoHeight) {
				height = width * videoHeight / videoWidth;
			} else {
				width = height * videoWidth / videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}
}
