// Stand-in for the NetEase live capture filter SDK (com.netease.livestreamingFilter, not served by
// any Maven repository): the GL surface the filtered camera preview is drawn on. No renderer is
// set and no camera is opened, so it shows nothing.
package com.netease.livestreamingFilter.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class CameraSurfaceView extends GLSurfaceView {

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPreviewSize(int width, int height) {
	}
}
