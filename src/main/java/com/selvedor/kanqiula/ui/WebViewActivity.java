/*
 * Opens the "url" extra in a WebView under a title bar showing the "content" extra. For a normal
 * launch, it first copies the app's HTTP client cookies into the WebView's cookie store, so pages
 * on the app's server see the same session. When "from" is "ad", the title bar is hidden and back
 * opens MainActivity before closing. Links inside the page open in the same WebView, and the
 * history, form data and cache are cleared both on setup and on destroy.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.http.client.HttpClientManager;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 网页
 */
public class WebViewActivity extends BaseActivity {

	WebView webView;
	private LinearLayout backLayout;
	private View titleBar;
	String content;
	TextView titleText;
	private String pageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.web_view);
		content = getIntent().getStringExtra("content");
		pageUrl = getIntent().getStringExtra("url");
		initTitleBar();
		initWebView();

		// Any value other than "ad", including a missing extra, takes the cookie path.
		if (!"ad".equals(getIntent().getStringExtra("from"))) {
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			List<Cookie> cookies = HttpClientManager.getInstance().getCookieStore().getCookies();
			
			// Clears the old cookies first, so the WebView holds only the client's current
			// cookies.
			cookieManager.removeAllCookie();
			
			int size = cookies.size();
			for (int i = 0; i < size; i++) {
				// Only name=value is copied, set against one fixed server address; the cookies'
				// own domain, path and expiry are not carried over.
				cookieManager.setCookie("http://server.example", cookies.get(i).getName() + "=" +
					cookies.get(i).getValue());
			}
			// Flushes the cookies before loadUrl, so the first request already carries them.
			CookieSyncManager.getInstance().sync();
		} else {
			titleBar.setVisibility(View.GONE);
		}

		webView.loadUrl(pageUrl);
	}

	View.OnClickListener clickListener = new WebViewClickListener(this);

	private void initTitleBar() {
		titleBar = findViewById(R.id.title_bar);
		titleText = (TextView) findViewById(R.id.title_content);
		backLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleText.setText(content);
		backLayout.setOnClickListener(clickListener);
	}

	@Override
	public void onBackPressed() {
		// An ad screen returns to MainActivity, since it may be the only screen open; in both
		// cases this one then finishes.
		if ("ad".equals(getIntent().getStringExtra("from"))) {
			Intent intent = new Intent();
			intent.setClass(WebViewActivity.this, MainActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		WebSettings ws = webView.getSettings();
		ws.setBuiltInZoomControls(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		ws.setGeolocationEnabled(true);
		ws.setGeolocationDatabasePath(getFilesDir().getPath());
		ws.setDomStorageEnabled(true);
		ws.setDatabaseEnabled(true);
		ws.setPluginState(WebSettings.PluginState.ON);
		// LOAD_NO_CACHE together with clearWebData makes each visit fetch the page again.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new Callback(this));
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		clearWebData();
	}

	private void clearWebData() {
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so the WebView is stopped and destroyed while the activity
		// is still being torn down.
		this.releaseWebView();
		super.onDestroy();
	}

	public void releaseWebView() {
		if (webView != null) {
			clearWebData();
			webView.stopLoading();
			webView.destroy();
			webView.removeAllViews();
			// Nulling the field makes a second call do nothing.
			webView = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/** 页面里的链接在本页打开 */
	static class Callback extends WebViewClient {
		Callback(WebViewActivity activity) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this WebView and returns true, so no other app is asked to open
			// it.
			view.loadUrl(url);
			return true;
		}
	}

	static class WebViewClickListener implements View.OnClickListener {
		private final WebViewActivity activity;

		WebViewClickListener(WebViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Goes through onBackPressed so the back button in the title bar follows the same ad
			// rule as the system back key.
			activity.onBackPressed();
		}
	}
}
