/*
 * Shows the About screen of the settings. Its return button closes the screen, and a second button
 * opens SetupClauseActivity. onResume and onPause report the page and session time to
 * MobclickAgent. They also apply the keep-screen-on preference only while this screen is visible.
 */
package com.selvedor.kanqiula.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.selvedor.kanqiula.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置 - 关于：应用介绍，可打开服务条款(SetupClauseActivity)。
 */
public class SetUpAboutActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout btn_return = null;
	private Button btn_clause = null;
	private SharedPreferences sharedPreferences = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_about_activity);
		// Read in onResume for the flag_screen preference.
		sharedPreferences = this.getSharedPreferences("kanqiula", Context.MODE_PRIVATE);

		btn_return = (RelativeLayout) findViewById(R.id.about_btn_return);
		btn_clause = (Button) findViewById(R.id.about_btn_clause);
		btn_return.setOnClickListener(this);
		btn_clause.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// The screen stays on only when flag_screen equals "screen". A missing value defaults to
		// "" and clears the flag.
		if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		// Clearing the flag on pause means this screen does not leave it set while another screen
		// is in front.
		MobclickAgent.onPause(this);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_btn_return:
			finish();
			// Return slides out to the right and opening the clause page slides to the left, so
			// back and forward navigation move in opposite directions.
			overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
			break;
		case R.id.about_btn_clause:
			Intent intent = new Intent();
			intent.setClass(SetUpAboutActivity.this, SetupClauseActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			break;
		}
	}
}
