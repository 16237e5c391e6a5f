/*
 * Signs a user in with email and password or through Weibo authorization. The login button
 * validates the fields, then a worker thread posts the encoded credentials and hands the response
 * to loginHandler, which dispatches on message codes -1 to 4. When the returned avatar is hosted
 * on sinaimg.cn, the image is downloaded, saved, uploaded and the profile edited before
 * saveLoginDataMain stores the fields in the "kanqiula" preferences and closes the screen.
 * Otherwise the data is stored at once. The Weibo path authorizes through SsoHandler, reads the
 * user's profile and forwards it to RegisterActivity.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.upyun.UpYunThread;
import com.selvedor.kanqiula.utils.BitmapManager;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.utils.ImageUtils;
import com.selvedor.kanqiula.utils.PollingService;
import com.selvedor.kanqiula.utils.PollingUtils;
import com.selvedor.kanqiula.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 * @className：LoginActivity
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LoginActivity extends BaseActivity {
	/**
	 * Reused by every navigation branch, so extras put by one branch stay on it for later
	 * startActivity calls.
	 */
	private Intent intent;
	/**
	 * Extra from the launching intent, which may be null; the value "personbtn" makes
	 * saveLoginDataMain open MainActivity with selectNumber 2.
	 */
	private String flag_login = "";
	InputMethodManager imm;
	private EditText edit_email, edit_password;
	private SharedPreferences sharedPreferences;
	private ProgressDialog progressDialog; // 网络等待框
	private String str_email, str_password;
	/**
	 * Parsed login response, shared across handler steps until saveLoginDataMain clears it; the
	 * avatar upload, the profile edit and the final save all read it.
	 */
	private JSONObject loginObject;
	/**
	 * Filled from the Weibo profile in mListener and passed to RegisterActivity.
	 */
	private com.selvedor.kanqiula.bean.User user_Login;
	private AppContext appContext = null;
	private Bitmap protraitBitmap;
	private BitmapManager bitManager;
	/**
	 * Directory on external storage for saved avatars; getWeiBoBitmap appends a timestamped file
	 * name.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/Kanqiula/Photo/";
	/**
	 * Path of the last saved avatar, written on the download thread and read by handler case 3.
	 */
	public String photoPath;
	/**
	 * Set by handler case 2; an empty or null value means the server's own avatar URL is kept.
	 */
	private String str_upyunUrl = ""; // 又拍云图片地址(处理微博头接收到的图片地址)
	/** 微博相关 */
	private AuthListener mLoginListener;
	/**
	 * Target that the authorize wrapper in weiboLogin forwards to; it is set to mLoginListener
	 * before each authorization.
	 */
	private WeiboAuthListener mAuthListener;
	private Button btn_weibo = null; // 微博图标
	LogOutRequestListener mLogoutListener;
	private UsersAPI mUsersAPI;
	WeiboAuth.AuthInfo mAuthInfo = null;
	String weibo_message;
	/**
	 * Created on the first Weibo login and reused; onActivityResult forwards results to it.
	 */
	private SsoHandler mSsoHandler; // 实例化SsoHandler
	private Oauth2AccessToken mAccessToken; // 实例化Oauth2AccessToken
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_login);
		sharedPreferences = getSharedPreferences("kanqiula",
				MODE_PRIVATE);
		flag_login = getIntent().getStringExtra("flag_login");
		intent = new Intent();
		user_Login = new com.selvedor.kanqiula.bean.User();
		appContext = (AppContext) this.getApplicationContext();
		bitManager = new BitmapManager();
		/** 微博相关 */
		mAuthInfo = new WeiboAuth.AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mLoginListener = new AuthListener();
		mLogoutListener = new LogOutRequestListener();
		// Logs out any token stored from an earlier session; LogOutRequestListener clears the
		// stored token when the server confirms.
		new LogoutAPI(AccessTokenKeeper.readAccessToken(this)).logout(mLogoutListener);
		
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
		// Keeps the screen on only when the "flag_screen" preference is "screen"; onPause always
		// clears the flag again.
		if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog's window from outliving the activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * 初始化view
	 */
	public void initView() {
		edit_email = (EditText) findViewById(R.id.login_edit_email);
		edit_password = (EditText) findViewById(R.id.login_edit_password);
		btn_weibo = (Button) findViewById(R.id.login_btn_register_sina);
	}
	
	/**
	 * 按钮监听事件
	 * @param v
	 */
	public void btn_onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_return: // 返回按钮
			// Hides the keyboard before closing so it does not remain over the previous screen.
			imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			finish();
			overridePendingTransition(0, R.anim.translate_out_down);
			break;
		case R.id.login_btn_login: // 登录
			str_email = edit_email.getText().toString().trim();
			str_password = edit_password.getText().toString().trim();
			// A request is sent only when getFormat accepts both fields; otherwise getFormat has
			// already shown a dialog.
			if (this.getFormat()) {
				this.getLoginData();
			}
			break;
		case R.id.login_btn_forgetPassword: // 忘记密码
			intent.setClass(this, ReSetPasswordActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			break;
		case R.id.login_layout_register_new: // 新用户
			intent.setClass(this, RegisterActivity.class);
			intent.putExtra("flag_register", "new");// 表示从登陆页面传入
			startActivity(intent);
			overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			break;
		case R.id.login_btn_register_sina: // 绑新浪微博 新浪登录
			weiboLogin();
			break;
		}
	}
	
	/**
	 * Email的正则表达式、密码个数
	 * @return
	 */
	public boolean getFormat() {
		if (!str_email.matches("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$")) {
			// The isFinishing check stops a dialog from being shown on a closing activity.
			if (!isFinishing()) {
				Constants.getDialogs(getResources().getString(R.string.rightEmail),this);
			}
			return false;
		} else if (!(str_password.length() <= 16 && str_password.length() >= 8)) {
			if (!isFinishing()) {
				Constants.getDialogs(getResources().getString(R.string.rightPassword), this);
			}
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 登录发送给服务器-获取数据
	 */
	public void getLoginData() {
		// The dialog is created on first use and reused for later attempts.
		if (progressDialog == null) {
			this.setProgressDialog(appContext.getResources().getString(R.string.sending));
		}
		if (this != null && !this.isFinishing()) {
			progressDialog.show();
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Map<String, String> map = new HashMap<String, String>();
				// The credentials travel as one "email&password" string encoded by
				// Constants.encryptBASE64; saveLoginDataMain and getEdituserinfoData build the
				// same value.
				map.put("auth", Constants.encryptBASE64(str_email + "&" + str_password));
				HttpHelper httpHelper = new HttpHelper();
				// connectPost blocks on the network, so it runs on this worker thread; a null
				// result becomes code -1.
				String resultJson = httpHelper.connectPost("http://api.football.example/api/v2/myinfo/", map);
				Message message = new Message();
				if (resultJson == null) {
					message.what = -1;
				} else {
					message.what = 1;
					message.obj = resultJson;
				}
				// Results go back through loginHandler, so setLoginData runs on the handler's
				// thread rather than on this worker.
				loginHandler.sendMessage(message);
			}
		};
		thread.start();
	}

	/**
	 * setData 设置登录的数据
	 * @param strJson
	 */
	public void setLoginData(String strJson) {
		try {
			// Any response containing both "error_code" and "20004" is treated as wrong
			// credentials; this is checked on the raw text before JSON parsing.
			if (strJson.contains("error_code") && strJson.contains("20004")) {
				if (progressDialog != null && this != null && !this.isFinishing()) {
					progressDialog.dismiss();
				}
				if (!this.isFinishing()) {
					Constants.getDialogs(getResources().getString(R.string.login_wrong),this);
				}
			} else {
				loginObject = new JSONObject(strJson);
				// 头像为新浪微博图片时,先下载头像再上传到又拍云
				if (loginObject.getString("avatar").contains("sinaimg.cn")) {
					this.getWeiBoBitmap(loginObject.getString("avatar"));// 异步请求头像值,存入到个人信息里面去
				} else {
					this.saveLoginDataMain();
				}
			}
		} catch (JSONException e) {
			// Any missing key ends here, including keys read by saveLoginDataMain on the direct
			// branch; the dialog is dismissed and a failure toast is shown.
			e.printStackTrace();
			if (progressDialog != null && !this.isFinishing()) {
				progressDialog.dismiss();
			}
			Constants.getToast(LoginActivity.this, appContext.getResources().getString(R.string.faild), 1);
		}
	}

	/**
	 * getWeiBoBitmap 获取微博头像-异步下载
	 */
	public void getWeiBoBitmap(final String str_weiboFaceUrl) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				// The download and the file write below block, so they run on this worker thread.
				protraitBitmap = bitManager.downloadBitmap(str_weiboFaceUrl, 0, 0,"news_type");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String date = sdf.format(new java.util.Date());
				// 第一次存取按照新浪传过来的头像链接存取,需要每次生成一个文件名
				String str_fileName = "kan_camera_" + date + ".jpg"; // 可改变的文件名
				photoPath = FILE_SAVEPATH + str_fileName;// 文件路径
				try {
					ImageUtils.saveImageToSD(LoginActivity.this.getApplicationContext(),photoPath, protraitBitmap, 100);// 保存本地相册照片
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Code 3 is sent even when saving threw; handler case 3 only checks that photoPath
				// is set.
				Message message = new Message();
				message.what = 3;
				loginHandler.sendMessage(message);
			}
		};
		thread.start();
	}
	
	/**
	 * 将新浪的头像传到又拍云固定地址中去
	 */
	public void getEdituserinfoData() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				// 传完以后访问个人信息中的数据,
				Map<String, String> map = new HashMap<String, String>();
				// The avatar field is sent only after an uploaded URL has arrived through handler
				// case 2.
				if (str_upyunUrl != null && !str_upyunUrl.equals("")) {
					map.put("avatar", str_upyunUrl);
				}
				try {
					// If either key is missing, the exception is printed and the request goes out
					// without the remaining field.
					map.put("gender", loginObject.getString("gender"));
					map.put("nickname", loginObject.getString("nickname"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				map.put("auth", Constants.encryptBASE64(str_email + "&" + str_password));
				// Joins the two stored push ids with "&"; an absent id contributes an empty
				// string, giving "&" when both are missing.
				map.put("device_id", sharedPreferences.getString("push_user_id", "") + "&" + sharedPreferences.getString("push_channel_id", ""));
				map.put("platform", "2");
				HttpHelper httpHelper = new HttpHelper();
				String resultJson = httpHelper.connectPost("http://api.football.example/api/v2/edituserinfo/", map);
				Message message = new Message();
				if (resultJson == null) {
					message.what = -1;
				} else {
					// Code 4 leads the handler to saveLoginDataMain, which does not read this
					// response text.
					message.what = 4;
					message.obj = resultJson;
				}
				loginHandler.sendMessage(message);
			}
		};
		thread.start();
	}

	/**
	 * saveLoginDataMain 保存登录数据
	 * @throws JSONException
	 */
	public void saveLoginDataMain() throws JSONException {
		// A missing or wrongly typed key throws before commit, so nothing from this login is
		// stored in that case.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("auth", Constants.encryptBASE64(str_email + "&"+ str_password));
		editor.putString("city", loginObject.getString("city"));
		editor.putString("lottery_userCode",loginObject.getString("lottery_userCode"));
		editor.putString("gender", loginObject.getString("gender"));
		editor.putInt("integral", loginObject.getInt("integral"));
		editor.putInt("id", loginObject.getInt("id"));
		editor.putInt("fans", loginObject.getInt("fans"));
		editor.putString("birthday", loginObject.getString("birthday"));
		editor.putInt("followers", loginObject.getInt("followers"));
		// The uploaded avatar URL is preferred over the one the server returned; both branches
		// dismiss the dialog.
		if (str_upyunUrl != null && !str_upyunUrl.equals("")) {
			if (progressDialog != null && this != null && !this.isFinishing()) {
				progressDialog.dismiss();
			}
			editor.putString("avatar", str_upyunUrl); // 又拍云上的
		} else {
			if (progressDialog != null && this != null && !this.isFinishing()) {
				progressDialog.dismiss();
			}
			editor.putString("avatar", loginObject.getString("avatar")); // 原来的
		}
		// Stores the user id in text form.
		editor.putString("avatar_change",loginObject.getInt("id") + "");
		editor.putString("signature",loginObject.getString("signature"));
		editor.putString("created_time",loginObject.getString("created_time"));
		editor.putString("position", loginObject.getString("position"));
		editor.putString("nickname", loginObject.getString("nickname"));

		// For arrays of one to three teams, the ids are joined with commas and the last has none.
		// Ids 5 and 9 give "5,9", a single 7 gives "7", and an empty array gives "".
		JSONArray fav_teamArray = loginObject.getJSONArray("fav_team");
		StringBuffer sb = new StringBuffer();
		JSONObject fav_teamObject;
		if (fav_teamArray.length() > 0) {
			fav_teamObject = fav_teamArray.getJSONObject(0);
			if (fav_teamArray.length() == 1) {
				sb.append(fav_teamObject.getInt("id") + "");
			} else {
				sb.append(fav_teamObject.getInt("id") + ",");
			}
		}
		if (fav_teamArray.length() > 1) {
			fav_teamObject = fav_teamArray.getJSONObject(1);
			if (fav_teamArray.length() == 2) {
				sb.append(fav_teamObject.getInt("id") + "");
			} else {
				sb.append(fav_teamObject.getInt("id") + ",");
			}
		}
		if (fav_teamArray.length() > 2) {
			fav_teamObject = fav_teamArray.getJSONObject(2);
			if (fav_teamArray.length() == 3) {
				sb.append(fav_teamObject.getInt("id") + "");
			}
		}
		// A lone id 0 is stored as an empty team list.
		if (sb.toString().equals("0")) {
			editor.putString("fav_team", "");
		} else {
			editor.putString("fav_team", sb.toString());
		}
		editor.putInt("sns", loginObject.getJSONObject("sns").getInt("sina"));// 是否绑定新浪
		// commit writes synchronously, so the values are in place before the screen finishes.
		editor.commit();
		
		// notice_flag on the application object lets the polling service start only once per
		// process, not again on later logins.
		if(!appContext.notice_flag){
			PollingUtils.startPollingService(this, 6, PollingService.class, "com.selvedor.kanqiula.service.PollingService");
			appContext.notice_flag = true;
		}
		
		((InputMethodManager) LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// When launched with "personbtn", the user goes on to MainActivity with selectNumber 2;
		// otherwise the screen just closes back to its caller.
		if (flag_login != null && flag_login.equals("personbtn")) {
			intent.setClass(LoginActivity.this, MainActivity.class);
			intent.putExtra("selectNumber", 2);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.translate_no, R.anim.translate_out_down);
		} else {
			finish();
			overridePendingTransition(R.anim.translate_no, R.anim.translate_out_down);
		}
		// Cleared so a later login does not reuse this login's upload URL or response.
		str_upyunUrl = null;
		loginObject = null;
	}

	/*************************************** 微博登录逻辑代码 ***********************************/
	/*************************************** 微博登录逻辑代码 ***********************************/
	/*************************************** 微博登录逻辑代码 ***********************************/
	/**
	 * weiboLogin
	 */
	private void weiboLogin() {
		// 清空以前的授权信息
		AccessTokenKeeper.clear(this);
		// The authorize callback below forwards to mAuthListener, so it must be set before
		// authorize is called.
		mAuthListener = mLoginListener;

		// Built lazily once; onCreate has already set mAuthInfo.
		if (mSsoHandler == null && mAuthInfo != null) {
			WeiboAuth weiboAuth = new WeiboAuth(this, mAuthInfo);
			mSsoHandler = new SsoHandler(this, weiboAuth);
		}

		if (mSsoHandler != null) {
			mSsoHandler.authorize(new WeiboAuthListener() {
				@Override
				public void onComplete(Bundle values) {
					// The token is parsed here too, so mAccessToken is set before the forwarded
					// AuthListener runs, which parses it again.
					mAccessToken = Oauth2AccessToken.parseAccessToken(values);
					mAccessToken.isSessionValid();

					if (mAuthListener != null) {
						mAuthListener.onComplete(values);
					}
				}

				@Override
				public void onCancel() {
					if (mAuthListener != null) {
						mAuthListener.onCancel();
					}
				}

				@Override
				public void onWeiboException(WeiboException e) {
					if (mAuthListener != null) {
						mAuthListener.onWeiboException(e);
					}
				}

			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			// SSO authorization returns through an activity result; without this forwarding the
			// authorize listener would not be called.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// A valid token is saved and the user's profile is then requested by uid; the result
			// arrives in mListener.
			if (mAccessToken.isSessionValid()) {
				updateTokenView(false);
				AccessTokenKeeper.writeAccessToken(LoginActivity.this,mAccessToken);
				mUsersAPI = new UsersAPI(mAccessToken);
				long uid = Long.parseLong(mAccessToken.getUid());
				if (mUsersAPI != null) {
					mUsersAPI.show(uid, mListener);
				}
			} else {
				// For an invalid token, the returned "code" value is appended to the toast when
				// present.
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Cancel and error are ignored, so the user stays on this screen.
		 */
		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}

	private void updateTokenView(boolean hasExisted) {
		// Formats the token's expiry time into weibo_message, which mListener forwards to
		// RegisterActivity.
		String date = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new java.util.Date(mAccessToken.getExpiresTime()));
		String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
		weibo_message = String.format(format, mAccessToken.getToken(), date);
		String message = String.format(format, mAccessToken.getToken(), date);
		if (hasExisted) {
			message = getString(R.string.weibosdk_demo_token_has_existed) + "\n" + message;
		}
	}

	/**
	 * Turns the Weibo profile into the app's User bean, then opens RegisterActivity with
	 * flag_register "weibo" and finishes this screen.
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				User user = User.parse(response); // 解析的用户信息
				if (user != null) {
					user_Login.setNickname(user.screen_name);//设置昵称
					// Gender "f" maps to "1" and any other value maps to "0".
					if (user.gender.equals("f")) { 
						user_Login.setGender("1");
					} else {
						user_Login.setGender("0");
					}
					user_Login.setAvatar(user.avatar_hd);
					// Only the first space-separated word of the location is kept, so "Beijing
					// Haidian" gives "Beijing".
					String[] city = user.location.split(" ");
					user_Login.setCity_str(city[0]);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					intent.setClass(LoginActivity.this, RegisterActivity.class);
					intent.putExtra("flag_register", "weibo");
					intent.putExtra("weibo_message", weibo_message);
					intent.putExtra("user", user_Login);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Shows the parsed error text of a failed profile request.
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			Toast.makeText(LoginActivity.this, info.toString(),Toast.LENGTH_LONG).show();
		}
	};

	private class LogOutRequestListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject obj = new JSONObject(response);
					String result = obj.getString("result");
					// The stored token is cleared only when "result" equals "true", ignoring case;
					// malformed JSON is printed and otherwise ignored.
					if ("true".equalsIgnoreCase(result)) {
						AccessTokenKeeper.clear(LoginActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onWeiboException(WeiboException e) {
		}
	}
	/*************************************** 微博登录逻辑代码 ***********************************/
	/*************************************** 微博登录逻辑代码 ***********************************/
	/*************************************** 微博登录逻辑代码 ***********************************/

	/**
	 * 登录子线程handler处理机制
	 */
	public Handler loginHandler = new Handler() {
		// Built with the no-argument Handler constructor, so it is bound to the looper of the
		// thread that creates the activity, and the worker threads post to it. The codes are: -1
		// network failure, 1 login response, 2 uploaded avatar URL in obj, 3 avatar saved to file,
		// 4 profile edit response.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1: // 请求失败
				if (progressDialog != null && LoginActivity.this != null && !LoginActivity.this.isFinishing()) {
					progressDialog.dismiss();
				}
				Constants.getToast(LoginActivity.this,appContext.getResources().getString(R.string.faild), 1);
				break;
			case 1: // 请求成功后数据处理
				setLoginData(msg.obj.toString());
				break; 
			case 2://新的头像地址接收
				// Stores the uploaded URL and continues with the profile edit, which leads to code
				// 4.
				str_upyunUrl = msg.obj.toString();
				getEdituserinfoData();
				break;
			case 3://微博头像已保存到本地,上传到又拍云
				// Uploads the saved file under this user's id; loginObject must still hold the
				// response, so this step must come before saveLoginDataMain clears it.
				if (photoPath != null && !photoPath.equals("")) {
					try {
						UpYunThread upYunThread = new UpYunThread(
								photoPath, loginObject.getInt("id"),
								LoginActivity.this, LoginActivity.this);
						upYunThread.start();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 4:
				try {
					saveLoginDataMain();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key closes the screen; returning false leaves the
		// event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(0, R.anim.translate_out_down);
		}
		return false;
	}

	/**
	 * setProgressDialog 设置刷新的网络等待框 参数：网络框的提示信息
	 */
	private void setProgressDialog(String string_message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		// The message is reset on every call, and the user can cancel the dialog.
		progressDialog.setMessage(string_message);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
