/*
 * Base FragmentActivity that registers itself in AppActivityStack from onCreate until onDestroy.
 * On API 19 and up it makes the status bar translucent and tints it with color_title_bg. Its
 * handler forwards every message to handleMessage, which ignores them unless a subclass overrides
 * it.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.selvedor.kanqiula.AppActivityStack;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.dialog.XSHAlertDialog;
import com.selvedor.kanqiula.statusbar.StatusBarTintHelper;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class BaseAdActivity extends FragmentActivity {
	private boolean created = true;
	private boolean active = true;
	public XSHAlertDialog alertDialog = null;
	/**
	 * The Handler is built when the activity is constructed, so it uses that thread's Looper. Its
	 * messages reach handleMessage.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			BaseAdActivity.this.handleMessage(msg);
		}
	};

	protected void handleMessage(Message msg) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		created = true;
		AppActivityStack.getInstance().addActivity(this);
		// API 19 (KITKAT) is where FLAG_TRANSLUCENT_STATUS is available.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			// A window feature must be requested before content is set, so subclasses must call
			// super.onCreate before setContentView.
			getWindow().requestFeature(9);
			setStatusBarTranslucent(true);
			StatusBarTintHelper statusBarHelper = new StatusBarTintHelper(this);
			statusBarHelper.setStatusBarTintEnabled(true);
			statusBarHelper.setStatusBarTintResource(R.color.color_title_bg);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setStatusBarTranslucent(boolean makeTranslucent) {
		Window window = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (makeTranslucent) {
			// OR sets only the translucent-status bit and AND with its complement clears only that
			// bit; all other window flags are kept.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		window.setAttributes(winParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate, so a destroyed activity is taken off the stack.
		AppActivityStack.getInstance().removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
