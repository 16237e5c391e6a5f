/*
 * Runs the in-app update cycle as a broadcast receiver. checkUpdate remembers the calling context
 * and broadcasts a check action. onReceive then starts CheckUpdateThread unless a download is
 * already recorded, and that thread posts dialog or toast messages to an UpdateAppHandler built on
 * appContext. Download state lives in preferences: "updatedownid" holds the running download and
 * "interruptdownload" marks a failed or shutdown-cancelled one. On a matching successful download,
 * the temp file is copied to the final apk name and installed only if its package name and
 * signatures match the installed app.
 */
package com.selvedor.kanqiula.update;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.UpdateResponse;
import com.selvedor.kanqiula.task.UpdateAppTask;
import com.selvedor.kanqiula.utils.AppStateUtils;
import com.selvedor.kanqiula.utils.KeyboardUtils;
import com.selvedor.kanqiula.utils.PrefUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class UpdateAppManager extends BroadcastReceiver {

	static Context appContext; // context the update dialogs are shown in
	private Context context;
	private Handler handler;
	/**
	 * Set from each broadcast's extra; when false, the "already newest" and "updating" toasts are
	 * skipped.
	 */
	boolean needToast;

	/**
	 * The context is kept in a static field, and every later broadcast builds its handler from it.
	 */
	public static void checkUpdate(Context context, boolean toastMsg) {
		appContext = context;
		Intent intent = new Intent("com.kanqiula.action.CHECKUPDATE");
		intent.putExtra("needtoastmsg", toastMsg);
		context.sendBroadcast(intent);
	}

	@Override
	@SuppressLint("NewApi")
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// A new handler is made for every broadcast, always from the static appContext rather than
		// the receiver's own context.
		this.handler = new UpdateAppHandler(appContext);
		needToast = intent.getBooleanExtra("needtoastmsg", false);

		// start checking update
		if (intent.getAction().equals("com.kanqiula.action.CHECKUPDATE")) {
			// A check starts when no download id is saved or the temp apk is gone. Otherwise a
			// download is taken as running, and the user gets the "updating" toast at most.
			// Clearing the interrupt flag first lets the next completion broadcast be handled.
			File file = getTempFile(UpdateConstants.UPDATE_APKNAME_TEMP);
			if (PrefUtils.getLong("updatedownid", 0L) == 0L
					|| !file.exists()) {
				PrefUtils.putBoolean("interruptdownload", false);
				CheckUpdateThread thread = new CheckUpdateThread(this);
				thread.start();
			} else {
				if (needToast) {
					showToast(R.string.updateing);
				}
			}
		} else if (intent.getAction().equals(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE)) { // download
																// complete
			if (!PrefUtils.getBoolean("interruptdownload", false)) {
				long downloadID = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
				long updateID = PrefUtils.getLong("updatedownid", 0L);
				if (downloadID == updateID) {
					DownloadManager.Query query = new DownloadManager.Query()
							.setFilterById(downloadID);
					DownloadManager dm = (DownloadManager) context
							.getSystemService(Context.DOWNLOAD_SERVICE);
					Cursor c = dm.query(query);
					// a cancelled download has no row left
					if (c.moveToFirst()) {
						switch (c.getInt(c
								.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
						// A failure removes the partial file, clears the id and sets the interrupt
						// flag. The early return keeps the flag set, and while it is true this
						// branch skips every completion broadcast until the next check starts.
						case DownloadManager.STATUS_FAILED:
							File f = getTempFile(UpdateConstants.UPDATE_APKNAME_TEMP);
							if (f.exists()) {
								f.delete();
							}
							PrefUtils.putBoolean("interruptdownload", true);
							PrefUtils.putLong("updatedownid", 0L);
							c.close();
							return;
						case DownloadManager.STATUS_SUCCESSFUL:
							copyDownloadedApk();
							break;
						default:
							break;
						}
					}
					c.close();
				}
				// Reached on success, on any other non-failed status, and when the broadcast's id
				// is not the saved one; each of these clears the saved id and the interrupt flag.
				PrefUtils.putLong("updatedownid", 0L);
				PrefUtils.putBoolean("interruptdownload", false);
			}
		} else if (intent.getAction().equals(
				DownloadManager.ACTION_NOTIFICATION_CLICKED)) { 
			if (appContext != null) {
				sendMessage(256);
			}
		} else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
			long downloadID = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
			long updateID = PrefUtils.getLong("updatedownid", 0L);
			// After the removal, the flag makes any later completion broadcast be skipped until
			// the next check clears it.
			if (updateID != 0L) {
				DownloadManager dm = (DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE);
				dm.remove(updateID);
				PrefUtils.putBoolean("interruptdownload", true);
			}
		}
	}

	/**
	 * Copies in 5 KB chunks. The finally block deletes srcFile whether or not the copy worked, so
	 * the source is used up either way.
	 */
	private void copyFile(File srcFile, File destFile) throws IOException {
		BufferedInputStream input = null;
		BufferedOutputStream output = null;
		try {
			input = new BufferedInputStream(new FileInputStream(srcFile));
			output = new BufferedOutputStream(new FileOutputStream(destFile));
			byte[] bytes = new byte[5 * 1024];
			int temp;
			while ((temp = input.read(bytes)) != -1) {
				output.write(bytes, 0, temp);
			}
			output.flush();
		} finally {
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.close();
			}
			srcFile.delete();
		}
	}

	public void sendMessage(int what) {
		sendMessage(what, 0, 0, null);
	}

	public void sendMessage(int what, Object obj) {
		sendMessage(what, 0, 0, obj);
	}

	/**
	 * Does nothing until onReceive has made a handler. Posting lets CheckUpdateThread reach the
	 * dialogs on the handler's thread.
	 */
	public void sendMessage(int what, int arg1, int arg2, Object obj) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, arg1, arg2);
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Display the toast.
	 * 
	 * @param resId
	 *            The resource id of message.
	 */
	private final void showToast(int resId) {
		showToastResource(resId, true);
	}

	/**
	 * Toast shown for the reason of resource.
	 * 
	 * @param resId
	 *            The resource id of message.
	 * @param isError
	 *            The parameter that identifies to show or not.
	 */
	private final void showToastResource(int resId, boolean isError) {
		showToastIfNeeded(context.getString(resId), isError);
	}

	/**
	 * Toast shown for the reason of message string.
	 * 
	 * @param message
	 *            The message to be shown.
	 * @param isError
	 *            The parameter that identifies to show or not.
	 */
	private final void showToastIfNeeded(String message, boolean isError) {
		if (isError) {
			sendMessage(261, message);
		}
	}

	/**
	 * Get the file object in the apk temp folder.
	 * 
	 * @return The file object with the given name.
	 */
	private final File getTempFile(String apkName) {
		File folder = Environment
				.getExternalStoragePublicDirectory("kanqiula/apktemp");
		return new File(folder, apkName);
	}

	/**
	 * Copy the tmp file to the target apk and install it.
	 */
	private void copyDownloadedApk() {
		// destFile is the downloaded temp file and srcFile the final UPDATE_APKNAME file; the copy
		// runs from the first to the second, and copyFile then removes the temp file.
		File destFile = getTempFile(UpdateConstants.UPDATE_APKNAME_TEMP);
		File srcFile = getTempFile(UpdateConstants.UPDATE_APKNAME);
		try {
			if (destFile != null) {
				copyFile(destFile, srcFile);
			}
		} catch (IOException e) {
			// After a failed copy both files are removed, so the next check finds no temp file and
			// starts over.
			e.printStackTrace();
			if (destFile != null) {
				destFile.delete();
			}
			if (srcFile != null) {
				srcFile.delete();
			}
			return;
		}
		if (srcFile != null) {
			// An apk with another package name or other signing certificates is deleted instead of
			// installed.
			if (isSignedLikeThisApp(srcFile)) {
				KeyboardUtils.installApk(srcFile, context);
			} else {
				srcFile.delete();
			}
		}
	}

	/**
	 * Check that the apk is this application, signed with the same certificates.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		// getPackageArchiveInfo reads the file without installing it; a null result means it could
		// not be parsed as a package.
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	

	/**
	 * 向服务器查询新版本(about/update)：有比本机新的版本时提示下载（force_update为"1"时强制），
	 * 否则需要时提示已是最新版本
	 */
	static class CheckUpdateThread extends Thread {
		private final UpdateAppManager manager;

		CheckUpdateThread(UpdateAppManager manager) {
			this.manager = manager;
		}

		@Override
		public void run() {
			UpdateResponse response;
			try {
				// The anonymous subclass only exposes checkUpdate() through check(). The request
				// therefore runs on this thread, not on the thread that received the broadcast.
				response = new UpdateAppTask(manager.context) {
					UpdateResponse check() {
						return checkUpdate();
					}
				}.check();
			} catch (RuntimeException e) {
				// A runtime failure ends the thread with no message and no toast, even when
				// needToast is set.
				return;
			}
			UpdateResponse.UpdateInfo info = response == null ? null : response.data;
			if (info != null && isNewer(info.version, AppStateUtils.getVersionName())) {
				// The info travels as msg.obj: code 260 when force_update is exactly "1", and 258
				// otherwise.
				manager.sendMessage("1".equals(info.force_update) ? 260 : 258, info);
			} else if (manager.needToast) {
				manager.showToast(R.string.already_newest);
			}
		}

		/** 按点分的数字逐段比较 */
		static boolean isNewer(String remote, String local) {
			// Missing segments count as 0, and non-numeric ones parse to 0. Example: remote "1.10"
			// against local "1.9.3": 1 equals 1, then 10 > 9 returns true. "1.0" against "1" is
			// equal in every segment and returns false. A null local version is treated as "0".
			if (remote == null) {
				return false;
			}
			String[] r = remote.split("\\."), l = (local == null ? "0" : local).split("\\.");
			for (int i = 0; i < Math.max(r.length, l.length); i++) {
				int a = i < r.length ? parse(r[i]) : 0, b = i < l.length ? parse(l[i]) : 0;
				if (a != b) {
					return a > b;
				}
			}
			return false;
		}

		private static int parse(String s) {
			try {
				return Integer.parseInt(s.trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}
}
