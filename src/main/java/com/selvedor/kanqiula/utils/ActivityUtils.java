package com.selvedor.kanqiula.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window setup of the full-screen player screens.
 */
public class ActivityUtils {

	/** Full screen, and the screen stays on while the activity shows. */
	public static void setup(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
