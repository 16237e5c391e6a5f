/*
 * Hosts a betting web page inside a fragment. onCreateView inflates the layout, configures the
 * WebView and loads fun_URL. The refresh button reloads whatever page the WebView currently shows.
 * onResume and onPause report page start and end to MobclickAgent.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.selvedor.kanqiula.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 娱乐：在WebView中打开彩票投注页(与完场直播页底部彩票图片打开的是同一个页面)，右上角按钮刷新。
 */
public class FunFragment extends Fragment {

	private WebView webView_content = null;
	private Button btn_refresh = null;

	private String fun_URL = "http://m.aicai.com/bet/zc.do?agentId=YOUR_AGENT_ID&vt=5";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewContainer = inflater.inflate(R.layout.fragment_fun, container, false);

		webView_content = (WebView) viewContainer.findViewById(R.id.fun_webview_content);
		btn_refresh = (Button) viewContainer.findViewById(R.id.fun_btn_refresh);

		// 启用JavaScript，页面内的链接仍在这个WebView中打开
		webView_content.getSettings().setJavaScriptEnabled(true);
		// SINGLE_COLUMN lays the page content out in one column that fits the view's width.
		webView_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView_content.setWebViewClient(new WebViewClient());
		webView_content.loadUrl(fun_URL);

		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// reload repeats the current page, which may differ from fun_URL after the user
				// has followed links.
				webView_content.reload();
			}
		});

		return viewContainer;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
