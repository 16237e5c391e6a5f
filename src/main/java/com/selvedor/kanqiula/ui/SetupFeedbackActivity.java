/*
 * Collects a nickname, an email and feedback text, checks them on the main thread, then posts them
 * from a background thread and reports the outcome back through a Handler. The progress dialog is
 * shown before the worker starts and dismissed when the handler receives its message; what 1
 * carries the raw JSON reply, while -1 means no reply came back. The reply's status field picks
 * either a success dialog or an error dialog, and the success dialog's button returns to
 * SetupActivity. The int "type" extra from the launching intent is sent as the feedback type.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(16)
public class SetupFeedbackActivity extends BaseActivity{
	/**
	 * Read here only for the keep-screen-on setting.
	 */
	private SharedPreferences sharedPreferences;
	private EditText edit_nickname = null;
	private EditText edit_email = null;
	private EditText edit_content = null;
	/**
	 * Feedback category from the launching intent, 0 when the extra is absent; posted as its
	 * decimal string.
	 */
	private int type = 0;
	InputMethodManager imm;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setupfeedback);// 设置
		sharedPreferences = getSharedPreferences("kanqiula",Context.MODE_PRIVATE);
		type = getIntent().getIntExtra("type", 0);
		edit_nickname = (EditText) findViewById(R.id.setupfeedback_edit_nickname);
		edit_email = (EditText) findViewById(R.id.setupfeedback_edit_email);
		edit_content = (EditText) findViewById(R.id.setupfeedback_edit_content);
		
	}
    /* 是否保持屏幕常亮由配置决定 */
    @Override 
    public void onResume() 
    {
    	super.onResume();
    	MobclickAgent.onPageStart("SetupFeedbackActivity"); // 统计页面
        MobclickAgent.onResume(this);
        // The screen stays on only when the stored value equals "screen"; a missing key yields the
        // default and clears the flag.
        String flag_screen = sharedPreferences.getString("flag_screen", "");
        if(flag_screen.equals("screen"))
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("SetupFeedbackActivity"); // 统计页面
        MobclickAgent.onPause(this);
        // Cleared on every pause; onResume applies it again from the preference.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
	public void onDestroy() {
		super.onDestroy();
		// Dismissed here so a dialog still showing does not outlive the window it belongs to.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void btn_onClick(View view) {
		int curId = view.getId();
		switch (curId) {
		case R.id.setupfeedback_btn_return:// 返回
			// The keyboard is hidden before the screen closes, using the tapped view's window
			// token.
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			finish();
			overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
			break;
		case R.id.setupfeedback_btn_complete:
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			// All three fields are required, and text that is only whitespace counts as empty
			// after trim().
			if(edit_nickname.getText().toString().trim().equals("")||edit_email.getText().toString().trim().equals("")||edit_content.getText().toString().trim().equals("")){
				if (!isFinishing()) Constants.getDialogs("用户名 、邮箱及反馈内容不能为空",this);
				break;
			}
			// The format is checked only once all fields are non-empty.
			if(!getFormat()){
				if (!isFinishing()) Constants.getDialogs(getResources().getString(R.string.rightEmail),this);
				break;
			}
			getFeedBackData();
			break;
		default:
			break;
		}

	}

	public boolean getFormat() {
		Pattern pattern = Pattern.compile("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
		Matcher matcher = pattern.matcher(edit_email.getText().toString().trim());
		boolean result = matcher.matches();
		return result;
	}

	public void getFeedBackData() {
		setProgressDialog(getResources().getString(R.string.sending));
		if (this != null && !isFinishing())
			progressDialog.show();
		Thread thread = new Thread() {
			@Override
			public void run() {
				// The field values are read when the worker runs, not when the button was pressed.
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", edit_nickname.getText().toString().trim());
				map.put("email", edit_email.getText().toString().trim());
				map.put("fbtype", type + "");
				map.put("device", "az");
				map.put("content", edit_content.getText().toString().trim());
				HttpHelper helper = new HttpHelper();
				String resultJson = helper.connectPost("http://feedback.example/voice/", map);
				Message msg = new Message();
				if (resultJson == null)
					msg.what = -1;
				else {
					msg.what = 1;
					msg.obj = resultJson;
				}
				// The handler belongs to the main thread's looper because it is created while the
				// activity is constructed, so handleMessage can touch views.
				feedbackHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	Handler feedbackHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && SetupFeedbackActivity.this != null
					&& !SetupFeedbackActivity.this.isFinishing())
				progressDialog.dismiss();
			switch (msg.what) {
			case -1:
				Constants.getToast(SetupFeedbackActivity.this,
						SetupFeedbackActivity.this.getResources().getString(R.string.faild), 1);
				break;
			case 1:
				// what 1 always carries a non-null JSON string.
				setFeedbackData(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Status 1 opens this class's dialog, whose button leaves the screen, and status 0 opens the
	 * shared Constants dialog; any other status shows nothing, while a malformed reply or a
	 * missing status field ends in the failure toast.
	 */
	public void setFeedbackData(String strJson) {
		try {
			JSONObject feedbackObject = new JSONObject(strJson);
			if (feedbackObject.getInt("status") == 1) {
				if(!isFinishing()) getDialogs("感谢你的反馈", this);
			} else if (feedbackObject.getInt("status") == 0) {
				if(!isFinishing()) Constants.getDialogs("您输入的信息有误，请检查后再次尝试。",this);
			}
		} catch (JSONException e) {
			Constants.getToast(this, getResources().getString(R.string.faild), 1);
			e.printStackTrace();
		}
	}

	/**
	 * The title is chosen by exact match on the message text, and the OK button always opens
	 * SetupActivity and finishes, whichever title was set. The dialog cannot be cancelled, so that
	 * button is the only way out.
	 */
	public void getDialogs(String recodeMsg, Context activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (recodeMsg.equals("感谢你的反馈")) {
			builder.setTitle("发送成功");
		} else if (recodeMsg.equals("您输入的信息有误，请检查后再次尝试。")) {
			builder.setTitle("发送失败");
		} else {
			builder.setTitle(activity.getResources().getString(R.string.attention));
		}
		builder.setMessage(recodeMsg);
		builder.setCancelable(false);
		builder.setIcon(null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(SetupFeedbackActivity.this, SetupActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Only one dialog instance is created and then reused for later sends.
	 */
	private void setProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
