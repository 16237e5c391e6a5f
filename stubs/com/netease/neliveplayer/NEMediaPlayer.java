// Stand-in for the NetEase live player SDK (com.netease.neliveplayer, not served by any Maven
// repository): the player object the app asks for its version and log level; it plays nothing.
package com.netease.neliveplayer;

public class NEMediaPlayer {

	public NEMediaPlayer() {
	}

	public String getVersion() {
		return "stand-in";
	}

	public void setLogLevel(int level) {
	}
}
