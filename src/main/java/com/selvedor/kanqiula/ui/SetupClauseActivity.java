/*
 * Shows the terms page bundled in the app assets in a WebView with JavaScript on, zoom off and a
 * single-column layout. On resume it applies the shared keep-screen-on preference, and it clears
 * that flag on pause. btn_onClick closes the screen when the return button is clicked.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selvedor.kanqiula.R;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SetupClauseActivity extends BaseActivity {

	private WebView webView_content = null;
	private SharedPreferences sharedPreferences = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_clause);
		webView_content = (WebView)findViewById(R.id.clause_webview_content);
		
		// 启用JavaScript，关闭缩放，单列布局
		webView_content.getSettings().setJavaScriptEnabled(true);
		webView_content.getSettings().setSupportZoom(false);
		webView_content.getSettings().setBuiltInZoomControls(false);
		webView_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The font size is in the WebView's own size units. It applies where the page sets no size
		// of its own.
		webView_content.getSettings().setDefaultFontSize(14);
		
		// 加载asset中的本地文件
		webView_content.loadUrl("file:///android_asset/clause.html");
		
		// Opened after the page load starts. onCreate always completes before onResume reads it.
		sharedPreferences = this.getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SetupClauseActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
		
		// Keeps the screen on only when flag_screen equals "screen", as the settings toggle stores
		// it.
		if(sharedPreferences.getString("flag_screen", "").equals("screen")){
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SetupClauseActivity");
		MobclickAgent.onPause(this);
		// Clearing on pause keeps the flag from outliving this screen. onResume restores it.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	public void btn_onClick(View view){
		switch(view.getId()){
		case R.id.clause_btn_return:
			// Closes with a right-slide animation back to the previous screen.
			this.finish();
			overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
			this.finish();
			break;
		}
	}
}
