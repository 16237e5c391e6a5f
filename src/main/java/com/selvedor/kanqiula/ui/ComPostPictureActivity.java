/*
 * Full-screen view of a bitmap held in the application object. The bitmap is shown only if it is
 * present and not recycled; otherwise the image stays empty. Tapping either the return area or the
 * image finishes the screen with a downward exit animation.
 */
package com.selvedor.kanqiula.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看帖子大图：显示帖子详情页已加载的图片(AppContext.bitmap)，点返回或图片关闭。
 */
public class ComPostPictureActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout btn_return = null;
	private ImageView img_picture = null;
	private AppContext appContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postpicture);
		// The cast requires the application class to be AppContext.
		appContext = (AppContext) getApplicationContext();

		btn_return = (RelativeLayout) findViewById(R.id.postpicture_btn_return);
		img_picture = (ImageView) findViewById(R.id.postpicture_img_picture);
		btn_return.setOnClickListener(this);
		img_picture.setOnClickListener(this);

		// 图片由帖子详情页加载帖子图片时放入 AppContext；还没加载完时不显示
		if (appContext.bitmap != null && !appContext.bitmap.isRecycled()) {
			img_picture.setImageBitmap(appContext.bitmap);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ComPostPictureActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ComPostPictureActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.postpicture_btn_return:
		// Both views share this handler, so any tap on the picture closes the screen.
		case R.id.postpicture_img_picture:
			finish();
			overridePendingTransition(R.anim.translate_no, R.anim.translate_out_down);
			break;
		}
	}
}
