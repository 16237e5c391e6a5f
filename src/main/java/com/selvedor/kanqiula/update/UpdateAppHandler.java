/*
 * Turns update messages into dialogs and actions on the thread that created the handler.
 * UpdateAppManager posts codes for an optional update (258), a forced update (260), a toast (261)
 * and a tap on the download notification (256). The Download buttons here post code 6 back to this
 * same handler, which starts the download and stores its id for the manager's completion check.
 * Codes 257 and 259 offer to install the finished apk from the temp folder, and exit buttons
 * finish the context only when it is an Activity.
 */
package com.selvedor.kanqiula.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.dialog.XSHAlertDialog;
import com.selvedor.kanqiula.response.UpdateResponse.UpdateInfo;
import com.selvedor.kanqiula.utils.KeyboardUtils;
import com.selvedor.kanqiula.utils.LogUtils;
import com.selvedor.kanqiula.utils.PrefUtils;

import java.io.File;

public class UpdateAppHandler extends Handler {
	Context context;
	
	/**
	 * The no-argument super() binds the handler to the calling thread's Looper, so handleMessage
	 * and all dialogs run there; the manager builds it in onReceive, which for a receiver
	 * registered without its own Handler is the main thread.
	 */
	public UpdateAppHandler(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj must match each case's cast: UpdateInfo for 258, 259 and 260, and a String for
		// 257, 261 and 6. An unknown code is ignored.
		switch (msg.what) {
		case 259:
			showInstallOrExitDialog((UpdateInfo) msg.obj);
			break;
		case 260:
			showForceUpdateDialog((UpdateInfo) msg.obj);
			break;
		case 256:
			showExitWhenDownloadingDialog();
			break;
		case 257:
			showInstallDialog((String) msg.obj);
			break;
		case 258:
			showDownloadDialog((UpdateInfo) msg.obj);
			break;
		case 261:
			Toast.makeText(context, (String)msg.obj, Toast.LENGTH_LONG).show();
			break;
		case 6:
			saveDownloadId((String)msg.obj);
			break;
		}
	}

	private void showExitWhenDownloadingDialog() {
		new XSHAlertDialog.Builder(context)
				.setTitle(R.string.def_prompt)
				.setMessage(R.string.exitappwhendownloading)
				.setPositiveButton(R.string.ok, new ConfirmExitListener(this))
				.setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * The path argument is only the message text. The file offered is always UPDATE_APKNAME in the
	 * public kanqiula/apktemp folder, and nothing is shown if it is absent. The dialog cannot be
	 * cancelled, so the user must pick now or later.
	 */
	private void showInstallDialog(String path) {
		File apkfile = new File(
				Environment.getExternalStoragePublicDirectory(
						"kanqiula/apktemp"), UpdateConstants.UPDATE_APKNAME);
		if (apkfile.exists()) {
			new XSHAlertDialog.Builder(context)
					.setTitle(R.string.updatedonenotinstall)
					.setMessage(path)
					.setPositiveButton(R.string.install_now,
							new InstallNowListener(this, apkfile))
					.setNegativeButton(R.string.install_after, new InstallLaterListener(this))
					.setCancelable(false).show();
		}
	}

	/**
	 * A null info shows nothing. Cancel only dismisses, so the app keeps running the old version.
	 */
	private void showDownloadDialog(UpdateInfo updateInfo) {
		if (updateInfo != null) {
			new XSHAlertDialog.Builder(context)
					.setTitle(R.string.findnewversion)
					.setMessage(updateInfo.detail)
					.setPositiveButton(R.string.download,
							new DownloadListener(this, updateInfo))
					.setNegativeButton(R.string.cancel, new CancelDownloadListener(this))
					.setCancelable(false).show();
		}
	}

	/**
	 * Uses the same apk lookup as showInstallDialog, but the only choices are installing, which
	 * also finishes the activity, or exiting.
	 */
	private void showInstallOrExitDialog(UpdateInfo updateInfo) {
		File apkfile = new File(
				Environment.getExternalStoragePublicDirectory(
						"kanqiula/apktemp"), UpdateConstants.UPDATE_APKNAME);
		if (apkfile.exists()) {
			new XSHAlertDialog.Builder(context)
					.setTitle(R.string.updatedonenotinstall)
					.setMessage(updateInfo.detail)
					.setPositiveButton(R.string.install_now,
							new InstallOnExitListener(this, apkfile))
					.setNegativeButton(R.string.exit_application, new ExitAppListener(this))
					.setCancelable(false).show();
		}
	}

	/**
	 * updateInfo must be non-null here; the manager posts 260 only with a non-null info. The
	 * dialog cannot be cancelled, so the user must choose download or exit.
	 */
	private void showForceUpdateDialog(UpdateInfo updateInfo) {
		XSHAlertDialog.Builder builder = new XSHAlertDialog.Builder(context);
		builder.setTitle(R.string.findnewversion)
				.setMessage(updateInfo.detail)
				.setPositiveButton(R.string.download, new ForceDownloadListener(this, updateInfo))
				.setNegativeButton(R.string.exit, new ForceExitListener(this));
		builder.setCancelable(false);
		builder.show();
	}
	
	/**
	 * Runs from handleMessage after a Download button. UpdateAppManager matches the id saved under
	 * "updatedownid" against completion broadcasts, and also uses it to tell that a download is
	 * still running.
	 */
	private void saveDownloadId(String url) {
		UpdateDownloader request = UpdateDownloader.getInstance(AppContext.instance);
		long downloadID = request.download(url);
		LogUtils.debug("download id ... " + downloadID);
		PrefUtils.putLong("updatedownid", downloadID);
	}

	/** 退出应用：关闭显示对话框的界面 */
	void exitApp() {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * Shared by the exit buttons; ExitAppListener and ForceExitListener add no behaviour of their
	 * own.
	 */
	static class ConfirmExitListener implements DialogInterface.OnClickListener {
		private final UpdateAppHandler handler;

		ConfirmExitListener(UpdateAppHandler handler) {
			this.handler = handler;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			handler.exitApp();
		}
	}

	static class ExitAppListener extends ConfirmExitListener {
		ExitAppListener(UpdateAppHandler handler) {
			super(handler);
		}
	}

	static class ForceExitListener extends ConfirmExitListener {
		ForceExitListener(UpdateAppHandler handler) {
			super(handler);
		}
	}

	/**
	 * The handler argument is ignored; a tap only dismisses the dialog.
	 */
	static class InstallLaterListener implements DialogInterface.OnClickListener {
		InstallLaterListener(UpdateAppHandler handler) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	static class CancelDownloadListener extends InstallLaterListener {
		CancelDownloadListener(UpdateAppHandler handler) {
			super(handler);
		}
	}

	static class InstallNowListener implements DialogInterface.OnClickListener {
		final UpdateAppHandler handler;
		private final File apk;

		InstallNowListener(UpdateAppHandler handler, File apk) {
			this.handler = handler;
			this.apk = apk;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			KeyboardUtils.installApk(apk, handler.context);
		}
	}

	/** 安装后退出 */
	static class InstallOnExitListener extends InstallNowListener {
		InstallOnExitListener(UpdateAppHandler handler, File apk) {
			super(handler, apk);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The install is started first, and then the activity is finished.
			super.onClick(dialog, which);
			handler.exitApp();
		}
	}

	/** 开始下载：下载地址交给消息6，保存下载id */
	static class DownloadListener implements DialogInterface.OnClickListener {
		private final UpdateAppHandler handler;
		private final UpdateInfo updateInfo;

		DownloadListener(UpdateAppHandler handler, UpdateInfo updateInfo) {
			this.handler = handler;
			this.updateInfo = updateInfo;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			handler.sendMessage(handler.obtainMessage(6, updateInfo.url));
		}
	}

	/**
	 * Behaves exactly like DownloadListener; only the forced-update dialog uses it.
	 */
	static class ForceDownloadListener extends DownloadListener {
		ForceDownloadListener(UpdateAppHandler handler, UpdateInfo updateInfo) {
			super(handler, updateInfo);
		}
	}
}
