/*
 * Forwards the system's screen-on and screen-off broadcasts to one listener. startScreenObserver
 * stores the listener and registers the receiver on the given context, and stopScreenObserver
 * unregisters it. Calls must pair up, since unregistering a receiver that is not registered throws
 * IllegalArgumentException.
 */
package com.selvedor.kanqiula.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕的亮、灭
 */
public class ScreenObserverUtils {

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}

	private final Context context;
	private ScreenStateListener listener;

	/**
	 * Screen on/off broadcasts are delivered only to receivers registered in code, which is why
	 * this one is registered at runtime.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				listener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				listener.onScreenOff();
			}
		}
	};

	public ScreenObserverUtils(Context context) {
		this.context = context;
	}

	public void startScreenObserver(ScreenStateListener listener) {
		// Set before registering, so the receiver never sees a null listener.
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(receiver, filter);
	}

	public void stopScreenObserver() {
		context.unregisterReceiver(receiver);
	}
}
