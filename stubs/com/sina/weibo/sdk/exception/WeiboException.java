// Stand-in for the Sina Weibo SDK v2 (com.sina.weibo.sdk, not served by any Maven repository):
// the unchecked exception that carries a failed call's message to the listener.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
