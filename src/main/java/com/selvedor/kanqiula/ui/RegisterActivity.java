/*
 * Drives account sign-up: the user enters a nickname, email and password, may pick a gender, a
 * city and an avatar, and the form is checked before a signup POST runs on a worker thread. Every
 * network result comes back as a message to register_handler on the main thread, and the handler
 * chains the next step: parse the signup reply, then upload the avatar, or send an edit-user-info
 * request, or go straight to saving. saveData ends the chain by writing the account to the
 * "kanqiula" preferences and opening AttentionActivity. When started with flag_register "weibo",
 * the form is prefilled from a serialized User and its avatar is downloaded to a local file so the
 * same upload path can use it. photoPath, str_upyunUrl, flag_sex and user are the state the steps
 * share.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.User;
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
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 注册界面Activity
 * 
 *
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * MIME type used both for the gallery pick and for the crop request.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes for onActivityResult: NONE is the crop result, PHOTOHRAPH the camera result
	 * and PHOTOZOOM the gallery pick.
	 */
	public static final int NONE = 0; 
	public static final int PHOTOHRAPH = 1; 
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * Side in pixels of the square crop output, and the bound used when loading the cropped
	 * thumbnail.
	 */
	private static final int CROP = 640;
	/**
	 * Evaluated once when the class loads; every temporary and downloaded avatar file is written
	 * into this external-storage folder.
	 */
	private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/Kanqiula/Photo/";// 保存目录
	/**
	 * Set by the temp-file helpers before the camera or crop activity starts, and read back when
	 * that activity returns; origUri keeps the camera output so it can be cropped.
	 */
	private Uri cropUri;
	private Uri origUri;
	private File protraitFile;
	private String protraitPath;

	private ProgressDialog progressDialog;
	private SharedPreferences sharedPreferences;
	private EditText edit_nickname,edit_email,edit_password;
	private String str_nick_name,str_email,str_password;
	private String str_upyunUrl;
	private Button btn_register,btn_choice,btn_dialog;
	private RelativeLayout btn_return;
	private RelativeLayout layout_man,layout_woman;
	private TextView txt_man,txt_woman;
	private ImageButton img_face;
	private Intent intent;
	private User user;
	private int user_id;
	/**
	 * "0" is man and "1" is woman; it is sent as gender and saved to preferences, and "1" alone is
	 * enough to force an edit-user-info request.
	 */
	private String flag_sex = "0";
	private int city_id  = 0;
	private PhotoPopupWindow menuWindow;
	
	/**
	 * Taken from the launching intent; the value "weibo" turns on prefill from the serialized User
	 * and storage of the weibo message.
	 */
	private String flag_register;
	/**
	 * Path of the avatar file to upload after signup, set by the weibo download thread or by a
	 * finished crop; a non-empty value makes setRegisterData start an upload.
	 */
	public String photoPath;
	private File file;
	private File filePicture;
	private Bitmap protraitBitmap;
	private Intent getIntent;
	
	BitmapManager bitManager;
	private String str_weiboFaceUrl;
	
	InputMethodManager imm ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		getIntent = getIntent();
		intent = new Intent();
		user = new User();
		sharedPreferences = getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
		bitManager = new BitmapManager();
		// The extra must be present, since equals is called on it directly here and in initView
		// and saveData.
		flag_register = getIntent.getStringExtra("flag_register");
		if(flag_register.equals("weibo")){
			user = (User) getIntent.getSerializableExtra("user");
		}
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this);		  //统计时长
		
		// The keep-screen-on flag follows the "flag_screen" preference each time the screen
		// returns, and onPause clears it again.
		if(sharedPreferences.getString("flag_screen", "").equals("screen")){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The avatar bitmap may be held full size from the crop or the download, so it is recycled
		// here rather than left to the collector.
		if (protraitBitmap != null && !protraitBitmap.isRecycled()) {
			protraitBitmap.recycle();
			protraitBitmap = null;
			System.gc();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	
	@SuppressLint("NewApi") public void initView() {
		edit_nickname = (EditText) findViewById(R.id.register_edit_nickname);
		edit_email = (EditText) findViewById(R.id.register_edit_email);
		edit_password = (EditText) findViewById(R.id.register_edit_password);
		
		btn_return = (RelativeLayout) findViewById(R.id.register_btn_return);
		btn_register = (Button) findViewById(R.id.register_btn_register);
		layout_woman = (RelativeLayout) findViewById(R.id.register_layout_woman);
		layout_man = (RelativeLayout) findViewById(R.id.register_layout_man);
		txt_man = (TextView) findViewById(R.id.register_txt_man);
		txt_woman = (TextView) findViewById(R.id.register_txt_woman);
		btn_choice = (Button) findViewById(R.id.register_btn_choice);
		img_face = (ImageButton) findViewById(R.id.register_img_face);

		btn_return.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		layout_woman.setOnClickListener(this);
		layout_man.setOnClickListener(this);
		btn_choice.setOnClickListener(this);
		img_face.setOnClickListener(this);
		
		// Prefill has to wait until every view above is bound, because setWeiBoData writes into
		// them.
		if(flag_register.equals("weibo")){
			setWeiBoData();
		}
		
	}
	
	/**
	 * Copies the weibo profile into the form. The city text gets a trailing space, so it no longer
	 * equals the placeholder; for example "Beijing" becomes "Beijing ", which triggers an edit
	 * request that sends the trimmed "Beijing", while saveData stores the untrimmed text.
	 */
	public void setWeiBoData(){
		edit_nickname.setText(user.getNickname());
		btn_choice.setText(user.getCity_str()+" ");
		flag_sex = user.getGender();
		if(flag_sex.equals("0")){
			layout_man.setBackgroundColor(getResources().getColor(R.color.deepgreen));
			txt_man.setTextColor(getResources().getColor(R.color.white));
			// setBackground exists from API 16; older devices fall back to the deprecated
			// setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				layout_woman.setBackground(null);
			} else {
				layout_woman.setBackgroundDrawable(null);
			}
			txt_woman.setTextColor(getResources().getColor(R.color.silver));
		}else if(flag_sex.equals("1")){
			layout_woman.setBackgroundColor(getResources().getColor(R.color.deepgreen));
			txt_woman.setTextColor(getResources().getColor(R.color.white));
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				layout_man.setBackground(null);
			} else {
				layout_man.setBackgroundDrawable(null);
			}
			txt_man.setTextColor(getResources().getColor(R.color.silver));
		}
		
		str_weiboFaceUrl = user.getAvatar();
		// A missing avatar can arrive as null, as an empty string or as the literal text "null";
		// all three show the default picture.
		if (str_weiboFaceUrl == null || str_weiboFaceUrl.equals("")
				|| str_weiboFaceUrl.equals("null")) {
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				img_face.setBackground(getResources().getDrawable(
						R.drawable.avatardefault136));
			} else {
				img_face.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.avatardefault136));
			}
		} else {
			bitManager.loadBitmap(str_weiboFaceUrl, img_face, 
					BitmapFactory.decodeResource(getResources(), R.drawable.avatardefault136), "", "users_type");
		}
		getWeiBoBitmap();
	}
	
	/**
	 * Downloads the weibo avatar on a worker thread and writes it as a quality-100 JPEG named
	 * kan_camera_ plus a 14-digit timestamp. It assigns photoPath so that the signup reply later
	 * uploads this file as if the user had picked it.
	 */
	public void getWeiBoBitmap(){
		Thread thread = new Thread(){
			public void run() {
				super.run();
				protraitBitmap = bitManager.downloadBitmap(str_weiboFaceUrl,  0, 0, "news_type");
				String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				String cropFileName = "kan_camera_"+timeStamp+".jpg";
				photoPath =  FILE_SAVEPATH + cropFileName;
				try {
					ImageUtils.saveImageToSD(getApplicationContext(), photoPath, protraitBitmap, 100);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	@SuppressLint("NewApi") @Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Every branch first hides the soft keyboard using the token of the clicked view.
		case R.id.register_btn_return:
			imm = ( InputMethodManager )getSystemService(INPUT_METHOD_SERVICE);
			
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			
			finish();
			overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
			break;
			
		case R.id.register_btn_register:
			
			imm = ( InputMethodManager )getSystemService(INPUT_METHOD_SERVICE);
			
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			
			// The fields are trimmed before validation, so leading or trailing spaces count toward
			// neither the length limits nor the patterns.
			str_nick_name = edit_nickname.getText().toString().trim();
			str_email = edit_email.getText().toString().trim();
			str_password = edit_password.getText().toString().trim();
			if(setFormat()){
				getRegisterData();
			}
			
			break;
		case R.id.register_img_face:
			
			imm = ( InputMethodManager )getSystemService(INPUT_METHOD_SERVICE);
			
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// getCurrentFocus can return null when no view has focus, and this second hide call
			// needs a focused view.
			im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			menuWindow = new PhotoPopupWindow(this, itemsOnClick,"");
			// The popup is anchored to the root layout at the bottom centre, and its item clicks
			// go to itemsOnClick.
			menuWindow.showAtLocation(this.findViewById(R.id.register_main), Gravity.BOTTOM	| Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.register_layout_man:
			
			imm = ( InputMethodManager )getSystemService(INPUT_METHOD_SERVICE);
			
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			
			// Marks the man option with the deepgreen background and white text, and greys the
			// woman option; the woman branch below is its mirror.
			flag_sex = "0";
			layout_man.setBackgroundColor(getResources().getColor(R.color.deepgreen));
			txt_man.setTextColor(getResources().getColor(R.color.white));
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				layout_woman.setBackground(null);
			} else {
				layout_woman.setBackgroundDrawable(null);
			}
			txt_woman.setTextColor(getResources().getColor(R.color.silver));
			break;
		case R.id.register_layout_woman:
			
			imm = ( InputMethodManager )getSystemService(INPUT_METHOD_SERVICE);
			
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			
			flag_sex = "1";
			layout_woman.setBackgroundColor(getResources().getColor(R.color.deepgreen));
			txt_woman.setTextColor(getResources().getColor(R.color.white));
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				layout_man.setBackground(null);
			} else {
				layout_man.setBackgroundDrawable(null);
			}
			txt_man.setTextColor(getResources().getColor(R.color.silver));
			break;
		case R.id.register_btn_choice:
			
			imm = ( InputMethodManager )getSystemService(INPUT_METHOD_SERVICE);
			
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			
			// The shared intent field is reused here; request code 10 routes the result to the
			// city branch of onActivityResult.
			intent.setClass(this, CityActivity.class);
			startActivityForResult(intent, 10);
			overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The progress dialog is built lazily and shown only while the activity is not finishing. The
	 * worker posts email, password and nickname, and then sends message -1 if no response came
	 * back, or message 1 with the raw JSON.
	 */
	public void getRegisterData() {
		if (progressDialog == null) {
			setProgressDialog(getResources().getString(R.string.sending));
		}
		if (RegisterActivity.this != null && !RegisterActivity.this.isFinishing()) {
			progressDialog.show();
		}
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("email",str_email);
				map.put("password", str_password);
				map.put("nickname", str_nick_name);
				HttpHelper myTask =  new HttpHelper();
				String resultJson = myTask.connectPost("http://api.sample.example/api/v2/signup/",map);
				Message msg = new Message();
				if(resultJson == null){
					msg.what = -1;
				}else {
					msg.what =1;	
					msg.obj = resultJson;
				}
				// The handler was created on the main thread, so sendMessage from this worker
				// delivers handleMessage on the UI thread.
				register_handler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	public boolean setFormat(){
		boolean b = false;
		if(str_nick_name.length() >= 4 && str_nick_name.length() <= 16 && str_nick_name.matches("^[a-zA-Z0-9_\u4e00-\u9fa5]+$")){
			if(str_email.matches("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$")
					){
				
				if(str_password.length() <= 16 && str_password.length() >= 8){
					b = true;
				}else{
					if (!isFinishing()) Constants.getDialogs(getResources().getString(R.string.rightPassword), RegisterActivity.this);
				}
			}else{
				if (!isFinishing()) Constants.getDialogs(getResources().getString(R.string.rightEmail), RegisterActivity.this);
			}
		}else{
			if (!isFinishing()) Constants.getDialogs(getResources().getString(R.string.rightNickName), RegisterActivity.this);
		}
		return b;
	}
	
	/**
	 * Sends the optional profile fields after signup. The avatar is included only once an upload
	 * URL exists, and the city only when the button no longer shows its placeholder text. Platform
	 * is fixed at "2". A response sends message 3, which leads to saveData.
	 */
	public void getEdituserinfoData() {
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Map<String, String> map = new HashMap<String, String>();
				if (str_upyunUrl != null&& !str_upyunUrl.equals("")) 
					map.put("avatar", str_upyunUrl);
				if(!btn_choice.getText().toString().equals(getResources().getString(R.string.register_btn_choice))){
					map.put("city", btn_choice.getText().toString().trim()
							+ "");
				}
				map.put("gender", flag_sex);
				map.put("auth", user.getAuth());
				map.put("device_id", user.getDevice_id());
				map.put("platform", "2");
				map.put("nickname", str_nick_name);
				HttpHelper myTask =  new HttpHelper();
				String resultJson = myTask.connectPost(
						"http://api.sample.example/api/v2/edituserinfo/", map);
				Message msg = new Message();
				if(resultJson == null){
					msg.what = -1;
				}else {
					msg.what =3;	
					msg.obj = resultJson;
				}
				register_handler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	/**
	 * Persists the new session, with the password stored as typed. created_time keeps the first 10
	 * characters of Constants.getCurrentDay. The weibo message is keyed by auth plus
	 * "_weibo_message", so each account keeps its own. After the commit, the shared intent is
	 * pointed at AttentionActivity and this screen finishes.
	 */
	public void saveData() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("auth", user.getAuth());
		editor.putString("nickname", str_nick_name);
		editor.putString("password", str_password);
		editor.putInt("id", user.getUser_id());
		editor.putString("device_id", user.getDevice_id());
		// substring(0, 10) throws if getCurrentDay returns fewer than 10 characters.
		editor.putString("created_time", Constants.getCurrentDay().substring(0, 10));
		
		if(flag_register.equals("weibo")){
			editor.putString(user.getAuth()+"_weibo_message", getIntent.getStringExtra("weibo_message"));
		}
		
		if(str_upyunUrl != null&& !str_upyunUrl.equals("")) editor.putString("avatar",str_upyunUrl);
		if(!btn_choice.getText().toString().equals(getResources().getString(R.string.register_btn_choice))) editor.putString("city", btn_choice.getText().toString());
		editor.putString("gender", flag_sex);
		editor.commit();
		intent.setClass(this, AttentionActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
	}
	
	/**
	 * Message codes: 1 is the signup JSON, 2 is an uploaded avatar URL in msg.obj, 3 is the
	 * edit-user-info reply, and -1 is any request that got no response.
	 */
	public Handler register_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setRegisterData(msg.obj.toString());
				break;
			case 2:
				// The URL must be stored before getEdituserinfoData runs, because that method
				// reads str_upyunUrl to add the avatar field.
				str_upyunUrl = msg.obj.toString();
				getEdituserinfoData();
				break;
			case -1:
				if (progressDialog != null && RegisterActivity.this != null && !RegisterActivity.this.isFinishing()) {
					progressDialog.dismiss();
				}
				Constants.getToast(RegisterActivity.this,getResources().getString(R.string.faild), Toast.LENGTH_LONG);
				break;
			case 3:
				saveData();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The dialog is dismissed first, so the upload and edit steps that follow run with no spinner.
	 * The error codes 20001 and 20003 map to the email-exists and nickname-exists dialogs.
	 */
	public void setRegisterData(String json) {
		try {
			if (progressDialog != null && RegisterActivity.this != null && !RegisterActivity.this.isFinishing()) {
				progressDialog.dismiss();
			}
			
			JSONObject registerJson = new JSONObject(json);
			// contains guards getString, which would throw when the key is absent, and a reply
			// with no error_code is treated as success.
			if(json.contains("error_code") && registerJson.getString("error_code").equals("20001")){
				if (!isFinishing()) Constants.getDialogs(getResources().getString(R.string.EmailExist), RegisterActivity.this);
			}else if(json.contains("error_code") && registerJson.getString("error_code").equals("20003") ){
				if (!isFinishing()) Constants.getDialogs(getResources().getString(R.string.nickNameExist), RegisterActivity.this);
			}else{
				user.setUser_id(registerJson.getInt("id"));
				user_id = registerJson.getInt("id");
				user.setNickname(registerJson.getString("nickname"));
				// auth is Constants.encryptBASE64 applied to "email&password". device_id joins the
				// two push ids with "&", and becomes just "&" when neither preference is set.
				user.setAuth(Constants.encryptBASE64(str_email+"&"+str_password));
				user.setDevice_id(sharedPreferences.getString("push_user_id", "")+"&"+sharedPreferences.getString("push_channel_id", ""));
				// With a photo the upload runs first. Without one, an edit request is needed only
				// if a city was chosen or gender is "1". For example, a man with no city and no
				// photo goes straight to saveData, since gender "0" and no city need no update.
				if (photoPath != null && !photoPath.equals("")) {
					UpYunThread upYunThread = new UpYunThread(photoPath, user_id, this, RegisterActivity.this);
					upYunThread.start();
				}else{
					if(!btn_choice.getText().toString().equals(getResources().getString(R.string.register_btn_choice)) ||  flag_sex.equals("1") ){
						getEdituserinfoData();
					}else{
						saveData();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The popup is dismissed before launching the camera or the gallery, so it is gone when the
	 * user returns.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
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
	
	/**
	 * Creates the save folder when storage is mounted, or shows a toast and returns null
	 * otherwise. The source path is resolved by two helpers, the second used only when the first
	 * returns empty, to get its extension for the crop file name. For example, a source ending in
	 * .png gives kan_camera_ plus a 14-digit timestamp plus ".png", and jpg is used when the
	 * extension is empty.
	 */
	private Uri getUploadTempFile(Uri uri) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			Constants.getToast(this,
					"无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_LONG);
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
		if (StringUtils.isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(RegisterActivity.this, uri);
		}
		String ext = FileUtils.getFileFormat(thePath);
		ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
		String cropFileName = "kan_camera_" + timeStamp + "." + ext;
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		return this.cropUri;
	}
	
	/**
	 * Builds the same kind of timestamped path but always ending in .jpg, and keeps it in origUri
	 * so the camera result can be cropped from that file.
	 */
	private Uri getCameraTempFile() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			Constants.getToast(this,
					"无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_LONG);
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String cropFileName = "kan_camera_" + timeStamp + ".jpg";
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		this.origUri = this.cropUri;
		return this.cropUri;
	}
	
	/**
	 * ACTION_GET_CONTENT through a chooser returns the picked image's Uri in the result data,
	 * handled under PHOTOZOOM.
	 */
	private void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(IMAGE_UNSPECIFIED);
		startActivityForResult(Intent.createChooser(intent, "选择图片"), PHOTOZOOM);
	}

	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write to the temp file; when storage is not mounted the
		// helper returns null here.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, PHOTOHRAPH);
	}
	
	/**
	 * Asks a crop activity for a 640 by 640 image written to a new temp file, with scaling and
	 * upscaling allowed. The result returns under request code NONE.
	 */
	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, IMAGE_UNSPECIFIED);
		intent.putExtra("output", this.getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);// 黑边
		intent.putExtra("scaleUpIfNeeded", true);// 黑边
		startActivityForResult(intent, NONE
		);
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10 is the city request; 11 is the result code that carries the "city" and "city_id"
		// extras.
		if (requestCode == 10) {
			if (resultCode == 11) {
				btn_choice.setText(data.getStringExtra("city"));
				city_id = data.getIntExtra("city_id",0);
			}
		} else {
			// -1 is Activity.RESULT_OK, so cancelled camera, pick or crop results are ignored.
			if (resultCode != -1) return;
			switch (requestCode) {
			case NONE:
				// The crop only counts if its output file exists; only then does the shown
				// thumbnail replace the avatar and photoPath point to the file for upload.
				if(!StringUtils.isEmpty(protraitPath) && protraitFile.exists()) {
					protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, CROP, CROP);
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						img_face.setBackground(new BitmapDrawable(null, protraitBitmap));
					}else{
						img_face.setBackgroundDrawable(new BitmapDrawable(null, protraitBitmap));
					}
					photoPath = protraitPath;
				}
				break;
			// A camera shot and a gallery pick both go on to the crop step, so only cropped files
			// ever reach photoPath.
			case PHOTOHRAPH:
				startActionCrop(origUri);// 拍照后裁剪
				break;
			case PHOTOZOOM:
				startActionCrop(data.getData());// 缩放
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press finishes, with the slide-right animation. Every other key
		// returns true and is consumed without default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
			return false;
		}
		return true;
	}
	
	/**
	 * Reuses any existing dialog and makes it cancelable with Back, in spinner style.
	 */
	private void setProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(true);// 点击后退关闭对话框
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
