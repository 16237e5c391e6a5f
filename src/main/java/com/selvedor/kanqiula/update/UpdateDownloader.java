/*
 * Queues app update downloads with the system DownloadManager through one shared instance and
 * saves each file under the temporary apk name.
 */
package com.selvedor.kanqiula.update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/**
 * 用系统的DownloadManager把新版本下载到公共目录kanqiula/apktemp下的临时文件
 */
public class UpdateDownloader {
	private static UpdateDownloader instance;
	private final DownloadManager manager;

	private UpdateDownloader(Context context) {
		manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * The instance is built from the application context, so the singleton does not keep a
	 * reference to whichever activity called first.
	 */
	public static synchronized UpdateDownloader getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateDownloader(context.getApplicationContext());
		}
		return instance;
	}

	/** 返回下载id，下载完成时DownloadManager的广播带着它 */
	public long download(String url) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationInExternalPublicDir("kanqiula/apktemp", UpdateConstants.UPDATE_APKNAME_TEMP);
		request.setTitle("看球啦");
		// enqueue returns the download id at once, and the file is written in the background.
		return manager.enqueue(request);
	}
}
