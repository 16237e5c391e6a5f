/*
 * Lets the user switch live updates on or off and pick a refresh interval of 30s, 45s, 60s or
 * 120s. Both choices are kept in the "kanqiula" preferences as "updatetype" and "updatetime".
 * initViews restores the toggle, the interval list's visibility and the check image from those
 * keys, then attaches the toggle listener, and btn_onClick stores taps on the interval rows.
 * Turning updates on resets the interval to 45s, and turning them off hides the list and stores
 * "off" with an empty interval. While the screen is in the foreground, the keep-screen-on flag
 * follows "flag_screen".
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.selvedor.kanqiula.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置实时更新时间
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SetupupdateActivity extends BaseActivity {
	/** 按钮*/
	public ToggleButton btn_update = null;
	/** 更新时间选项布局*/
	private LinearLayout layout_updatetime = null;
	/** 更新时间30s*/
	private RelativeLayout layout_30s = null;
	/** 更新时间45s*/
	private RelativeLayout layout_45s = null;
	/** 更新时间60s*/
	private RelativeLayout layout_60s = null;
	/** 更新时间120s*/
	private RelativeLayout layout_120s = null;

	/** 第一个选中图片*/
	public ImageView img_30s = null;
	/** 第二个选中图片*/
	public ImageView img_45s = null;
	/** 第三个选中图片*/
	public ImageView img_60s = null;
	/** 第四个选中图片*/
	public ImageView img_120s = null;

	/** 用于保存的SharedPreferences*/
	private SharedPreferences sharedPreferences;

	/** 是否开启更新时间*/
	private String flag_update = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setupupdate);
		sharedPreferences = this.getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
		// initViews must run after setContentView and after sharedPreferences is assigned, because
		// it both looks up the views and reads the saved settings.
		initViews();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SetupupdateActivity");
		MobclickAgent.onResume(this);
		// Only "screen" keeps the window awake. onPause always clears the flag, so it never
		// outlives the visible screen.
		if(sharedPreferences.getString("flag_screen", "").equals("screen")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON , WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SetupupdateActivity");
		MobclickAgent.onPause(this);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 初始化各种组件
	 */
	public void initViews(){
		btn_update = (ToggleButton) findViewById(R.id.setupupdate_btn_update);
		layout_updatetime = (LinearLayout) findViewById(R.id.setupupdate_layout_updatetime);
		layout_30s = (RelativeLayout) findViewById(R.id.setupupdate_layout_30s);
		layout_45s = (RelativeLayout) findViewById(R.id.setupupdate_layout_45s);
		layout_60s = (RelativeLayout) findViewById(R.id.setupupdate_layout_60s);
		layout_120s = (RelativeLayout) findViewById(R.id.setupupdate_layout_120s);

		img_30s = (ImageView) findViewById(R.id.setupupdate_img_30s);
		img_45s = (ImageView) findViewById(R.id.setupupdate_img_45s);
		img_60s = (ImageView) findViewById(R.id.setupupdate_img_60s);
		img_120s = (ImageView) findViewById(R.id.setupupdate_img_120s);

		// "off" means updates are disabled. An empty or missing "updatetype" means enabled, which
		// is the state on first run. Any other stored value matches neither branch, so the toggle
		// and the list keep their layout defaults.
		if (sharedPreferences.getString("updatetype", "").equals("off")) {
			btn_update.setChecked(false);
			layout_updatetime.setVisibility(View.GONE);
		}else if (sharedPreferences.getString("updatetype", "").equals("")) {
			btn_update.setChecked(true);
			layout_updatetime.setVisibility(View.VISIBLE);
			if (sharedPreferences.getString("updatetime", "").equals("30s")) {
				img_30s.setVisibility(View.VISIBLE);
				img_45s.setVisibility(View.GONE);
				img_60s.setVisibility(View.GONE);
				img_120s.setVisibility(View.GONE);
			}else if(sharedPreferences.getString("updatetime", "").equals("45s")||sharedPreferences.getString("updatetime", "").equals("")){
				img_30s.setVisibility(View.GONE);
				img_45s.setVisibility(View.VISIBLE);
				img_60s.setVisibility(View.GONE);
				img_120s.setVisibility(View.GONE);
			}
			// These are separate ifs rather than else-ifs. The stored string can equal only one of
			// "30s", "45s", "60s" or "120s", so at most one branch shows its image.
			if (sharedPreferences.getString("updatetime", "").equals("60s")) {
				img_30s.setVisibility(View.GONE);
				img_45s.setVisibility(View.GONE);
				img_60s.setVisibility(View.VISIBLE);
				img_120s.setVisibility(View.GONE);
			}
			if (sharedPreferences.getString("updatetime", "").equals("120s")) {
				img_30s.setVisibility(View.GONE);
				img_45s.setVisibility(View.GONE);
				img_60s.setVisibility(View.GONE);
				img_120s.setVisibility(View.VISIBLE);
			}
		}

		//设置监听事件
		btn_update.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// The listener is attached only after the restore above, so the setChecked calls made
			// while restoring do not rewrite the preferences.
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean ischecked) {

				// Enabling writes an empty "updatetype" and forces "updatetime" to "45s",
				// discarding any earlier interval, and moves the check image to the 45-second row
				// to match.
				if (ischecked) {
					layout_updatetime.setVisibility(View.VISIBLE);

					SharedPreferences.Editor editor = sharedPreferences.edit();
					//打开次时效
					editor.putString("updatetype", "");
					layout_updatetime.setVisibility(View.VISIBLE);

					editor.putString("updatetime", "45s");
					img_30s.setVisibility(View.GONE);
					img_45s.setVisibility(View.VISIBLE);
					img_60s.setVisibility(View.GONE);
					img_120s.setVisibility(View.GONE);

					// commit writes synchronously, so the new values are stored before the
					// callback returns.
					editor.commit();
				}else {
					// Disabling hides the interval list and clears "updatetime". A later re-enable
					// therefore starts again from the 45s default.
					layout_updatetime.setVisibility(View.GONE);

					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("updatetime", "");
					editor.putString("updatetype", "off");
					editor.commit();
				}

			}
		});
	}

	/**
	 * 各种按钮触发的事件
	 * @param view
	 */
	public void btn_onClick(View view){
		// Each interval row moves the single check image to itself and commits its interval
		// string. The rows sit inside layout_updatetime, which is GONE and so untappable while
		// updates are off.
		SharedPreferences.Editor editor;
		switch (view.getId()) {
		// Closes with a right-slide exit, the reverse of the left-slide that
		// SetupfeedbackTypeActivity uses when it opens a page.
		case R.id.setupupdate_btn_return:{
			finish();
			overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
		}break;
		case R.id.setupupdate_layout_30s:{
			img_30s.setVisibility(View.VISIBLE);
			img_45s.setVisibility(View.GONE);
			img_60s.setVisibility(View.GONE);
			img_120s.setVisibility(View.GONE);

			editor = sharedPreferences.edit();
			editor.putString("updatetime", "30s");
			editor.commit();
		}break;
		case R.id.setupupdate_layout_45s:{
			img_30s.setVisibility(View.GONE);
			img_45s.setVisibility(View.VISIBLE);
			img_60s.setVisibility(View.GONE);
			img_120s.setVisibility(View.GONE);

			editor = sharedPreferences.edit();
			editor.putString("updatetime", "45s");
			editor.commit();

		}break;
		case R.id.setupupdate_layout_60s:{
			img_30s.setVisibility(View.GONE);
			img_45s.setVisibility(View.GONE);
			img_60s.setVisibility(View.VISIBLE);
			img_120s.setVisibility(View.GONE);

			editor = sharedPreferences.edit();
			editor.putString("updatetime", "60s");
			editor.commit();

		}break;
		case R.id.setupupdate_layout_120s:{
			img_30s.setVisibility(View.GONE);
			img_45s.setVisibility(View.GONE);
			img_60s.setVisibility(View.GONE);
			img_120s.setVisibility(View.VISIBLE);

			editor = sharedPreferences.edit();
			editor.putString("updatetime", "120s");
			editor.commit();

		}break;
		default:
			break;
		}
	}

}
