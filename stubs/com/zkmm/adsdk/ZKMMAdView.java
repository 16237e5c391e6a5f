// Stand-in for the ZKMM ad SDK (com.zkmm.adsdk, not served by any Maven repository): the banner
// view from the layouts, which loads no ad and stays empty.
package com.zkmm.adsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ZKMMAdView extends FrameLayout {

	public ZKMMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setBannerMatchScreenWidth(boolean matchScreenWidth) {
	}
}
