package com.selvedor.kanqiula.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框，由Builder创建
 */
public class XSHAlertDialog extends AlertDialog {

	protected XSHAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {

		private final Context context;

		private CharSequence title;

		private CharSequence message;

		private CharSequence positiveText;

		private DialogInterface.OnClickListener positiveListener;

		private CharSequence negativeText;

		private DialogInterface.OnClickListener negativeListener;

		private boolean cancelable = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int titleId) {
			this.title = context.getText(titleId);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int messageId) {
			this.message = context.getText(messageId);
			return this;
		}

		/**
		 * listener可为null，点击后对话框关闭
		 */
		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			this.positiveText = context.getText(textId);
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			this.negativeText = context.getText(textId);
			this.negativeListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public XSHAlertDialog create() {
			XSHAlertDialog dialog = new XSHAlertDialog(context);
			if (title != null) {
				dialog.setTitle(title);
			}
			if (message != null) {
				dialog.setMessage(message);
			}
			if (positiveText != null) {
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
			}
			if (negativeText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
			}
			dialog.setCancelable(cancelable);
			return dialog;
		}

		public XSHAlertDialog show() {
			XSHAlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
