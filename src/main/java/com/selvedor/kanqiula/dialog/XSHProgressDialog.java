package com.selvedor.kanqiula.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框
 */
public class XSHProgressDialog extends ProgressDialog {

	public XSHProgressDialog(Context context) {
		super(context);
	}

	/**
	 * 创建但不显示，由调用者show()
	 */
	public static XSHProgressDialog create(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		XSHProgressDialog dialog = new XSHProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
