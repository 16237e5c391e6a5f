/*
 * Stores the setters' values and applies them only when start creates the NEMediaPlayer. Buffer
 * strategy, decoder and path therefore count only if set before the first start, or before the
 * next start after release. start also shows or hides the buffer prompt and tells the controller
 * whether it plays, a tap toggles the controller, and window visibility changes go to the
 * callback.
 */
package com.selvedor.kanqiula.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.netease.neliveplayer.NEMediaPlayer;

/**
 * The surface the live stream is played on, through the NetEase player. The buffer prompt shows
 * until the player has started; a tap toggles the media controller.
 */
public class NEVideoView extends SurfaceView {

	private NEMediaPlayer player;
	private PlayerMediaController controller;
	private PlayerEventListener callback;
	private View bufferPrompt;
	private String mediaType;
	private String path;
	private int bufferStrategy;
	private boolean hardwareDecoder;
	private boolean pauseInBackground;

	public NEVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 0: low delay for live streams, 1: smooth for recorded media. */
	public void setBufferStrategy(int strategy) {
		bufferStrategy = strategy;
	}

	public void setMediaController(PlayerMediaController controller) {
		this.controller = controller;
	}

	public void setBufferPrompt(View view) {
		bufferPrompt = view;
	}

	public void setMediaType(String type) {
		mediaType = type;
	}

	public void setHardwareDecoder(boolean hardware) {
		hardwareDecoder = hardware;
	}

	public void setPauseInBackground(boolean pause) {
		pauseInBackground = pause;
	}

	public void setVideoPath(String path) {
		this.path = path;
	}

	public void setCallback(PlayerEventListener callback) {
		this.callback = callback;
	}

	public void start() {
		// Without a path, start returns before creating any player.
		if (path == null) {
			return;
		}
		// One player is created and reused across pause and start until release clears it.
		if (player == null) {
			player = new NEMediaPlayer();
			player.setBufferStrategy(bufferStrategy);
			player.setHardwareDecoder(hardwareDecoder);
			player.setDataSource(path);
			player.setDisplay(getHolder());
		}
		player.start();
		if (bufferPrompt != null) {
			// isPlaying is read right after start, so if playback has not begun yet the prompt
			// stays visible.
			bufferPrompt.setVisibility(player.isPlaying() ? View.GONE : View.VISIBLE);
		}
		if (controller != null) {
			controller.onPlayingChanged(player.isPlaying());
		}
	}

	public void pause() {
		if (player != null) {
			player.pause();
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void release() {
		if (player != null) {
			player.release();
			// Clearing the field makes the next start build a new player with the current
			// settings.
			player = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the finger-up action toggles, so one tap toggles once.
		if (event.getAction() == MotionEvent.ACTION_UP && controller != null) {
			controller.toggle();
		}
		// Claiming every event, ACTION_DOWN included, is what makes the later ACTION_UP of the
		// same gesture arrive here.
		return true;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (callback != null) {
			callback.onVisibilityChanged(visibility == View.VISIBLE);
		}
	}
}
