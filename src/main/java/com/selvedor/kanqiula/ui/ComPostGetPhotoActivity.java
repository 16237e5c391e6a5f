/*
 * Shows a photo picked for a new post, loading a bitmap from the file path given in the "drawable"
 * extra and setting it as an image view's background. Confirming finishes with result code 8;
 * cancelling finishes without setting a result, so the caller receives RESULT_CANCELED. The bitmap
 * is recycled in onDestroy.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.utils.ImageUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 发帖相机照片取得控制器
 */

@SuppressLint("NewApi")
public class ComPostGetPhotoActivity extends BaseActivity {

    private SharedPreferences sharedPreferences;

    private ImageView imgageView = null;
    private Drawable drawable = null;
    private Bitmap bitmap = null;
    private String drawable_path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_getphoto);
        sharedPreferences = this.getSharedPreferences("kanqiula", Context.MODE_PRIVATE);

        drawable_path = this.getIntent().getStringExtra("drawable");

        imgageView = (ImageView) this.findViewById(R.id.post_getpicture_img_picture);
        // The file at the path is decoded into a bitmap and then wrapped as a drawable for use as
        // the background.
        bitmap = ImageUtils.getBitmapByPath(drawable_path);
        drawable = ImageUtils.bitmapToDrawable(bitmap);

        // From API 16 on, setBackground is used; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            imgageView.setBackground(drawable);
        } else {
            imgageView.setBackgroundDrawable(drawable);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
        if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        drawable = null;
        drawable_path = null;

        // The bitmap is recycled only if it is still live, since recycling an already recycled
        // bitmap is not allowed.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            System.gc();

        }

    }

    /**
     * Public and taking a single View, which is the signature an android:onClick handler needs.
     */
    public void post_getpicture_onClick(View view) {

        switch (view.getId()) {
            case R.id.post_getpicture_btn_sure:// 确定按钮

                Intent intent = new Intent();
                intent.setClass(this, ComSendPostActivity.class);
                // Result code 8 returns an intent naming the send-post screen as its class, with
                // no extras.
                setResult(8, intent);
                finish();

                break;
            case R.id.post_getpicture_btn_cancle:// 取消按钮

                finish();

                break;
        }

    }

}
