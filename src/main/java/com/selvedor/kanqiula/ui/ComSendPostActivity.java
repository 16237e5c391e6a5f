/*
 * Lets the user compose a post with a title, a body, at most one tag and an optional picture, then
 * submits it through appContext.addPost. A picture comes from the camera, written to a timestamped
 * file under FILE_SAVEPATH, or from a gallery pick. A gallery pick is first passed to
 * ComPostGetPhotoActivity as request 6, and only a result code 8 from it leads on to setDrawable.
 * setDrawable decodes the image, rotates it by its EXIF orientation (saving a rotated copy) and
 * shows it. protraitPath carries the working path between these steps and is reset to null after
 * each use, while photoPath and cropFileName hold the chosen picture until it is sent or deleted.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.utils.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发帖页面
 */
@SuppressLint("NewApi")
public class ComSendPostActivity  extends BaseActivity{
	
	private EditText edit_title = null;
	private EditText edit_content = null;
	private ImageView img_picture = null;
	private ImageButton btn_deletePicture = null;
	private Button btn_tag_match;
	private Button btn_tag_star;
	private Button btn_tag_gossip;
	private Button btn_tag_game;
	private Button btn_tag_lottery;
	private Button btn_tag_feedback;
	private AppContext appContext = null;//全局上下文
	/**
	 * Holds at most one tag; every tag button writes index 0, so a later choice replaces an
	 * earlier one.
	 */
	private String[] tags = null;//标签
	private SharedPreferences sharedPreferences = null;
	/**
	 * Built only when both cropFileName and photoPath are set, and reset to null once a send
	 * succeeds.
	 */
	private AVFile file = null;//图片
	/**
	 * Kept as a field because the delayed collection callback in sendPostData reads it one second
	 * after sending.
	 */
	private int userId;
	private InputMethodManager imm;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendpost);
		
		appContext = (AppContext) getApplicationContext();
		sharedPreferences = getSharedPreferences("kanqiula", Context.MODE_PRIVATE);

		initViews();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ComSendPostActivity"); // 统计页面
		MobclickAgent.onResume(this);// 统计时长
		
		// 亮屏控制
		if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
			// Keeps the display on only while this screen is resumed and the flag_screen
			// preference equals "screen"; onPause clears the flag again in every case.
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ComSendPostActivity");
		MobclickAgent.onPause(this);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 界面销毁控制
		if (protraitBitmap != null && !protraitBitmap.isRecycled()) {
			// Frees the bitmap decoded in setDrawable; newBitmap holds the separate rotated copy,
			// so both are checked.
			protraitBitmap.recycle();
			protraitBitmap = null;
			System.gc();
		}
		
		if (newBitmap != null && !newBitmap.isRecycled()) {
			newBitmap.recycle();
			newBitmap = null;
			System.gc();
		}
		
		// Dismissing here keeps the dialog from outliving the window it was attached to.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * 初始化控件
	 */
	public void initViews() {
		// 控件初始化
		edit_title = (EditText)findViewById(R.id.sendpost_edit_title);
		edit_content = (EditText)findViewById(R.id.sendpost_edit_content);
		img_picture = (ImageView)findViewById(R.id.sendpost_img_pic);
		btn_deletePicture = (ImageButton)findViewById(R.id.sendpost_btn_deletePic);
		btn_tag_match = (Button)findViewById(R.id.sendpost_btn_tag_match);
		btn_tag_star = (Button)findViewById(R.id.sendpost_btn_tag_star);
		btn_tag_gossip = (Button)findViewById(R.id.sendpost_btn_tag_gossip);
		btn_tag_game = (Button)findViewById(R.id.sendpost_btn_tag_game);
		btn_tag_lottery = (Button)findViewById(R.id.sendpost_btn_tag_lottery);
		btn_tag_feedback = (Button)findViewById(R.id.sendpost_btn_tag_feedback);
		
		// 展示键盘
		new Handler().postDelayed(new Runnable() {
			// Runs 500 ms after initViews; toggleSoftInput flips the keyboard's state, so it opens
			// the keyboard only if it is hidden at that moment.
			public void run() {
				imm = (InputMethodManager) appContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			}
		}, 500);
	}
	
	/**
	 * 按钮点击事件
	 */
	public void sendPost_btnClick(View view) {
		// Each tag case first resets all six buttons through setTagButton, then highlights the
		// pressed one and stores its string as the single tag.
		switch (view.getId()) {
		case R.id.sendpost_btn_return:// 返回
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			finish();
			overridePendingTransition(R.anim.translate_no, R.anim.translate_out_down);
			break;
		case R.id.sendpost_btn_complete:// 发布
			sendPostData();
			break;
		case R.id.sendpost_btn_tag_match:// 比赛
			setTagButton();
			btn_tag_match.setBackgroundColor(appContext.getResources().getColor(R.color.gray_2));
			btn_tag_match.setTextColor(appContext.getResources().getColor(R.color.blue1));
			if (tags == null) {
				// Created with one slot on the first choice and reused afterwards, so switching
				// tags only overwrites index 0.
				tags = new String[1];
			}
			tags[0] = appContext.getString(R.string.match);
			break;
		case R.id.sendpost_btn_tag_star:// 球星
			setTagButton();
			btn_tag_star.setBackgroundColor(appContext.getResources().getColor(R.color.gray_2));
			btn_tag_star.setTextColor(appContext.getResources().getColor(R.color.blue1));
			if (tags == null) {
				tags = new String[1];
			}
			tags[0] = appContext.getString(R.string.star);
			break;
		case R.id.sendpost_btn_tag_gossip:// 八卦
			setTagButton();
			btn_tag_gossip.setBackgroundColor(appContext.getResources().getColor(R.color.gray_2));
			btn_tag_gossip.setTextColor(appContext.getResources().getColor(R.color.blue1));
			if (tags == null) {
				tags = new String[1];
			}
			tags[0] = appContext.getString(R.string.gossip);
			break;
		case R.id.sendpost_btn_tag_game:// 游戏
			setTagButton();
			btn_tag_game.setBackgroundColor(appContext.getResources().getColor(R.color.gray_2));
			btn_tag_game.setTextColor(appContext.getResources().getColor(R.color.blue1));
			if (tags == null) {
				tags = new String[1];
			}
			tags[0] = appContext.getString(R.string.game);
			break;
		case R.id.sendpost_btn_tag_lottery:// 彩票
			setTagButton();
			btn_tag_lottery.setBackgroundColor(appContext.getResources().getColor(R.color.gray_2));
			btn_tag_lottery.setTextColor(appContext.getResources().getColor(R.color.blue1));
			if (tags == null) {
				tags = new String[1];
			}
			tags[0] = appContext.getString(R.string.lottery);
			break;
		case R.id.sendpost_btn_tag_feedback:// 吐槽
			setTagButton();
			btn_tag_feedback.setBackgroundColor(appContext.getResources().getColor(R.color.gray_2));
			btn_tag_feedback.setTextColor(appContext.getResources().getColor(R.color.blue1));
			if (tags == null) {
				tags = new String[1];
			}
			tags[0] = appContext.getString(R.string.feedback);
			break;
		case R.id.sendpost_btn_deletePic:// 清空图片背景
			// With both fields null, sendPostData attaches no picture.
			photoPath = null;
			cropFileName = null;
			// setBackground exists from API 16 on; older releases only have setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
				img_picture.setBackground(null);
			} else {
				img_picture.setBackgroundDrawable(null);
			}
			img_picture.setVisibility(View.GONE);
			btn_deletePicture.setVisibility(View.GONE);
			break;
		case R.id.sendpost_btn_pickphoto:// 从手机相册选择图片
			startImagePick();
			break;
		case R.id.sendpost_btn_tackphoto: // 拍照摄影
			startActionCamera();
			break;
		}
	}
	
	/**
	 * 重置标签栏
	 */
	public void setTagButton() {
		// Puts every tag button back to the unselected colours before one is highlighted again.
		btn_tag_match.setBackgroundColor(appContext.getResources().getColor(R.color.lightgray));
		btn_tag_star.setBackgroundColor(appContext.getResources().getColor(R.color.lightgray));
		btn_tag_gossip.setBackgroundColor(appContext.getResources().getColor(R.color.lightgray));
		btn_tag_game.setBackgroundColor(appContext.getResources().getColor(R.color.lightgray));
		btn_tag_lottery.setBackgroundColor(appContext.getResources().getColor(R.color.lightgray));
		btn_tag_feedback.setBackgroundColor(appContext.getResources().getColor(R.color.lightgray));
		btn_tag_match.setTextColor(appContext.getResources().getColor(R.color.gray));
		btn_tag_star.setTextColor(appContext.getResources().getColor(R.color.gray));
		btn_tag_lottery.setTextColor(appContext.getResources().getColor(R.color.gray));
		btn_tag_game.setTextColor(appContext.getResources().getColor(R.color.gray));
		btn_tag_gossip.setTextColor(appContext.getResources().getColor(R.color.gray));
		btn_tag_feedback.setTextColor(appContext.getResources().getColor(R.color.gray));
	}
	
	/**
	 * 发送到服务器
	 */
	public void sendPostData() {
		// 标题
		String title_str = edit_title.getText().toString();// 话题
		
		// Title length must be 6 to 100 characters inclusive; a 5-character title shows the
		// theme_warn dialog and nothing is sent.
		if (title_str.length() < 6 || title_str.length() > 100) {
			if (!isFinishing()) {
				Constants.getDialogs(appContext.getString(R.string.theme_warn), this);
			}
			return;
		}
		
		// 内容
		String content_str = edit_content.getText().toString();// 内容
		
		// Body length must be 1 to 1000 characters; the warning dialog is skipped while the
		// activity is finishing.
		if (content_str.length() < 1 || content_str.length() > 1000) {
			if (!isFinishing()) {
				Constants.getDialogs(appContext.getString(R.string.content_warn), this);
			}
			return;
		}
		
		// 标签
		if (tags == null) {
			// With no tag chosen, an empty array is sent instead of null.
			tags = new String[0];
		}
		
		//图片文件
		if (cropFileName != null && photoPath != null) {
			// Uses the picture only when both a name and a path exist.
			file = appContext.getPostImg(cropFileName, photoPath);
		}
		
		// 发帖用户
		userId = sharedPreferences.getInt("id", 0);//id
		String userName = sharedPreferences.getString("nickname", "");//昵称
		
		//进度条
		if (progressDialog != null && ComSendPostActivity.this != null && !isFinishing()) {
			progressDialog.show();
		} else if (progressDialog == null && ComSendPostActivity.this != null && !isFinishing()) {
			setProgressDialog(appContext.getResources().getString(R.string.loading));
			progressDialog.show();
		}

		Date date = new Date();// 当前日期
		
		// addPost is called on the calling thread. If it throws an AVException, the spinner is
		// hidden, a toast is shown and the screen stays open with file and tags kept, so pressing
		// publish again retries with the same tag.
		try {
			appContext.addPost(file, content_str, title_str, userId,
					userName, tags, date, String.valueOf(System.currentTimeMillis()), Constants.getIMSI(appContext));
			// One second later, a collection is created for userId, but only if
			// appContext.object_post is non-null at that moment.
			new Handler().postDelayed(new Runnable() {
				public void run() {// 建立收集夹
					if (appContext.object_post != null) {
						appContext.addCollection(userId);
					}
				}
			}, 1000);
		} catch (AVException e) {
			e.printStackTrace();
			if (progressDialog != null && !isFinishing()) {
				progressDialog.dismiss();
			}
			Constants.getToast(this, "发帖失败，请重试", Toast.LENGTH_LONG);
			return;
		}
		
		// At 1.5 s the dialog is closed and the screen finishes once addPost has returned without
		// an exception. This runs after the 1 s collection callback.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (progressDialog != null && ComSendPostActivity.this != null && !isFinishing()) {
					progressDialog.dismiss();
				}
				
				// The keyboard is hidden via the focused view's token; getCurrentFocus can return
				// null, so that case is skipped.
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focusView = ComSendPostActivity.this.getCurrentFocus();
				if (focusView != null) {
					imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
				}
				
				// activity返回动画
				finish();
				overridePendingTransition(R.anim.translate_no, R.anim.translate_out_down);
			}
		}, 1500);
		// Reset right after scheduling, so the next send starts with no tag and no picture unless
		// they are chosen again; the delayed callbacks do not read these two fields.
		file = null;
		tags = null;
	}
	
	// 请求Gallery程序
	public static final int PHOTOZOOM = 2;
	/**
	 * Request codes passed to startActivityForResult: PHOTOZOOM (2) marks a gallery pick and
	 * PHOTOHRAPH (1) a camera shot.
	 */
	public static final int PHOTORESOULT = 3;
	// 选择后的图片文件
	public String photoPath = null;
	// 图片文件名
	public String cropFileName = null;
	
	/**
	 * Opens a chooser for any openable image; the result comes back to onActivityResult under
	 * PHOTOZOOM.
	 */
	private void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"),
				PHOTOZOOM);
	}
	
	public static final int NONE = 0;
	// 拍照的requestCode
	public static final int PHOTOHRAPH = 1;
	
	// 照片保存目录
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Kanqiula/Photo/";
	public static final String IMAGE_UNSPECIFIED = "image/*";
	
	/**
	 * EXTRA_OUTPUT asks the camera to write the full image to the file chosen by
	 * getCameraTempFile, whose Uri is null when external storage is not mounted.
	 */
	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, PHOTOHRAPH);
	}
	
	
	// 拍照获得的上传头像的临时文件
	private Uri uri_take;
	// 本地上传头像的临时文件
	private Uri uri_pick;
	
	/**
	 * Names the file kan_camera_ plus a 14-digit yyyyMMddHHmmss timestamp plus .jpg. Setting
	 * protraitPath here is what sends the camera result straight to setDrawable in
	 * getUploadTempFile.
	 */
	private Uri getCameraTempFile() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File filePath = new File(FILE_SAVEPATH);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String fileName = new StringBuilder("kan_").append("camera_")
					.append(dateFormat.format(new Date())).append(".jpg")
					.toString();
			protraitPath = FILE_SAVEPATH + fileName;
			protraitFile = new File(protraitPath);
			uri_take = Uri.fromFile(protraitFile);
		} else {
			Constants.getToast(this,
					"无法保存上传的头像，请检查SD卡是否挂载",
					Toast.LENGTH_LONG);
			return null;
		}
		return uri_take;
	}
	
	private File filePicture;
	private File protraitFile;
	private Bitmap protraitBitmap;
	private Bitmap newBitmap;
	private String protraitPath = null;
	
	
	/**
	 * Maps a content Uri to a file path using the DATA column of the first row, or returns null
	 * when that is not available.
	 */
	public String getPath(Uri uri) {// uri转path
		String[] projection = { MediaStore.Images.Media.DATA };
		// The activity manages the lifecycle of a cursor from managedQuery, so it is not closed
		// here.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index < 0 || !cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(column_index);
	}
	
	/**
	 * A null protraitPath means a gallery pick, because onActivityResult clears it. The pick's
	 * path goes to ComPostGetPhotoActivity under request 6. protraitPath is then cleared again, so
	 * setDrawable later derives it from uri_pick. A non-null protraitPath is the camera file and
	 * is shown at once.
	 */
	private void getUploadTempFile(Uri data) {
		if (protraitPath == null) {
			protraitPath = getPath(data);
			if (protraitPath == null) {
				Constants.getToast(this, "无法读取所选图片", Toast.LENGTH_LONG);
				return;
			}
			Intent intent = new Intent();
			intent.setClass(this, ComPostGetPhotoActivity.class);
			intent.putExtra("drawable", protraitPath);
			startActivityForResult(intent, 6);
			protraitPath = null;
		} else {
			setDrawable();
		}
	}

	/**
	 * When protraitPath is null, the path is derived from uri_pick. If the image has no EXIF
	 * rotation, it is shown as is and photoPath points at the original. Otherwise a rotated copy
	 * is shown, saved under a new timestamped name, and photoPath points at that copy.
	 */
	public void setDrawable() {
		if (protraitPath == null) {// pick
			protraitPath = getPath(uri_pick);
		}

		if (protraitPath != null) {
			String[] protraitPaths = protraitPath
					.split("/");
			// Last path segment, for example "/sdcard/DCIM/a.jpg" gives "a.jpg"; it stays the
			// original name even when a rotated copy is uploaded.
			cropFileName = protraitPaths[protraitPaths.length - 1];
			int degree = readPictureDegree(protraitPath);
			if (degree == 0) {
				protraitBitmap = ImageUtils.getBitmapByPath(protraitPath);
				Drawable drawable = new BitmapDrawable(null,
						protraitBitmap);
				img_picture.setVisibility(View.VISIBLE);
				btn_deletePicture.setVisibility(View.VISIBLE);
				if (Build.VERSION.SDK_INT >= 16) {
					img_picture.setBackground(drawable);
				} else {
					img_picture.setBackgroundDrawable(drawable);
				}
				photoPath = protraitPath;
				protraitPath = null;
			} else {
				protraitBitmap = ImageUtils.getBitmapByPath(protraitPath);
				newBitmap = rotaingImageView(degree, protraitBitmap);

				Drawable drawable = new BitmapDrawable(null, newBitmap);
				img_picture.setVisibility(View.VISIBLE);
				btn_deletePicture.setVisibility(View.VISIBLE);
				if (Build.VERSION.SDK_INT >= 16) {
					img_picture.setBackground(drawable);
				} else {
					img_picture.setBackgroundDrawable(drawable);
				}
				// If storage is not mounted, only a toast is shown; the save below is still
				// attempted.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File filePath = new File(FILE_SAVEPATH);
					if (!filePath.exists()) {
						filePath.mkdirs();
					}
				} else {
					Constants.getToast(this,
							"无法保存上传的头像，请检查SD卡是否挂载",
							Toast.LENGTH_LONG);
				}
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				String fileName = new StringBuilder("kan_").append("camera_")
						.append(dateFormat.format(new Date())).append(".jpg")
						.toString();
				protraitPath = FILE_SAVEPATH+fileName;
				try {
					// Writes the rotated bitmap at quality 100 to the new path.
					ImageUtils.saveImageToSD(appContext, protraitPath,
							newBitmap, 100);
				} catch (IOException e) {
					e.printStackTrace();
					protraitPath = null;
					img_picture.setVisibility(View.GONE);
					btn_deletePicture.setVisibility(View.GONE);
					Constants.getToast(this, "图片保存失败", Toast.LENGTH_LONG);
				}
				// After a failed save, protraitPath is null here, so photoPath becomes null and
				// sendPostData attaches no picture.
				photoPath = protraitPath;
				protraitPath = null;
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera and gallery results count only with RESULT_OK; code 8 counts only for request 6.
		// Every other combination is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTOHRAPH:
				getUploadTempFile(uri_take);
				break;
			case PHOTOZOOM:
				// uri_pick is stored for setDrawable's later lookup. protraitPath is cleared so a
				// leftover camera path cannot send a gallery pick down the camera branch.
				uri_pick = data.getData();
				protraitPath = null;
				getUploadTempFile(data.getData());
				break;
			}
		} else if (resultCode == 8) {
			if (requestCode == 6)
				setDrawable();
		}
	}

	/**
	 * Only EXIF orientations 6, 3 and 8 map to 90, 180 and 270 degrees; every other value,
	 * including mirrored ones or an unreadable file, yields 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Builds a new filtered bitmap through the rotation matrix; for example, 90 degrees on 400x300
	 * gives 300x400. The input bitmap is left as it is.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}
	
	/**
	 * The dialog is cancelable, but cancelling it only hides the spinner; callbacks already posted
	 * by sendPostData still run.
	 */
	private void setProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(ComSendPostActivity.this);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
