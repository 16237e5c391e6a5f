/*
 * Returns a device identifier: the system ANDROID_ID when there is one, otherwise a random
 * 16-hex-character id made once and kept in the "device" preferences file.
 */
package com.selvedor.kanqiula.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.selvedor.kanqiula.AppContext;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtils {

	/** 设备的ANDROID_ID（推送的客户端id用它）；系统不给时用安装后生成的一个id */
	public static String getAndroidId() {
		String id = Settings.Secure.getString(AppContext.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null) {
			SharedPreferences prefs = AppContext.instance.getSharedPreferences("device", Context.MODE_PRIVATE);
			id = prefs.getString("device_id", null);
			if (id == null) {
				// A UUID without dashes has 32 hex characters; the first 16 are kept and committed
				// so that later calls return the same value.
				id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
				prefs.edit().putString("device_id", id).commit();
			}
		}
		return id;
	}
}
