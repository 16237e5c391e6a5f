package com.selvedor.kanqiula.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layer drawn over the player's video.
 */
public class PlayerOverlay extends FrameLayout {

	public PlayerOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
