package com.selvedor.kanqiula.view;

/**
 * The player screen's side of PlayerMediaController: whether the "not playing" panel shows, and a
 * request to bring the chat panel back.
 */
public interface PlayerPanelListener {

	void onPanelStateChanged(boolean isVisible);

	void onShowPanel();
}
