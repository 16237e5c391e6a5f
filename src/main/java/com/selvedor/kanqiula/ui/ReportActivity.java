/*
 * A screen for reporting a comment: the user picks one of six reasons and submits it with a POST
 * request. onCreate reads the comment id and type from the launching Intent. Taps on the six
 * reason rows go through report_btn_onClick, which shows one check mark and stores the reason
 * index 0–5 in flag_resion. The complete button calls getReportData, which shows a spinner and
 * sends the request on a background thread. reportHandler then takes the result on the main
 * thread, closes the screen on success and shows a toast otherwise.
 */
package com.selvedor.kanqiula.ui;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ReportActivity extends BaseActivity {
	// 定义举报理由的ID
	private int flag_resion = 0;
	private int comment_id = 0; // 留言的id
	private int type = 0;
	// 举报理由选中标记
	private ImageView img_one = null;
	private ImageView img_two = null;
	private ImageView img_three = null;
	private ImageView img_four = null;
	private ImageView img_five = null;
	private ImageView img_six = null;
	
	// 加载等待框
	private ProgressDialog progressDialog = null;

	private SharedPreferences sharedPreferences = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		
		// 接收转入参数
		comment_id = getIntent().getIntExtra("comment_id", 0);
		// A missing extra becomes 0 for both comment_id and type, and that 0 is sent to the server
		// unchanged.
		type = getIntent().getIntExtra("type", 0);
		
		sharedPreferences = getSharedPreferences("kanqiula", MODE_PRIVATE);
		
		initView();
	}


	/**
	 * Must run before any reason row is tapped, because clearImg dereferences all six images.
	 */
	public void initView() {
		img_one = (ImageView) findViewById(R.id.report_img_one);
		img_two = (ImageView) findViewById(R.id.report_img_two);
		img_three = (ImageView) findViewById(R.id.report_img_three);
		img_four = (ImageView) findViewById(R.id.report_img_four);
		img_five = (ImageView) findViewById(R.id.report_img_five);
		img_six = (ImageView) findViewById(R.id.report_img_six);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ReportActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// The preference defaults to "", so if nothing is stored the keep-screen-on flag is
		// cleared.
		if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ReportActivity");
		MobclickAgent.onPause(this);
		// Cleared on every pause, so the flag only holds while this screen is in the foreground;
		// onResume reapplies it.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog!=null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Dispatches on the clicked view's id. flag_resion starts at 0, so submitting without tapping
	 * any row sends reason 0.
	 */
	public void report_btn_onClick(View v) {
		switch (v.getId()) {
		case R.id.report_team_btn_return:
			finish();
			overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right); 
			break;
		case R.id.report_team_btn_complete:
			getReportData();
			break;
		case R.id.report_layout_one:
			// Hiding all six marks first keeps exactly one mark visible, matching the single
			// stored reason.
			clearImg();
			img_one.setVisibility(View.VISIBLE);
			flag_resion = 0;
			break;
		case R.id.report_layout_two:
			clearImg();
			img_two.setVisibility(View.VISIBLE);
			flag_resion = 1;
			break;
		case R.id.report_layout_three:
			clearImg();
			img_three.setVisibility(View.VISIBLE);
			flag_resion = 2;
			break;
		case R.id.report_layout_four:
			clearImg();
			img_four.setVisibility(View.VISIBLE);
			flag_resion = 3;
			break;
		case R.id.report_layout_five:
			clearImg();
			img_five.setVisibility(View.VISIBLE);
			flag_resion = 4;
			break;
		case R.id.report_layout_six:
			clearImg();
			img_six.setVisibility(View.VISIBLE);
			flag_resion = 5;
			break;
		}
	}
	
	/**
	 * 清除所有图片
	 */
	public void clearImg() {
		img_one.setVisibility(View.GONE);
		img_two.setVisibility(View.GONE);
		img_three.setVisibility(View.GONE);
		img_four.setVisibility(View.GONE);
		img_five.setVisibility(View.GONE);
		img_six.setVisibility(View.GONE);
	}
	
	/**
	 * 举报
	 */
	public void getReportData() {
		// The dialog is built once and reused on later submits; onDestroy dismisses it and clears
		// the field.
		if (progressDialog==null) {
			setProgressDialog(getResources().getString(R.string.loading));
		}
		if (ReportActivity.this!=null && !isFinishing() ) {
			progressDialog.show();
		}
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				String url = "http://api.sports-app.example/api/v2/report/";
				Map<String, String> params = new HashMap<String, String>();
				params.put("comment_id", comment_id+"");
				params.put("type", type+"");
				// With no stored auth value, an empty string is sent.
				params.put("auth", sharedPreferences.getString("auth", ""));
				params.put("reason", flag_resion+"");
				
				HttpHelper httpHelper = new HttpHelper();
				String result = httpHelper.connectPost(url, params);

				Message message = new Message();
				// A null response maps to what -1 (failure toast); any body maps to what 1 and is
				// carried in obj.
				if (result == null) {
					message.what = -1;
				} else {
					message.what = 1;
					message.obj = result;
				}
				reportHandler.sendMessage(message);
			}
		};
		thread.start();
	}
	
    /**
     * Created at field initialisation on the main thread, so handleMessage runs there and may
     * touch views and finish the activity.
     */
    Handler reportHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog!=null && ReportActivity.this!=null &&  !ReportActivity.this.isFinishing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case -1:
				Constants.getToast(ReportActivity.this,getResources().getString(R.string.faild),Toast.LENGTH_LONG);
				break;
			case 1:
				//举报成功后关闭页面
				if (msg.obj.toString().contains("ok")) {
					finish();
					overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right); 
				} else {
					Constants.getToast(ReportActivity.this,getResources().getString(R.string.faild),Toast.LENGTH_LONG);
				}
				break;
			}
		}
	};
	
	/**
	 * Being cancelable lets the back key hide the spinner, but the request thread keeps running
	 * and the handler still acts on its result.
	 */
	private void setProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(ReportActivity.this);
		}
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

}
