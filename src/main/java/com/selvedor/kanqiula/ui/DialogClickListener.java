/*
 * Finishes the given DialogActivity when the view it is set on is tapped.
 */
package com.selvedor.kanqiula.ui;

import android.view.View;

/** 点一下提醒：关闭提醒窗口 */
class DialogClickListener implements View.OnClickListener {
	final DialogActivity activity;

	DialogClickListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
