/*
 * Plays the video at the url extra in a VideoView with standard media controls. Playback starts in
 * onCreate only when url is non-empty. It pauses in onPause and stops in onDestroy. The return
 * button closes the screen with a slide-down animation.
 */
package com.selvedor.kanqiula.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.utils.Constants;
import com.umeng.analytics.MobclickAgent;

/**
 * 播放视频：用 VideoView 播放 extra "url" 给出的视频地址。
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout btn_return = null;
	private VideoView videoView = null;
	private String url = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoplayer);
		url = getIntent().getStringExtra("url");

		btn_return = (RelativeLayout) findViewById(R.id.videoplayer_btn_return);
		videoView = (VideoView) findViewById(R.id.videoplayer_webview);
		btn_return.setOnClickListener(this);

		videoView.setMediaController(new MediaController(this));
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// 不能播放时提示一次，不弹系统的错误框
				Constants.getToast(VideoPlayerActivity.this, "无法播放该视频", 1);
				// Returning true marks the error as handled. VideoView then shows no error dialog
				// of its own and does not call a completion listener.
				return true;
			}
		});
		// With a null or empty url nothing is loaded, and the player stays idle.
		if (url != null && !url.equals("")) {
			videoView.setVideoURI(Uri.parse(url));
			videoView.start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		// The player is paused, not released, so the controller can resume playback after the user
		// returns.
		if (videoView.isPlaying()) {
			videoView.pause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the media player when the activity goes away.
		videoView.stopPlayback();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videoplayer_btn_return:
			finish();
			overridePendingTransition(R.anim.translate_no, R.anim.translate_out_down);
			break;
		}
	}
}
