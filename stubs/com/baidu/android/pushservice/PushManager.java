// Stand-in for Baidu push (com.baidu.android.pushservice, not served by any Maven repository):
// no push service is bound, so starting work, registering a notification style and reporting
// the activity's start and stop do nothing, and no bind result is ever broadcast.
package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void setNotificationBuilder(Context context, int notificationBuilderId,
			CustomPushNotificationBuilder notificationBuilder) {
	}

	public static void activityStarted(Activity activity) {
	}

	public static void activityStoped(Activity activity) {
	}
}
