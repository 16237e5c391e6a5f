package com.selvedor.kanqiula.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.selvedor.kanqiula.R;

/**
 * Tells the anchor about a capture or streaming error (extra "alert", the capture's notice name).
 */
public class AlertService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String alert = intent == null ? null : intent.getStringExtra("alert");
		if (alert != null) {
			Toast.makeText(this, getString(R.string.live_alert_error, describe(alert)), Toast.LENGTH_LONG).show();
		}
		return START_NOT_STICKY;
	}

	private static String describe(String alert) {
		switch (alert) {
		case "MSG_INIT_LIVESTREAMING_ERROR":
			return "初始化失败";
		case "MSG_STOP_LIVESTREAMING_ERROR":
			return "停止直播失败";
		case "MSG_AUDIO_PROCESS_ERROR":
			return "音频采集失败";
		case "MSG_VIDEO_PROCESS_ERROR":
			return "视频采集失败";
		case "MSG_HW_VIDEO_PACKET_ERROR":
			return "硬件编码失败";
		case "MSG_URL_NOT_AUTH":
			return "推流地址未授权";
		default:
			return alert;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
