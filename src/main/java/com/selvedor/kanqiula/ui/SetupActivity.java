/*
 * Settings screen. On resume it reflects the stored preferences (keep-screen-on, nickname, enabled
 * notice types, update setting) and whether a saved Weibo token is valid, and its toggles write
 * changes back. Turning the Weibo toggle on starts SSO authorization: the result returns through
 * onActivityResult into the SsoHandler and then to AuthListener, which stores the token. Turning
 * it off calls the logout API, whose listener clears the token when the server confirms.
 * btn_onClick routes clicks by view id to other screens. getDialog logs the user out by blanking
 * the profile preferences, stopping polling and returning to MainActivity.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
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
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SetupActivity extends BaseActivity {

	/** 认证后的 AccessToken */
	private Oauth2AccessToken mAccessToken;
	/** 微博 SSO 授权接口类，提供登陆等功能  */
	private SsoHandler mSsoHandler;
	/** 获取Code，Token等有用信息的Listener */
	private AuthListener mAuthListener;	
	/** 微博授权认证信息 */
	WeiboAuth.AuthInfo mAuthInfo = null;
	//登出监听
	LogOutRequestListener mLogoutListener;
	private RelativeLayout layout_user = null;
	private TextView txt_user = null;
	private RelativeLayout layout_team = null;
	private TextView txt_team = null;
	private ToggleButton btn_weibo = null;
	private RelativeLayout layout_update = null;
	private TextView txt_update = null;
	private ToggleButton btn_screen = null;
	private RelativeLayout layout_feedback = null;
	private RelativeLayout layout_about = null;
	private Button btn_cancle = null;
	/**
	 * Opened in onCreate before initView wires the toggle listeners that write to it. The same
	 * file, kanqiula, is read by the other setup screens.
	 */
	private SharedPreferences sharedPreferences = null;
	/**
	 * One Intent is reused for every navigation. setClass replaces its target each time.
	 */
	private Intent intent = null;
	
	private String weibo_message = "";
	private AppContext appContext = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		
		sharedPreferences = this.getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
		appContext = (AppContext)getApplicationContext();
		
		intent = new Intent();
		
		// 创建微博认证信息
		mAuthInfo = new WeiboAuth.AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Must exist before any authorization starts, because the wrapper in weiboLogin forwards
		// each outcome to it.
		mAuthListener = new AuthListener();
		
		//初始化视图
		initView();
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SetupActivity");
		MobclickAgent.onPause(this);
		// Clearing here means only a visible screen holds the screen awake. onResume sets the flag
		// again when it is enabled.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SetupActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
		
		// flag_screen holds "screen" when enabled and an empty string otherwise, as written by the
		// btn_screen listener.
		if(sharedPreferences.getString("flag_screen", "").equals("screen")){
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		//获取保存的 Token，更新开关状态
		mAccessToken = AccessTokenKeeper.readAccessToken(this);
		// setChecked fires the toggle's listener only when the state changes. Checking it finds a
		// valid token, so no login starts; unchecking it calls the logout API with the stored
		// token.
		if(mAccessToken.isSessionValid()){
			btn_weibo.setChecked(true);
		}else{
			btn_weibo.setChecked(false);
		}
		
		if(sharedPreferences.getString("flag_screen", "").equals("screen")){
			// A change here runs the btn_screen listener, which rewrites flag_screen with the
			// value it already has.
			btn_screen.setChecked(true);
		}else{
			btn_screen.setChecked(false);
		}
		
		txt_user.setText(sharedPreferences.getString("nickname", ""));
		// Builds a comma-joined list of enabled notice types. For example, setupkaiqiu=1,
		// setupjinqiu=0 and setupsaiguo=1 gives 开球,赛果; with none enabled, 未开启 is shown below.
		StringBuffer str = new StringBuffer();
		if(sharedPreferences.getInt("setupkaiqiu", 0) == 1){
			str.append("开球");
		}
		if(sharedPreferences.getInt("setupjinqiu", 0) == 1){
			if(str.toString().equals("")){
				str.append("进球");
			}else{
				str.append(",进球");
			}
		}
		if(sharedPreferences.getInt("setupsaiguo", 0) == 1){
			if(str.toString().equals("")){
				str.append("赛果");
			}else{
				str.append(",赛果");
			}
		}
		txt_team.setText(str.toString());
		
		if(str.toString().equals("")){
			txt_team.setText("未开启");
		}
		
		// A missing or empty updatetype shows 已打开 and off shows 未开启. Any other value leaves the
		// text as the layout set it.
		if(sharedPreferences.getString("updatetype", "").equals("")){
			txt_update.setText("已打开");
		}else if(sharedPreferences.getString("updatetype", "").equals("off")){
			txt_update.setText("未开启");
		}
	}
	
	public void initView(){
		txt_user = (TextView)findViewById(R.id.setup_txt_user);
		txt_team = (TextView)findViewById(R.id.setup_txt_team);
		txt_update = (TextView)findViewById(R.id.setup_txt_update);
		
		btn_weibo = (ToggleButton)findViewById(R.id.setup_btn_weibo);
		btn_screen = (ToggleButton)findViewById(R.id.setup_btn_screen);
		
		btn_weibo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				// Login starts only when no valid token is stored, so the toggle being checked
				// during onResume does not reopen authorization.
				if(checked == true){
					if(!AccessTokenKeeper.readAccessToken(SetupActivity.this).isSessionValid()){
						weiboLogin();
					}
				}else{
					// 登出操作 
					mLogoutListener = new LogOutRequestListener();  //注销请求的结果监听
					// Logout is sent with the stored token. LogOutRequestListener clears that
					// token only after the server confirms.
					LogoutAPI mLogoutAPI = new LogoutAPI(AccessTokenKeeper.readAccessToken(SetupActivity.this));
					mLogoutAPI.logout(mLogoutListener);
				}
			}
		});
		
		btn_screen.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				if(checked == true){
					// commit writes synchronously before the window flag changes, so screens
					// reading flag_screen on resume see the new value.
					Editor editor = sharedPreferences.edit();
					editor.putString("flag_screen", "screen");
					editor.commit();
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}else{
					Editor editor = sharedPreferences.edit();
					editor.putString("flag_screen", "");
					editor.commit();
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}
	
	public void btn_onClick(View view){
		switch(view.getId()){
			// Return finishes with a right slide. The other rows open their screens with a left
			// slide.
			case R.id.setup_btn_return:
				this.finish();
				this.overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
				break;
			case R.id.setup_layout_user:
				intent.setClass(SetupActivity.this, EdituserinfoActivity.class);
				startActivity(intent);
				this.overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
				break;
			case R.id.setup_layout_team:
				intent.setClass(SetupActivity.this, SetupTeamActivity.class);
				startActivity(intent);
				this.overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
				break;
			case R.id.setup_layout_update:
				intent.setClass(SetupActivity.this, SetupupdateActivity.class);
				startActivity(intent);
				this.overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
				break;
			case R.id.setup_layout_feedback:
				intent.setClass(SetupActivity.this, SetupfeedbackTypeActivity.class);
				startActivity(intent);
				this.overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
				break;
			case R.id.setup_layout_about:
				intent.setClass(SetupActivity.this, SetUpAboutActivity.class);
				startActivity(intent);
				this.overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
				break;
			// Logging out goes through a confirmation dialog rather than acting at once.
			case R.id.setup_btn_cancel:
				getDialog();
				break;//退出登陆
		}
	}
	
	private void weiboLogin() {
		//登录之前清除上次用户认证数据
		AccessTokenKeeper.clear(SetupActivity.this);
		
		// The SsoHandler is built once and kept, because onActivityResult must pass the
		// authorization result to this same instance.
		if (mSsoHandler == null && mAuthInfo != null) {
			WeiboAuth mWeiboAuth = new WeiboAuth(SetupActivity.this, mAuthInfo);
			mSsoHandler = new SsoHandler(SetupActivity.this, mWeiboAuth);
		}

		if (mSsoHandler != null) {
			// The wrapper parses the token into mAccessToken, then forwards every outcome to
			// mAuthListener, which decides whether to store it.
			mSsoHandler.authorize(new WeiboAuthListener() {
				@Override
				public void onComplete(Bundle values) {
					 // 从 Bundle 中解析 Token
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
		// Once an SsoHandler exists, any result goes to it. The activity then restarts itself so
		// onResume rebuilds the toggles from the stored token.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			Intent intent = new Intent();
			intent.setClass(this,SetupActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * 生成当前 Token 信息。
	 * 
	 * @param hasExisted 配置文件中是否已存在 token 信息并且合法
	 */
	private void updateTokenView(boolean hasExisted) {
		String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(
				new Date(mAccessToken.getExpiresTime()));
		String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
        
		String message = String.format(format, mAccessToken.getToken(), date);
		if (hasExisted) {
			message = getString(R.string.weibosdk_demo_token_has_existed) + "\n" + message;
		}
	}
	
	// 获取授权信息监听
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// Only a valid token is written to storage. An invalid one leaves storage empty, since
			// weiboLogin cleared it beforehand.
			if (mAccessToken.isSessionValid()) {
				String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format
						(new Date(mAccessToken.getExpiresTime()));
				String format = getString(R.string.weibosdk_demo_token_to_string_format_1);

				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(SetupActivity.this, mAccessToken);
				
				//用户ID
				long uid = Long.parseLong(mAccessToken.getUid());
				
			} else {
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}
	
	/**注销的结果处理*/
	private class LogOutRequestListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			// An empty response is ignored. A missing result key raises JSONException, which is
			// only printed, so the token stays stored and the toggle shows on again at the next
			// resume.
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject obj = new JSONObject(response);
					String value = obj.getString("result");
					// The match is case-insensitive, so True or TRUE also clears the token.
					if ("true".equalsIgnoreCase(value)) {	
						// 清空保存的accessToken信息
						AccessTokenKeeper.clear(SetupActivity.this);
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

	/** 退出登录 **/
	public void getDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出登录么？");
		builder.setTitle(getResources().getString(R.string.attention));
		// Not cancelable, so the user must choose 退出 or cancel.
		builder.setCancelable(false);
		builder.setIcon(null);
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Blanks each profile key rather than removing it: strings become empty, counters
				// 0 and sns -1. commit finishes before navigation.
				Editor editor = sharedPreferences.edit();
				editor.putString("auth", "");
				editor.putString("city", "");
				editor.putString("lottery_userCode", "");
				editor.putString("gender", "");
				editor.putInt("integral", 0); 
				editor.putInt("id", 0);
				editor.putInt("fans", 0);
				editor.putString("birthday", "");
				editor.putInt("followers", 0);
				editor.putString("avatar", "");
				editor.putString("avatar_change", "");
				editor.putString("signature", "");
				editor.putString("created_time", "");
				editor.putString("position", "");
				editor.putString("nickname", "");
				editor.putString("fav_team", "");
				editor.putInt("sns", -1);
				editor.putString("sina", "");
				editor.putString("flag_change_userinfo", "");
				editor.commit();
				

				// 停止通知轮询并清零计数
				if(appContext.notice_flag == true){
					appContext.notice_flag = false;
					appContext.notice_count = 0;
					PollingUtils.stopPollingService(SetupActivity.this, PollingService.class, "com.selvedor.kanqiula.service.PollingService");
				}
				
				intent.setClass(SetupActivity.this, MainActivity.class);
				//区别于开启APP的进入动作，来指定进入的页面选择序号
				intent.putExtra("selectNumber", 0);
				startActivity(intent);
				// Finishing here means back from MainActivity does not return to the logged-out
				// settings screen.
				SetupActivity.this.finish();
				overridePendingTransition(R.anim.translate_no, R.anim.translate_out_down);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
