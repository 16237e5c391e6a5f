/*
 * Lets the signed-in user edit their profile (nickname, gender, playing position, city, signature
 * and avatar), pre-filled from the "kanqiula" SharedPreferences. Taps on the gender and position
 * rows set flag_sex and position and recolour the rows, the city button opens CityActivity for a
 * result, and the avatar button opens a popup that leads to the camera or gallery and then to a
 * crop activity whose output file becomes photoPath. Pressing complete validates the nickname and
 * signature length, shows a progress dialog, and then either starts UpYunThread for a pending
 * photo or posts the form on a background thread. Replies reach edituserinfo_handler on the main
 * thread, and on success saveData writes the values back to preferences and closes the screen
 * after four seconds.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.upyun.UpYunThread;
import com.selvedor.kanqiula.utils.BitmapManager;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.utils.FileUtils;
import com.selvedor.kanqiula.utils.ImageUtils;
import com.selvedor.kanqiula.utils.StringUtils;
import com.selvedor.kanqiula.widget.PhotoPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class EdituserinfoActivity extends BaseActivity implements
		OnClickListener {
	private Button btn_choice, btn_complete, btn_dialog;
	private TextView txt_df, txt_fw, txt_gk, txt_md, txt_man, txt_woman;
	private RelativeLayout btn_return, layout_df, layout_fw, layout_gk,
			layout_md, layout_woman, layout_man;
	private ImageButton img_face;
	/**
	 * position holds "fw", "md", "df" or "gk" once a row is chosen or loaded, and stays null
	 * otherwise; str_upyunUrl is filled only by handler message 2 and then takes priority as the
	 * avatar sent and saved.
	 */
	private String str_nick_name, position, str_upyunUrl, str_weiboFaceUrl;
	private String str_email, str_password;
	private SharedPreferences sharedPreferences;
	private int city_id;
	private EditText edit_nickname, edit_aboutMe;
	/**
	 * Defaults to "0", so a user with no stored gender is submitted as "0" unless they tap the
	 * woman row.
	 */
	private String flag_sex = "0";
	private ProgressDialog progressDialog;

//	相机
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Kanqiula/Photo/";
	/**
	 * Side length in pixels used both for the crop output (outputX/outputY) and as the bounds when
	 * decoding the cropped thumbnail.
	 */
	private static final int CROP = 640;
	/**
	 * Request codes for onActivityResult: NONE returns from the crop, PHOTOHRAPH from the camera
	 * and PHOTOZOOM from the gallery picker; the city screen uses the separate literal 10.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";

	private PhotoPopupWindow menuWindow;
	private File filePicture, file;
	private Uri origUri, cropUri;
	private Intent intent;
	private File protraitFile;
	private Bitmap protraitBitmap;
	/**
	 * photoPath is set only after a crop result whose file exists, and a non-empty value is what
	 * makes getUpYunData upload before posting; protraitPath and protraitFile are set by the two
	 * temp-file builders.
	 */
	public String photoPath;
	private String protraitPath;

	private BitmapManager bitmapManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edituserinfo);
		intent = new Intent();
		bitmapManager = new BitmapManager();
		// The same preferences file is read in initView and onResume and written in saveData.
		sharedPreferences = getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
		// The popup's buttons go to itemsOnClick, which dismisses it and starts either the camera
		// or the picker.
		menuWindow = new PhotoPopupWindow(EdituserinfoActivity.this,
				itemsOnClick, "");
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// 判断SharedPreferences中存的flag是否需要屏幕常亮

		if (sharedPreferences.getString("flag_screen", "")
				.equals("screen")) { // 常亮
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else { // 如果是自动锁屏则清除该flag
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);

		// 退出屏幕，清除掉设定的常亮
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

//	回收Bitmap
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cropped avatar bitmap is recycled once the screen is gone, and the field is nulled
		// so nothing draws the recycled bitmap.
		if (protraitBitmap != null && !protraitBitmap.isRecycled()) {
			protraitBitmap.recycle();
			protraitBitmap = null;
			System.gc();
		}

		// Dismissing here keeps a still-showing dialog from outliving its window.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void initView() {
		edit_nickname = (EditText) findViewById(R.id.edituserinfo_edit_nickname);
		btn_return = (RelativeLayout) findViewById(R.id.edituserinfo_btn_return);
		btn_complete = (Button) findViewById(R.id.edituserinfo_btn_complete);
		layout_woman = (RelativeLayout) findViewById(R.id.edituserinfo_layout_woman);
		layout_man = (RelativeLayout) findViewById(R.id.edituserinfo_layout_man);
		txt_man = (TextView) findViewById(R.id.edituserinfo_txt_man);
		txt_woman = (TextView) findViewById(R.id.edituserinfo_txt_woman);
		btn_choice = (Button) findViewById(R.id.edituserinfo_btn_choice);
		layout_fw = (RelativeLayout) findViewById(R.id.edituserinfo_layout_fw);
		layout_md = (RelativeLayout) findViewById(R.id.edituserinfo_layout_md);
		layout_df = (RelativeLayout) findViewById(R.id.edituserinfo_layout_df);
		layout_gk = (RelativeLayout) findViewById(R.id.edituserinfo_layout_gk);
		txt_fw = (TextView) findViewById(R.id.edituserinfo_txt_fw);
		txt_md = (TextView) findViewById(R.id.edituserinfo_txt_md);
		txt_df = (TextView) findViewById(R.id.edituserinfo_txt_df);
		txt_gk = (TextView) findViewById(R.id.edituserinfo_txt_gk);
		edit_aboutMe = (EditText) findViewById(R.id.edituserinfo_edit_aboutme);
		img_face = (ImageButton) findViewById(R.id.edituserinfo_img_face);

		btn_return.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		layout_woman.setOnClickListener(this);
		layout_man.setOnClickListener(this);
		btn_choice.setOnClickListener(this);
		img_face.setOnClickListener(this);
		layout_df.setOnClickListener(this);
		layout_fw.setOnClickListener(this);
		layout_md.setOnClickListener(this);
		layout_gk.setOnClickListener(this);

		edit_nickname.setText(sharedPreferences.getString("nickname", ""));

		// A signature saved as the literal text "null" or "(null)" is shown as an empty field
		// rather than as that word.
		if (!sharedPreferences.getString("signature", "").equals("null")
				&& !sharedPreferences.getString("signature", "").equals("(null)")) {
			edit_aboutMe.setText(sharedPreferences.getString("signature", ""));
		} else {
			edit_aboutMe.setText("");
		}
//		根据用户性别来设置选中状态

		if (sharedPreferences.getString("gender", "").equals("0")) { // 男
			flag_sex = "0";
			layout_man.setBackgroundColor(getResources().getColor(
					R.color.deepgreen));
			txt_man.setTextColor(getResources().getColor(R.color.white));
			if (Build.VERSION.SDK_INT >= 16) {
				layout_woman.setBackground(null);
			} else {
				layout_woman.setBackgroundDrawable(null);
			}
			txt_woman.setTextColor(getResources().getColor(R.color.gray));
		} else if (sharedPreferences.getString("gender", "").equals("1")) {
			flag_sex = "1";
			layout_woman.setBackgroundColor(getResources().getColor(
					R.color.deepgreen));
			txt_woman.setTextColor(getResources().getColor(R.color.white));
			if (Build.VERSION.SDK_INT >= 16) {
				layout_man.setBackground(null);
			} else {
				layout_man.setBackgroundDrawable(null);
			}
			txt_man.setTextColor(getResources().getColor(R.color.gray));
		}

//		用户头像
		String url = sharedPreferences.getString("avatar", "");
		// An empty value or the literal "null" falls back to the default avatar drawable;
		// otherwise BitmapManager loads the URL, using that same drawable as its placeholder.
		if (url != null && !url.equals("null") && !url.equals("")) { 
			// 如果头像地址不为空的话
			bitmapManager.loadBitmap(url, img_face, BitmapFactory.decodeResource(
					getResources(), R.drawable.avatardefault136), "user", "users_type");
		} else { 
			// 头像为空的话，加载默认的头像
			if (Build.VERSION.SDK_INT >= 16) {
				img_face.setBackground(getResources().getDrawable(
						R.drawable.avatardefault136));
			} else {
				img_face.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.avatardefault136));
			}
		}

		int color_white = getResources().getColor(R.color.white);
		int color_gray = getResources().getColor(R.color.gray);
		// The button shows the stored city text; getEdituserinfoData and saveData later send or
		// save it only when it differs from the register_btn_choice placeholder string.
		btn_choice.setText(sharedPreferences.getString("city", ""));
		// Exactly one of the four position rows gets the deepgreen background and white text, and
		// the others get white backgrounds and gray text; an unrecognised stored value styles
		// nothing and leaves position null.
		if (!sharedPreferences.getString("position", "").equals("")) {
			// 实例化背景颜色、文本颜色
			if (sharedPreferences.getString("position", "").equals("fw")) {
				position = "fw";
				layout_fw.setBackgroundColor(getResources().getColor(
						R.color.deepgreen));
				layout_md.setBackgroundColor(color_white);
				layout_df.setBackgroundColor(color_white);
				layout_gk.setBackgroundColor(color_white);
				txt_fw.setTextColor(color_white);
				txt_md.setTextColor(color_gray);
				txt_df.setTextColor(color_gray);
				txt_gk.setTextColor(color_gray);
			} else if (sharedPreferences.getString("position", "").equals("md")) {
				position = "md";
				layout_fw.setBackgroundColor(color_white);
				layout_md.setBackgroundColor(getResources().getColor(
						R.color.deepgreen));
				layout_df.setBackgroundColor(color_white);
				layout_gk.setBackgroundColor(color_white);
				txt_fw.setTextColor(color_gray);
				txt_md.setTextColor(color_white);
				txt_df.setTextColor(color_gray);
				txt_gk.setTextColor(color_gray);
			} else if (sharedPreferences.getString("position", "").equals("df")) {
				position = "df";
				layout_fw.setBackgroundColor(color_white);
				layout_md.setBackgroundColor(color_white);
				layout_df.setBackgroundColor(getResources().getColor(
						R.color.deepgreen));
				layout_gk.setBackgroundColor(color_white);
				txt_fw.setTextColor(color_gray);
				txt_md.setTextColor(color_gray);
				txt_df.setTextColor(color_white);
				txt_gk.setTextColor(color_gray);
			} else if (sharedPreferences.getString("position", "").equals("gk")) {
				position = "gk";
				layout_fw.setBackgroundColor(color_white);
				layout_md.setBackgroundColor(color_white);
				layout_df.setBackgroundColor(color_white);
				layout_gk.setBackgroundColor(getResources().getColor(
						R.color.deepgreen));
				txt_fw.setTextColor(color_gray);
				txt_md.setTextColor(color_gray);
				txt_df.setTextColor(color_gray);
				txt_gk.setTextColor(color_white);
			}

			sharedPreferences.getString("signature", "").equals("");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
//		判断方法是根据用户是否从本地添加了头像，若添加了则成功提交图片
		case R.id.edituserinfo_btn_return:
			// Hides the soft keyboard from the focused view before finishing with a
			// slide-out-to-the-right animation.
			InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			overridePendingTransition(R.anim.translate_in_right,
					R.anim.translate_out_right);
			break;

		case R.id.edituserinfo_btn_complete:
			// Disabled to block double submits; every path that stops the submit (bad nickname,
			// long signature, network failure, duplicate nickname) or finishes it turns it back
			// on.
			btn_complete.setClickable(false);
			InputMethodManager im = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			// Kept in a field because setFormat, the background post and saveData all read the
			// trimmed nickname.
			str_nick_name = edit_nickname.getText().toString().trim();

			if (setFormat()) {
				// The limit applies to the trimmed text: 30 characters passes, and 31 shows the
				// dialog and re-enables the button without sending anything.
				if (edit_aboutMe.getText().toString().trim().length() > 30) {
					if (!isFinishing()) {
						Constants.getDialogs("内容太长了，最长支持30个字", EdituserinfoActivity.this);
					}
					btn_complete.setClickable(true);
				} else {
					// The dialog is built once and reused on later submits.
					if (progressDialog == null) {
						setProgressDialog(getApplicationContext().getResources().getString(
										R.string.sending));
					}

					if (!EdituserinfoActivity.this.isFinishing()) {
						progressDialog.show();
					}

//					将LocalFile文件上传到云端
					getUpYunData();
				}
			}
			break;

		case R.id.edituserinfo_img_face:
			InputMethodManager im2 = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
			im2.hideSoftInputFromWindow(
					getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			// Anchors the photo popup to the bottom centre of the root layout.
			menuWindow.showAtLocation(findViewById(R.id.edituserinfo_main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		case R.id.edituserinfo_layout_man:
			// Same styling as the gender branch in initView, so a tap and a loaded value look
			// identical.
			flag_sex = "0";
			layout_man.setBackgroundColor(getResources().getColor(
					R.color.deepgreen));
			txt_man.setTextColor(getResources().getColor(R.color.white));
			if (Build.VERSION.SDK_INT >= 16) {
				layout_woman.setBackground(null);
			} else {
				layout_woman.setBackgroundDrawable(null);
			}
			txt_woman.setTextColor(getResources().getColor(R.color.gray));
			break;

		case R.id.edituserinfo_layout_woman:
			flag_sex = "1";
			layout_woman.setBackgroundColor(getResources().getColor(
					R.color.deepgreen));
			txt_woman.setTextColor(getResources().getColor(R.color.white));
			if (Build.VERSION.SDK_INT >= 16) {
				layout_man.setBackground(null);
			} else {
				layout_man.setBackgroundDrawable(null);
			}
			txt_man.setTextColor(getResources().getColor(R.color.gray));
			break;

		case R.id.edituserinfo_btn_choice:
			// Reuses the shared intent field; only result code 11 for request 10 is applied in
			// onActivityResult.
			intent.setClass(this, CityActivity.class);
			startActivityForResult(intent, 10);
			break;

		case R.id.edituserinfo_layout_fw:
			// Each position case sets position, then repeats the one-selected, three-unselected
			// colouring used in initView.
			int white_fw = getResources().getColor(R.color.white);
			int gray_fw = getResources().getColor(R.color.gray);
			position = "fw";
			layout_fw.setBackgroundColor(getResources().getColor(
					R.color.deepgreen));
			layout_md.setBackgroundColor(white_fw);
			layout_df.setBackgroundColor(white_fw);
			layout_gk.setBackgroundColor(white_fw);
			txt_fw.setTextColor(white_fw);
			txt_md.setTextColor(gray_fw);
			txt_df.setTextColor(gray_fw);
			txt_gk.setTextColor(gray_fw);
			break;

		case R.id.edituserinfo_layout_md:
			position = "md";
			int white_md = getResources().getColor(R.color.white);
			int gray_md = getResources().getColor(R.color.gray);
			layout_fw.setBackgroundColor(white_md);
			layout_md.setBackgroundColor(getResources().getColor(
					R.color.deepgreen));
			layout_df.setBackgroundColor(white_md);
			layout_gk.setBackgroundColor(white_md);
			txt_fw.setTextColor(gray_md);
			txt_md.setTextColor(white_md);
			txt_df.setTextColor(gray_md);
			txt_gk.setTextColor(gray_md);
			break;

		case R.id.edituserinfo_layout_df:
			position = "df";
			int white_df = getResources().getColor(R.color.white);
			int gray_df = getResources().getColor(R.color.gray);
			layout_fw.setBackgroundColor(white_df);
			layout_md.setBackgroundColor(white_df);
			layout_df.setBackgroundColor(getResources().getColor(
					R.color.deepgreen));
			layout_gk.setBackgroundColor(white_df);
			txt_fw.setTextColor(gray_df);
			txt_md.setTextColor(gray_df);
			txt_df.setTextColor(white_df);
			txt_gk.setTextColor(gray_df);
			break;

		case R.id.edituserinfo_layout_gk:
			position = "gk";
			int white_gk = getResources().getColor(R.color.white);
			int gray_gk = getResources().getColor(R.color.gray);
			layout_fw.setBackgroundColor(white_gk);
			layout_md.setBackgroundColor(white_gk);
			layout_df.setBackgroundColor(white_gk);
			layout_gk.setBackgroundColor(getResources().getColor(
					R.color.deepgreen));
			txt_fw.setTextColor(gray_gk);
			txt_md.setTextColor(gray_gk);
			txt_df.setTextColor(gray_gk);
			txt_gk.setTextColor(white_gk);
			break;
		}
	}

//	判断格式是否正确
	public boolean setFormat() {
		// Accepts 4 to 16 characters, each an ASCII letter, digit, underscore or CJK ideograph in
		// U+4E00–U+9FA5; for example "abc" fails on length and "ab cd" fails the pattern because
		// of the space. Each such ideograph counts as one character.
		if (str_nick_name.length() < 4
				|| str_nick_name.length() > 16 // 昵称格式的限制
				|| !str_nick_name.matches("^[a-zA-Z0-9_\u4e00-\u9fa5]+$")) {
			if (!isFinishing()) {
				Constants.getDialogs(getResources().getString(R.string.rightNickName),
						EdituserinfoActivity.this);
			}
			btn_complete.setClickable(true);
			return false;
		}
		return true;
	}

//	得到又拍云图片
	public void getUpYunData() {
		// Turned back on before any upload or post starts, so the button is already clickable
		// while the request runs.
		btn_complete.setClickable(true);
//		将LocalFile上传到云端
//		PhotoPath是图片路径
		if (photoPath == null || photoPath.equals("")) {
			getEdituserinfoData();
		} else {
			UpYunThread upYunThread = new UpYunThread(photoPath,
					sharedPreferences.getInt("id", 0), this, EdituserinfoActivity.this);
			upYunThread.start();
		}
	}

//	修改用户信息的后台
	public void getEdituserinfoData() {

		// The request runs off the main thread, and the result is passed back as a Message so that
		// dialog and toast work happens in handleMessage on the main thread.
		final Thread thread = new Thread() {

			@Override
			public void run() {
				super.run();

				final Map<String, String> map = new HashMap<String, String>();
//				头像和微博头像
				if (str_upyunUrl != null && !str_upyunUrl.equals("")) {
					map.put("avatar", str_upyunUrl);
				} else {
					if (str_weiboFaceUrl != null && !str_weiboFaceUrl.equals("")) {
						map.put("avatar", str_weiboFaceUrl);
					}
				}

				// 已选择城市
				if (!btn_choice.getText()
						.toString()
						.equals(getResources().getString(
								R.string.register_btn_choice))) {
					map.put("city", btn_choice.getText().toString().trim());
				}

				map.put("gender", flag_sex);
				map.put("auth", sharedPreferences.getString("auth", ""));
				// Joins the two stored push ids with "&", for example "123" and "456" give
				// "123&456"; if both are missing the value is just "&".
				map.put("device_id",
						sharedPreferences.getString("push_user_id", "") + "&"
								+ sharedPreferences.getString("push_channel_id", ""));
				map.put("platform", "2");
				map.put("nickname", str_nick_name);
				map.put("position", position);
				map.put("signature", edit_aboutMe.getText().toString().trim());

				final HttpHelper httpHelper = new HttpHelper();
				String resultJson = httpHelper.connectPost(
						"https://api.app.example/api/v2/edituserinfo/", map);

				// what -1 means connectPost returned null; what 3 carries the raw response body in
				// obj.
				Message msg = new Message();
				if (resultJson == null) { // connectPost的时候没有返回数据
					msg.what = -1;
				} else { // connectPost的时候返回数据
					msg.what = 3;
					msg.obj = resultJson;
				}
				edituserinfo_handler.sendMessage(msg);
			}
		};
		
		thread.start();
	}

//	如果返回的昵称已存在，则弹出一个对话框提示
	public Handler edituserinfo_handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On a null response, the dialog is dismissed, the button re-enabled and a failure
			// toast shown.
			case -1:
				if (progressDialog != null && EdituserinfoActivity.this != null) {
					if (!EdituserinfoActivity.this.isFinishing()) {
						progressDialog.dismiss();
					}
				}
				btn_complete.setClickable(true);
				Constants.getToast(
						EdituserinfoActivity.this,
						getResources().getString(R.string.faild), Toast.LENGTH_LONG);
				break;

			// obj holds the uploaded image URL, which becomes the avatar before the form is
			// posted, so the photo upload always completes before the profile post in this path.
			case 2:
				str_upyunUrl = msg.obj.toString();
				getEdituserinfoData();
				break;

			case 3:
//				昵称已存在
				if (msg.obj.toString().equals(
						"{\"error\":\"A user with that nickname already exists.\",\"error_code\":\"20003\"}")) {
					if (progressDialog != null && EdituserinfoActivity.this != null) {
						if (!EdituserinfoActivity.this.isFinishing()) {
							progressDialog.dismiss();
						}
					}
					if (!EdituserinfoActivity.this.isFinishing()) {
						Constants.getDialogs("昵称已存在",
								EdituserinfoActivity.this);
					}
				} else if (msg.obj.toString().contains("error_code")) {
					// any other refusal (a stale login, an invalid value) saves nothing
					if (progressDialog != null && !EdituserinfoActivity.this.isFinishing()) {
						progressDialog.dismiss();
					}
					Constants.getToast(EdituserinfoActivity.this,
							getResources().getString(R.string.faild), Toast.LENGTH_LONG);
				} else {
					// Any body that does not contain "error_code" counts as success.
					saveData();
				}
				break;
			}
		};
	};

//	数据保存在SharedPreferences以供在别的页面调用
	public void saveData() {

		// Writes the submitted values back under the same keys initView reads, plus
		// flag_change_userinfo as a marker string.
		Editor editor = sharedPreferences.edit();
		editor.putString("nickname", str_nick_name);
		// 已选择城市
		if (!btn_choice.getText().toString()
				.equals(getResources().getString(R.string.register_btn_choice))) {
			editor.putString("city", btn_choice.getText().toString());
		}
		editor.putString("gender", flag_sex);
		editor.putString("position", position);
		editor.putString("signature", edit_aboutMe.getText().toString().trim());
		editor.putString("flag_change_userinfo", "flag_change_userinfo");

		if (str_upyunUrl != null && !str_upyunUrl.equals("")) {
			editor.putString("avatar", str_upyunUrl);
			// avatar_change gets a fresh name built from the current time as fourteen digits in
			// yyyyMMddHHmmss form followed by ".jpg".
			editor.putString("avatar_change", getPhotoFileName().toString());
		} else {
			if (str_weiboFaceUrl != null && !str_weiboFaceUrl.equals("")) {
				editor.putString("avatar", str_weiboFaceUrl);
				editor.putString("avatar_change", getPhotoFileName().toString());
			}
		}

		// commit writes synchronously and completes before the delayed close is scheduled.
		editor.commit();

		Handler handler = new Handler();
		// The dialog stays up for 4000 ms after saving; then the dialog is dismissed, the keyboard
		// hidden and the screen closed with the right-slide animation.
		handler.postDelayed(new Runnable() {
			// 延迟4000毫秒
			public void run() {
				if (progressDialog != null && EdituserinfoActivity.this != null) {
					if (!EdituserinfoActivity.this.isFinishing()) {
						progressDialog.dismiss();
					}
				}
				btn_complete.setClickable(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
				overridePendingTransition(R.anim.translate_in_right,
						R.anim.translate_out_right);
			}
		}, 4000);
	}

//	相机
	// 得到外部存储卡的路径
	private Uri getUploadTempFile(Uri uri) {
		// When external storage is not mounted, it shows a toast and returns null, and that null
		// becomes the crop intent's output extra.
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			Constants.getToast(EdituserinfoActivity.this,
					"无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_LONG);
			return null;
		}

//		图片路径——相机和相册得到的地址不一样
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());

//		如果是标准Uri
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
		if (StringUtils.isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(this, uri);
		}

		String ext = FileUtils.getFileFormat(thePath);
		ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
//		照片命名
		String cropFileName = "kan_camera_" + timeStamp + "." + ext;
//		裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		return cropUri;
	}

//	拍照保存的绝对路径
	private Uri getCameraTempFile() {
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			Constants.getToast(EdituserinfoActivity.this,
					"无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_LONG);
			return null;
		}

//		照片命名
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String cropFileName = "kan_camera_" + timeStamp + ".jpg";

//		裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		// origUri is set only here, and the PHOTOHRAPH result crops this same file.
		origUri = cropUri;
		return cropUri;
	}

//	选择图片
	private void startImagePick() {
		// The chooser result returns as PHOTOZOOM, with the picked image's Uri in data.getData().
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"),
				PHOTOZOOM);
	}

//	相机拍照
	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to the temp file; if storage is
		// unmounted, that extra is null.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, this.getCameraTempFile());
		startActivityForResult(intent, PHOTOHRAPH);
	}

//	裁剪照片
	private void startActionCrop(Uri data) {
		// Requests a square crop of CROP by CROP pixels, written to the file from
		// getUploadTempFile; the result arrives as request code NONE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");// data是已经选择的图片Uri
		intent.putExtra("output", this.getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", CROP);// 输出图片大小
		intent.putExtra("outputY", CROP);// 输出图片大小
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, NONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The city screen's result is applied only when it returns 11, reading the "city" and
		// "city_id" extras.
		if(requestCode==10){
			if(resultCode==11){
				btn_choice.setText(data.getStringExtra("city"));
				city_id=data.getIntExtra("city_id", 0);
			}
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case NONE:
				// The preview is decoded within 640 by 640 and set as the button background, and
				// only then does photoPath point to the cropped file.
				if (!StringUtils.isEmpty(protraitPath) && protraitFile.exists()) {
					protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, CROP, CROP);
					if (Build.VERSION.SDK_INT >= 16) {
						img_face.setBackground(new BitmapDrawable(null, protraitBitmap));
					} else {
						img_face.setBackgroundDrawable(new BitmapDrawable(null,	protraitBitmap));
					}
					
					photoPath = protraitPath;
				}
				break;
			case PHOTOHRAPH:
				startActionCrop(origUri);// 拍照后裁剪
				break;
			case PHOTOZOOM:
				startActionCrop(data.getData());// 选图后裁剪
				break;
			}
		}
	}

	/**
	 * Builds a name from the current time as yyyyMMddHHmmss plus ".jpg".
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Creates the dialog if needed, then sets its message and spinner style; it is cancelable, so
	 * the back key hides it while the request keeps running.
	 */
	private void setProgressDialog(String s) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(
					EdituserinfoActivity.this);
		}
		progressDialog.setMessage(s);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

//	为弹出窗口popupWindow设置监听器
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed before either activity is launched; taps on any other view
			// only close it.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.pop_selectionphoto_btn_takephoto:
				startActionCamera();
				break;
			case R.id.pop_selectionphoto_btn_pickphoto:
				startImagePick();
				break;
			default:
				break;
			}
		}

	};
}
