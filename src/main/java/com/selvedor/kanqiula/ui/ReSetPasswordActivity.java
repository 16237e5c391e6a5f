/*
 * Lets a user ask for a password-reset email. A click on the complete button trims the typed
 * address into str_email and checks it with setFormat. If it passes, getReSetPassword shows a
 * spinner and posts the address to the server on a worker thread. resetPasswordHandler receives
 * the result on the main thread, hides the spinner and shows a dialog or toast. onResume turns
 * keep-screen-on on or off from the saved preference, and onPause always clears it.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi"})
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ReSetPasswordActivity extends BaseActivity{

	// Created on the first send by setProgressDialog and reused by later sends. The handler
	// dismisses it, and onDestroy dismisses it and sets it to null.
	private ProgressDialog progressDialog;//创建进度条
	
	private EditText edit_password;
	
	// Written on the main thread before getReSetPassword starts its worker, which reads it to
	// build the request. It stays empty until the first complete click.
	private String str_email = "";
	
	private SharedPreferences sharedPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		
		edit_password = (EditText) findViewById(R.id.resetpassword_edit_password);
		
		sharedPreferences = ReSetPasswordActivity.this.getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this);
		// A missing key yields "", so keep-screen-on is set only when the stored value is exactly
		// "screen".
		if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		// Clearing here means each onResume decides the flag again from the current preference.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();//进度条消失
			progressDialog = null;//置空进度条
		}
	}
	
	public void btn_onClick(View view) {
		
		switch (view.getId()) {
			case R.id.resetpassword_btn_return:
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
				overridePendingTransition(R.anim.translate_in_right,R.anim.translate_out_right);//设置返回动画
				break;			
			case R.id.resetpassword_btn_complete:
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				 // Stored in the field rather than passed along, because both setFormat and the
				 // worker thread read str_email.
				 str_email = edit_password.getText().toString().trim();
				 if (setFormat()) {
					 getReSetPassword();
				}	
				 break;				
			default:
			break;
		}	
	}	
	
	//验证邮箱
	public boolean setFormat() {
		boolean isEmail = false;
		String emailRegex = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
		if (!str_email.matches(emailRegex)) {
			isEmail = false;
			// The dialog is shown only while the activity is not finishing, so it never opens on a
			// closing window.
			if (!isFinishing()) {
				Constants.getDialogs(getResources().getString(R.string.rightEmail),ReSetPasswordActivity.this);// 弹出窗提示
			}
		} else {
			isEmail = true;
		}
		return isEmail;
	}
	
	//发邮件成功后跳转对话框
	public void getDialogs(String recodeMsg,Context activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The title is picked by the exact message text. The only call in this class passes
		// "请注意查收邮件", which matches neither text, so it gets the attention title.
		if (recodeMsg.equals("感谢你的反馈")) {
			builder.setTitle("发送成功");
		}else if (recodeMsg.equals("您输入的信息有误，请检查后再次尝试。")) {
			builder.setTitle("发送失败");
		}else{
			builder.setTitle(activity.getResources().getString(R.string.attention));
		}
		builder.setMessage(recodeMsg);
		// Not cancelable, so the OK button is the only way out, and it also closes this screen.
		builder.setCancelable(false);
		builder.setIcon(null);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
				overridePendingTransition(R.anim.translate_no,R.anim.translate_out_down);//设置返回动画
			}
		});
		builder.create().show();
	}
	
	//连接服务器发送邮件
	public void getReSetPassword() {
		// The message is set only when the dialog is created, so later sends reuse the same text.
		if (progressDialog == null) {
			setProgressDialog(getResources().getString(R.string.sending));
		}
		if (!isFinishing()) {
			progressDialog.show();// 显示进度条
		}
		/** 开启线程连接网络请求数据 **/
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				HttpHelper helper = new HttpHelper();
				String url = "http://api.sample-host.example/api/v2/resetpassword/";
				Map<String, String> param = new HashMap<String, String>();
				param.put("email", str_email);
				// A null result becomes what=-1 with no obj. Any body, even an error body, becomes
				// what=1 with the raw JSON text in obj.
				String resultJson = helper.connectPost(url, param);
				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 1;
					msg.obj = resultJson;
				}
				// The worker must not touch views, so it hands the result to the handler. The
				// handler was built on the main thread when the activity was constructed, so it
				// runs there.
				resetPasswordHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	public Handler resetPasswordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//进度条消失
			if (progressDialog != null && ReSetPasswordActivity.this != null && !ReSetPasswordActivity.this.isFinishing()) {
				progressDialog.dismiss();
			}			
			switch (msg.what) {
					case 1:	
						JSONObject object;
						try {
							object = new JSONObject(msg.obj.toString());			
							// The error_code is read only when the raw body contains "error", and
							// "20021" means the email does not exist. A body without a "status" of
							// "ok" shows a failure toast, and a missing key or unreadable body
							// throws JSONException, which also shows the failure toast.
							if (msg.obj.toString().contains("error") && object.getString("error_code").equals("20021")) {//邮箱不存在
								if (!isFinishing()) {
									Constants.getDialogs("Email不存在",ReSetPasswordActivity.this);// 弹出窗提示
								}
							}else{		
								if (object.getString("status").equals("ok")) {
									if (!isFinishing()) {
										getDialogs("请注意查收邮件",ReSetPasswordActivity.this);
									}
								} else {
									Constants.getToast(ReSetPasswordActivity.this,getResources().getString(R.string.faild), Toast.LENGTH_LONG);// 弹出窗提示
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Constants.getToast(ReSetPasswordActivity.this,getResources().getString(R.string.faild), Toast.LENGTH_LONG);// 弹出窗提示
						}
						
				break;			
				// Covers a null response from connectPost.
				case -1:
					Constants.getToast(ReSetPasswordActivity.this,getResources().getString(R.string.faild), Toast.LENGTH_LONG);// 弹出窗提示
			}
		}
	};
	
	private void setProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(ReSetPasswordActivity.this);
		}
		progressDialog.setMessage(message);
		// Cancelable, so the back key can hide the spinner while the request keeps running. The
		// result still reaches the handler afterwards.
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
