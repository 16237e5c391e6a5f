package com.selvedor.kanqiula.view;

import android.content.Context;

/**
 * The live player's controls: a tap on the video shows or hides them (with the chat panel), and
 * the player reports here whether it plays, which the screen turns into its "not playing" panel.
 */
public class PlayerMediaController {

	/** 1: live stream (no seek bar); 0: video on demand. */
	public int controllerMode;

	private final PlayerPanelListener panelListener;
	private ControllerShowListener shownListener;
	private ControllerHideListener hiddenListener;
	private boolean showing = true;
	private boolean released;

	public PlayerMediaController(Context context, PlayerPanelListener panelListener) {
		this.panelListener = panelListener;
	}

	public void setOnShownListener(ControllerShowListener listener) {
		shownListener = listener;
	}

	public void setOnHiddenListener(ControllerHideListener listener) {
		hiddenListener = listener;
	}

	public boolean isShowing() {
		return showing;
	}

	public void show() {
		if (released) {
			return;
		}
		showing = true;
		if (shownListener != null) {
			shownListener.onShown();
		}
	}

	public void hide() {
		if (released) {
			return;
		}
		showing = false;
		if (hiddenListener != null) {
			hiddenListener.onHidden();
		}
	}

	public void toggle() {
		if (showing) {
			hide();
		} else {
			show();
		}
	}

	/** Called by NEVideoView: playing hides the "not playing" panel, a stop shows it. */
	void onPlayingChanged(boolean playing) {
		if (!released) {
			panelListener.onPanelStateChanged(!playing);
		}
	}

	public void release() {
		released = true;
	}
}
