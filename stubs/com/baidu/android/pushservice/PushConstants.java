// Stand-in for Baidu push (com.baidu.android.pushservice, not served by any Maven repository):
// the constants the app passes to PushManager.
package com.baidu.android.pushservice;

public class PushConstants {

	public static final int LOGIN_TYPE_API_KEY = 0;
}
