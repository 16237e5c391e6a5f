package com.selvedor.kanqiula.view;

/**
 * Told by NEVideoView when the video surface is shown or hidden.
 */
public interface PlayerEventListener {

	void onVisibilityChanged(boolean visible);
}
