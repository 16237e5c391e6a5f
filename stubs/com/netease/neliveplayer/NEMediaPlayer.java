// Stand-in for the NetEase live player SDK (com.netease.neliveplayer, not served by any Maven
// repository): the player object. It keeps the player's state (source, playing, released) but
// decodes and draws nothing.
package com.netease.neliveplayer;

import android.view.SurfaceHolder;

public class NEMediaPlayer {

	private String dataSource;
	private boolean playing;
	private boolean released;

	public NEMediaPlayer() {
	}

	public String getVersion() {
		return "stand-in";
	}

	public void setLogLevel(int level) {
	}

	public void setBufferStrategy(int strategy) {
	}

	public void setHardwareDecoder(boolean hardware) {
	}

	public void setDataSource(String path) {
		dataSource = path;
	}

	public void setDisplay(SurfaceHolder holder) {
	}

	public void start() {
		playing = !released && dataSource != null;
	}

	public void pause() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void release() {
		playing = false;
		released = true;
	}
}
