/*
 * Shows a match's live-stream sources as up to five rows (PPTV, QQ, Sina, LeTV and "other") and
 * opens the chosen stream in VideoPlayerActivity. onCreate reads the "livecast" list and
 * "status_type" from the launching intent, and initViews turns them into visible, labelled rows.
 * Only an "inprogress" status stores a source URL and makes its row clickable. live_btn_onClick
 * then passes that URL on. onResume sets the keep-screen-on window flag from the "flag_screen"
 * preference, and onPause clears it.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.Livecast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("NewApi")
@TargetApi(16)
public class LiveTeamActivity extends BaseActivity {
	/**
	 * Each row shows only when the list holds a source of its category; initViews makes it
	 * visible.
	 */
	private RelativeLayout layout_pptv, layout_sina, layout_qq, layout_letv,
			layout_other;
	private TextView txt_pptv, txt_qq, txt_letv, txt_sina, txt_other;
	private SharedPreferences sharedPreferences;
	/**
	 * These stay empty unless status_type is "inprogress". When two entries share a category, the
	 * last one's source wins: two tv 0 entries leave url_pptv with the second one's source.
	 */
	private String url_pptv = "", url_qq = "", url_sina = "", url_letv = "",
			url_other = "";
	/**
	 * onCreate replaces this with the intent extra, which must be a non-null ArrayList of Livecast
	 * or the cast or the loop fails.
	 */
	private ArrayList<Livecast> list_livecase = new ArrayList<Livecast>();
	private String status_type;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liveteam);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Sets a negative vertical offset of half the display height, using integer division: a
		// 1920-pixel display gives -960, and 1081 gives -540.
		lp.y = -(display.getHeight() * 1 / 2);
		list_livecase = (ArrayList<Livecast>) getIntent().getSerializableExtra(
				"livecast");
		// initViews compares this against "finished", "inprogress" and "notstarted", so it must be
		// non-null. Any other value leaves each matched row visible with its label and
		// clickability as set by the layout.
		status_type = getIntent().getStringExtra("status_type");
		sharedPreferences = this.getSharedPreferences("kanqiula",
				Activity.MODE_PRIVATE);
		initViews();
	}

	/*
	 * 友盟
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LiveTeamActivity"); // 统计页面
		MobclickAgent.onResume(this);
		// The key defaults to "", so a missing preference clears the flag. Only the exact value
		// "screen" keeps the screen on.
		if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LiveTeamActivity");
		MobclickAgent.onPause(this);
		// The flag is cleared whatever the preference holds, so the screen stays on only while
		// this page is resumed.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (sharedPreferences.getString("flag_screen", "").equals("screen")) {

		}
	};

	public void initViews() {
		layout_pptv = (RelativeLayout) findViewById(R.id.liveteam_layout_pptv);
		layout_sina = (RelativeLayout) findViewById(R.id.liveteam_layout_sina);
		layout_qq = (RelativeLayout) findViewById(R.id.liveteam_layout_qq);
		layout_letv = (RelativeLayout) findViewById(R.id.liveteam_layout_letv);
		layout_other = (RelativeLayout) findViewById(R.id.liveteam_layout_other);
		txt_pptv = (TextView) findViewById(R.id.liveteam_txt_pptv);
		txt_qq = (TextView) findViewById(R.id.liveteam_txt_qq);
		txt_letv = (TextView) findViewById(R.id.liveteam_txt_letv);
		txt_sina = (TextView) findViewById(R.id.liveteam_txt_sina);
		txt_other = (TextView) findViewById(R.id.liveteam_txt_other);
		// tv: 0 PPTV, 1 腾讯视频, 2 新浪直播, 3 乐视直播, 其它
		for (int i = 0; i < list_livecase.size(); i++) {
			if (list_livecase.get(i).getTv() == 0) {
				layout_pptv.setVisibility(View.VISIBLE);
				if (status_type.equals("finished")) {
					txt_pptv.setText("PPTV (已结束)");
					layout_pptv.setClickable(false);
				} else if (status_type.equals("inprogress")) {
					txt_pptv.setText("PPTV");
					layout_pptv.setClickable(true);
					// This is the only place a PPTV URL is captured, so the row is clickable only
					// when the URL is set.
					url_pptv = list_livecase.get(i).getSource();
				} else if (status_type.equals("notstarted")) {
					txt_pptv.setText("PPTV (未开始)");
					layout_pptv.setClickable(false);
				}
			} else if (list_livecase.get(i).getTv() == 1) {
				layout_qq.setVisibility(View.VISIBLE);
				if (status_type.equals("finished")) {
					txt_qq.setText("腾讯视频  (已结束)");
					layout_qq.setClickable(false);
				} else if (status_type.equals("inprogress")) {
					txt_qq.setText("腾讯视频");
					layout_qq.setClickable(true);
					url_qq = list_livecase.get(i).getSource();
				} else if (status_type.equals("notstarted")) {
					txt_qq.setText("腾讯视频 (未开始)");
					layout_qq.setClickable(false);
				}
			} else if (list_livecase.get(i).getTv() == 2) {
				layout_sina.setVisibility(View.VISIBLE);
				if (status_type.equals("finished")) {
					txt_sina.setText("新浪直播 (已结束)");
					layout_sina.setClickable(false);
				} else if (status_type.equals("inprogress")) {
					txt_sina.setText("新浪直播 ");
					layout_sina.setClickable(true);
					url_sina = list_livecase.get(i).getSource();
				} else if (status_type.equals("notstarted")) {
					txt_sina.setText("新浪直播 (未开始)");
					layout_sina.setClickable(false);
				}
			} else if (list_livecase.get(i).getTv() == 3) {
				layout_letv.setVisibility(View.VISIBLE);
				if (status_type.equals("finished")) {
					txt_letv.setText("乐视直播 (已结束)");
					layout_letv.setClickable(false);
				} else if (status_type.equals("inprogress")) {
					txt_letv.setText("乐视直播 ");
					layout_letv.setClickable(true);
					url_letv = list_livecase.get(i).getSource();
				} else if (status_type.equals("notstarted")) {
					txt_letv.setText("乐视直播 (未开始)");
					layout_letv.setClickable(false);
				}
			} else {
				layout_other.setVisibility(View.VISIBLE);
				if (status_type.equals("finished")) {
					txt_other.setText("其它  (已结束)");
					layout_other.setClickable(false);
				} else if (status_type.equals("inprogress")) {
					txt_other.setText("其它");
					layout_other.setClickable(true);
					url_other = list_livecase.get(i).getSource();
				} else if (status_type.equals("notstarted")) {
					txt_other.setText("其它 (未开始)");
					layout_other.setClickable(false);
				}
			}
		}
	}

	/**
	 * The view id picks which stored URL goes into the "url" extra. All five branches are
	 * otherwise the same.
	 */
	public void live_btn_onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.liveteam_layout_pptv:
			intent.setClass(LiveTeamActivity.this, VideoPlayerActivity.class);
			intent.putExtra("url", url_pptv);
			LiveTeamActivity.this.startActivity(intent);
			this.finish();
			// overridePendingTransition takes effect only after startActivity or finish, so it
			// must follow them. The player slides up while this page uses translate_no.
			overridePendingTransition(R.anim.translate_in_up, R.anim.translate_no);
			break;
		case R.id.liveteam_layout_qq:
			intent.setClass(LiveTeamActivity.this, VideoPlayerActivity.class);
			intent.putExtra("url", url_qq);
			LiveTeamActivity.this.startActivity(intent);
			this.finish();
			overridePendingTransition(R.anim.translate_in_up, R.anim.translate_no);
			break;
		case R.id.liveteam_layout_sina:
			intent.setClass(LiveTeamActivity.this, VideoPlayerActivity.class);
			intent.putExtra("url", url_sina);
			LiveTeamActivity.this.startActivity(intent);
			this.finish();
			overridePendingTransition(R.anim.translate_in_up, R.anim.translate_no);
			break;
		case R.id.liveteam_layout_letv:
			intent.setClass(LiveTeamActivity.this, VideoPlayerActivity.class);
			intent.putExtra("url", url_letv);
			LiveTeamActivity.this.startActivity(intent);
			this.finish();
			overridePendingTransition(R.anim.translate_in_up, R.anim.translate_no);
			break;
		case R.id.liveteam_layout_other:
			intent.setClass(LiveTeamActivity.this, VideoPlayerActivity.class);
			intent.putExtra("url", url_other);
			LiveTeamActivity.this.startActivity(intent);
			this.finish();
			overridePendingTransition(R.anim.translate_in_up, R.anim.translate_no);
			break;
		}
	}
}
