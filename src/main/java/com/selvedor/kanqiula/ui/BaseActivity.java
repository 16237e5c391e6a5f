/*
 * Base activity whose baseHandler passes each message to handleMessage, which does nothing unless
 * a subclass overrides it.
 */
package com.selvedor.kanqiula.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

/**
 * 界面的基类
 */
public class BaseActivity extends FragmentActivity {
	/** 发到这里的消息交给子类的handleMessage */
	public Handler baseHandler = new Handler() {
		public void handleMessage(Message msg) {
			BaseActivity.this.handleMessage(msg);
		}
	};

	protected void handleMessage(Message msg) {
	}
}
