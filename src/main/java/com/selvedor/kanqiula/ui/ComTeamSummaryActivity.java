/*
 * Shows one team's summary screen: the team passed in the launching intent fills a logo and two
 * name labels, and a background thread fetches summary JSON whose "content" field is rendered as
 * HTML in a WebView. onCreate must set topTeam before initView and getTeamsummaryData run, since
 * both read it. The worker thread hands its result to teamSummaryHandler on the main thread, which
 * dismisses the progress dialog shared with getTeamsummaryData and then either shows a failure
 * toast or loads the content. The refresh button repeats the same fetch and reuses the same
 * dialog.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.TopTeam;
import com.selvedor.kanqiula.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ComTeamSummaryActivity extends BaseActivity{

	private ImageView img_team = null;
	private TextView txt_team_name_cn = null;
	private TextView txt_team_name = null;
	private WebView webView_content = null;

	private ProgressDialog progressDialog = null;
	private AppContext appContext = null;
	
	private TopTeam topTeam = null;

	private SharedPreferences sharedPreferences = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_teamsummary);

		appContext = (AppContext) getApplicationContext();
		sharedPreferences = getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
		// setData and the fetch thread both skip their work when this is null.
		topTeam = (TopTeam) getIntent().getSerializableExtra("topTeam");
		
		// initView must run before the fetch because it binds webView_content, which
		// setTeamSummaryData writes to once the handler receives the result.
		initView();
		getTeamsummaryData();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ComTeamSummaryActivity"); //统计 activity 名称
		MobclickAgent.onResume(this); //统计时长
		
		// The preference is re-read on every resume, so a change to "flag_screen" takes effect on
		// return; any value other than "screen", or a missing key, clears the keep-screen-on flag.
		if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
			//保持屏幕常亮
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			//取消屏幕常亮
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ComTeamSummaryActivity"); //仅有 activity 名称时
		MobclickAgent.onPause(this);
		
		// Cleared on every pause; onResume sets it again if the preference still asks for it.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Dismissed here so the dialog is not left attached to the window of a destroyed activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void initView() {
		img_team = (ImageView) findViewById(R.id.teamsummary_img_team);
		txt_team_name_cn = (TextView) findViewById(R.id.teamsummary_txt_team_name_cn);
		txt_team_name = (TextView) findViewById(R.id.teamsummary_txt_team_name);
		webView_content = (WebView) findViewById(R.id.teamsummary_webview);
		
		webView_content.getSettings().setJavaScriptEnabled(true); // 设置启用javascript
		webView_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
		webView_content.getSettings().setSupportZoom(false);	//不支持缩放
		webView_content.getSettings().setBuiltInZoomControls(false);	//禁用内置的缩放控件
		webView_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //设置适应屏幕

		// Called from initView so the header shows the team from the intent before any network
		// result arrives.
		setData();
	}

	public void setData() {
		if (topTeam != null) {
			int id = 0;
			// The resource name is the decimal text of the value Constants.getDrawableId returns
			// for a key built from the team id, e.g. id 5 gives "t_5_60"; getIdentifier returns 0
			// when no drawable has that name, which selects the default logo.
			id = appContext.getResources().getIdentifier("" + Constants.getDrawableId("t_" + topTeam.getId() + "_60"), "drawable", appContext.getPackageName());
			if (id <= 0) {
				// setBackground exists only from API 16, so older devices fall back to
				// setBackgroundDrawable; this split is why the class suppresses the NewApi lint
				// check.
				if (Build.VERSION.SDK_INT >= 16) {
					img_team.setBackground(appContext.getResources().getDrawable(R.drawable.logodefault60));
				} else {
					img_team.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.logodefault60));
				}
			} else {
				if (Build.VERSION.SDK_INT >= 16) {
					// This branch passes the value from Constants.getDrawableId straight to
					// getDrawable, not the id found by getIdentifier.
					img_team.setBackground(appContext.getResources().getDrawable(Constants.getDrawableId("t_" + topTeam.getId() + "_60")));
				} else {
					img_team.setBackgroundDrawable(appContext.getResources().getDrawable(Constants.getDrawableId("t_" + topTeam.getId() + "_60")));
				}
			}
			// A name equal to the literal string "null" is treated as absent and leaves the label
			// with its layout text.
			if (!topTeam.getTeam_cn().equals("null")) {
				txt_team_name_cn.setText(topTeam.getTeam_cn());
			}
			if (!topTeam.getTeam().equals("null")) {
				txt_team_name.setText(topTeam.getTeam());
			}
		}
	}
	
	public void teamSummary_onClick(View view) {
		switch(view.getId()) {
			case R.id.teamsummary_btn_return:
				finish();
				// Called right after finish so the closing slide-out-to-the-right animation
				// replaces the default one.
				overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
				break;
			case R.id.teamsummary_btn_refresh:
				getTeamsummaryData();
				break;
		}
	}
	
	public void getTeamsummaryData() {
		// The dialog is built once and reused by later refreshes; it is shown only while the
		// activity is not finishing.
		if (progressDialog == null) {
			setProgressDialog(appContext.getResources().getString(R.string.loading));
		}
		if (this != null && !isFinishing()) {
			progressDialog.show();
		}
		
		// The network call runs off the main thread; the result comes back as a Message with what
		// = 1 and the JSON string in obj, or what = -1 when getTeamsummary returns null.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				if (topTeam != null) {
					String resultJson = appContext.getTeamsummary(topTeam.getId());
					Message msg = new Message();
					if (resultJson == null) {
						msg.what = -1;
					} else {
						msg.what = 1;
						msg.obj = resultJson;
					}
					teamSummaryHandler.sendMessage(msg);
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Initialised as a field while the activity is constructed on the main thread, so this Handler
	 * uses the main looper and handleMessage may touch views.
	 */
	public Handler teamSummaryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//退出进度框
			if (progressDialog != null && ComTeamSummaryActivity.this != null && !ComTeamSummaryActivity.this.isFinishing()) {
				progressDialog.dismiss();
			}
			
			// The dialog is closed first, whatever the outcome; codes other than 1 and -1 do
			// nothing more.
			switch(msg.what) {
				case -1:
					Constants.getToast(appContext, appContext.getString(R.string.faild), Toast.LENGTH_LONG);
					break;
				case 1:
					// obj is set only together with what = 1, so toString here receives the JSON
					// text.
					setTeamSummaryData(msg.obj.toString());
					break;
			}
		}
	};
	
	public void setTeamSummaryData(String strJson) {
		// Null or empty input does nothing; malformed JSON or a missing "content" key raises
		// JSONException, which is only logged and leaves the previous page in the WebView.
		if (strJson != null && !strJson.equals("")) {
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				
				String content = jsonObj.getString("content");
				// The content is passed through Constants.getNewsCss_1 and loaded as UTF-8 HTML
				// with an about:blank base URL.
				webView_content.loadDataWithBaseURL("about:blank", Constants.getNewsCss_1(content), "text/html", "utf-8", null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 创建进度框
	 * 
	 * @param message
	 */
	private void setProgressDialog(String message) {
		// Creates a dialog only when none exists, so a second call just updates the message and
		// style; cancelable lets Back close the dialog without stopping the fetch thread.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
