// Stand-in for the Sina Weibo SDK v2 (com.sina.weibo.sdk, not served by any Maven repository):
// sign-in with Weibo. There is no Weibo client and no Weibo server here, so authorize always ends
// in the listener's error branch (posted to the main thread, as a real sign-in ends later), and
// never yields a token.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onWeiboException(new WeiboException(
						"{\"error\":\"weibo sign-in is not available\",\"error_code\":\"21301\","
								+ "\"request\":\"/oauth2/authorize\"}"));
			}
		});
	}

	/** No Weibo client was started, so no result is ever waiting here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
