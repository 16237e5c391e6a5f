// Stand-in for the NetEase live capture SDK (com.netease.LSMediaCapture, not served by any Maven
// repository): the receiver of the capture's numbered notices.
package com.netease.LSMediaCapture;

public interface lsMessageHandler {

	void handleMessage(int msg, Object object);
}
