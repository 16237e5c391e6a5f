/*
 * Lets the user pick a new avatar from the camera or the gallery in a dialog-styled window, crop
 * it to a 180 by 180 square and upload it. A click starts the camera (request 2) or the gallery
 * picker (request 1), and either result is sent to the system crop activity (request 3). The
 * bitmap the crop activity returns is written to external storage and then uploaded by
 * AvatarUploadTask, which passes the new avatar url back to the caller as a result. Tapping the
 * background or cancel closes the window, and so does a canceled result from any request.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.AvatarUploadResponse;

import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DialogHeadActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Directory that holds the cropped avatar before upload; saveBitmap creates it when it is
	 * missing.
	 */
	public static String imageDir = Environment.getExternalStorageDirectory() + "/file/";
	public static String uploadUrl = "http://api.example/set/avatar"; //头像上传路径
	private Bitmap avatarBitmap;
	private LinearLayout dialogLayout;
    private TextView cameraText;
    private TextView photoText;
    private TextView cancelText;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.dialog_head);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		LayoutParams lp = getWindow().getAttributes();
		lp.height = (int) (display.getHeight() * 0.94); // 高度设置为屏幕的0.94
		lp.width = (int) (display.getWidth() * 0.96); // 宽度设置为屏幕的0.96
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.TOP);
		dialogLayout = (LinearLayout)findViewById(R.id.dialog);
		cameraText = (TextView)findViewById(R.id.camera);
		photoText = (TextView)findViewById(R.id.photo);
		cancelText = (TextView)findViewById(R.id.cancle);
		dialogLayout.setOnClickListener(this);
		cameraText.setOnClickListener(this);
		photoText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog:
			finish();
			// Called right after finish so that closing uses the slide animations.
			overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
			break;
		case R.id.camera:
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The camera writes the full photo to this file; case 2 of onActivityResult rebuilds
			// the same path to crop it.
			File file = new File(Environment.getExternalStorageDirectory(), "userImage.png");
			intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, 2);
			break;
		case R.id.photo:
			Intent intent1 = new Intent(Intent.ACTION_PICK, null);
			intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent1, 1);
			break;
		case R.id.cancle:
			finish();
			overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CANCELED is 0, so canceling any step, the crop included, closes the window.
		if (resultCode != 0) {// 用户未取消操作
			switch (requestCode) {
			case 1: // 调用Gallery返回的
				if (resultCode==RESULT_OK) {
					cropImage(data.getData());
				}
				break;
			case 2: // 调用相机拍照
				if (resultCode==RESULT_OK) {
					cropImage(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/userImage.png")));
				}
				break;
			case 3: // 取得裁剪后的图片
				if (data != null) {
					avatarBitmap = (Bitmap) data.getExtras().getParcelable("data");
					if (avatarBitmap!=null) {
						// If the file cannot be opened, nothing is uploaded and the window stays
						// open.
						if (!saveBitmap(avatarBitmap)) {
							break;
						}
						com.a.a.b.c httpParams = new com.a.a.b.c();
						httpParams.a("file", new File(imageDir+"/userImage.png"), true);
						// On success the task sets the result and finishes this activity.
						new AvatarUploadTask(this, this, true, httpParams).execute(new Void[0]);
					}
				}
				break;
			default:
				break;
			}
		}else {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 调用系统的裁图功能
	 * 
	 * @param uri
	 */
	public void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);// 输出图片大小
		intent.putExtra("outputY", 180);
		// Makes the crop activity put the bitmap in the "data" extra of its result, which case 3
		// of onActivityResult reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);// 启动裁剪程序
	}
	
	/**
	 * Save image to the SD card
	 * 
	 * @param photoBitmap
	 * @return false when the file cannot be opened for writing
	 */
	private boolean saveBitmap(Bitmap photoBitmap) {
	    // Without mounted external storage nothing is written, yet true is returned and the caller
	    // goes on to upload.
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        File dir = new File(imageDir);
	        if (!dir.exists()) {
	            dir.mkdirs();
	        }

	        File avatarFile = new File(imageDir+"userImage.png");
	        FileOutputStream fos = null;
	        try {
	            fos = new FileOutputStream(avatarFile);
	            if (fos != null) {
					// PNG is lossless, so the quality value of 100 is ignored.
					photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					}
					} catch (FileNotFoundException e) {
					e.printStackTrace();
					return false;
					} finally {
					// Flushed and closed in finally so the file is complete before the upload
					// reads it; close errors are only logged.
					if (fos != null) {
					try {
					fos.flush();
					fos.close();
					} catch (IOException e) {
					e.printStackTrace();
					}
					}
					}
	    }
	    return true;
	}
	
	
	/** 上传头像(set/avatar)，成功后把新头像地址作为"avatar"返回 */
	static class AvatarUploadTask extends com.selvedor.kanqiula.task.AvatarUploadTask {
		private final DialogHeadActivity activity;

		AvatarUploadTask(Context context, DialogHeadActivity activity, boolean showDialog, HttpEntity entity) {
			super(context, showDialog, entity);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(AvatarUploadResponse result) {
			// The result is set only when the response carries data, but the activity finishes
			// either way, so the caller may receive no avatar extra.
			if (result != null && result.data != null) {
				activity.setResult(RESULT_OK, new Intent().putExtra("avatar", result.data.url));
			}
			activity.finish();
		}
	}
}
