// Stand-in for Umeng's self-update service (com.umeng.update, not served by any Maven repository):
// the check for a newer app version finds none and does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
