/*
 * Each run drops child 0 of the static DialogActivity.dialogContainer while two or more remain,
 * otherwise finishes the activity; it does nothing if the activity is finishing or the container
 * is null.
 */
package com.selvedor.kanqiula.ui;

/** 一条提醒显示5秒后移去最早的一条，都移去后关闭窗口 */
class DialogDismissTask implements Runnable {
	final DialogActivity activity;

	DialogDismissTask(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing() || DialogActivity.dialogContainer == null) {
			return;
		}
		if (DialogActivity.dialogContainer.getChildCount() > 1) {
			DialogActivity.dialogContainer.removeViewAt(0);
		} else {
			activity.finish();
		}
	}
}
