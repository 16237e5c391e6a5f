/*
 * Presents the feedback-category screen. Each of the four category rows opens
 * SetupFeedbackActivity with an integer "type" extra from 0 to 3, and every row reuses the one
 * Intent built in onCreate. The return button closes the screen with a right-slide exit. On resume
 * the "flag_screen" preference decides whether the window stays awake, and on pause that flag is
 * cleared and analytics page tracking ends.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.selvedor.kanqiula.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 意见反馈分类
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SetupfeedbackTypeActivity extends BaseActivity {
	/** 用于保存的SharedPreferences*/
	private SharedPreferences sharedPreferences;
	/** 界面跳转对象*/
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setupfeedbacktype);

		// The "kanqiula" preferences store holds the app's settings. Here only "flag_screen" is
		// read from it, in onResume.
		sharedPreferences = this.getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
		intent = new Intent();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SetupfeedbackTypeActivity");
		MobclickAgent.onResume(this);
		// Only the exact value "screen" keeps the display awake. A missing key yields the empty
		// default, so the flag is cleared.
		if(sharedPreferences.getString("flag_screen", "").equals("screen")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON , WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SetupfeedbackTypeActivity");
		MobclickAgent.onPause(this);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 各种按键触发的事件
	 * @param view
	 */
	public void btn_onClick(View view){
		// Dispatches on the id of the tapped view, so the layout must bind these rows and the
		// return button to this method by name. Because the same Intent is reused, each putExtra
		// overwrites the earlier "type": tapping the bug row after the suggestion row sends 2, not
		// 0.
		switch (view.getId()) {
		case R.id.setupfeedbacktype_btn_return:{
			finish();
			overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
		}break;
		case R.id.setupfeedbacktype_layout_jianyi:{
			intent.setClass(this,SetupFeedbackActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			this.overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);//切换动画
		}break;
		case R.id.setupfeedbacktype_layout_bushuang:{
			intent.setClass(this,SetupFeedbackActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			this.overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);//切换动画

		}break;
		case R.id.setupfeedbacktype_layout_BUG:{
			intent.setClass(this,SetupFeedbackActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			this.overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);//切换动画

		}break;
		case R.id.setupfeedbacktype_layout_tucao:{
			intent.setClass(this,SetupFeedbackActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			this.overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);//切换动画

		}break;

		default:
			break;
		}
	}
}
