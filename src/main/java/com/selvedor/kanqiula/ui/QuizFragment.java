/*
 * Shows a match quiz web page inside a WebView and ties that WebView to the fragment's lifecycle.
 * onCreateView inflates the layout and configures the WebView. onActivityCreated then copies the
 * shared HTTP client's cookies into the WebView cookie store and loads the quiz URL for the host
 * activity's match id. setUserVisibleHint swaps the loading view for the page, after a 300 ms
 * delay the first time and at once on later visits. onDestroyView destroys the WebView and nulls
 * it out.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.network.http.HttpClientManager;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.utils.LoadingUtil;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class QuizFragment extends Fragment {
	/**
	 * Each newInstance call overwrites this static reference, so it holds only the most recently
	 * created fragment.
	 */
	private static QuizFragment instance;
	private View rootView;	
	
	WebView webView;

	/**
	 * Set true in onActivityCreated; until then setUserVisibleHint only records visibility and
	 * schedules nothing.
	 */
	boolean ready=false;

	LinearLayout loadingView;
	
	View contentView;
	
	MatchDetailFragmentActivity activity;
	
	public static QuizFragment newInstance() {
		instance = new QuizFragment();
		return instance;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = inflater
				.inflate(R.layout.match_quiz, container, false);
		// The WebView must be set up here because onActivityCreated, which runs after this, calls
		// loadUrl on it.
		initWebView();
		return rootView;
	}
	
	private void clearWebViewData(){
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseWebView();
	}

	/**
	 * Nulling the field makes a second call a no-op and lets DelayedLoadRunnable2 skip a WebView
	 * that is already destroyed.
	 */
	public void releaseWebView(){
		if(webView!=null){			
			clearWebViewData();
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
			webView=null;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a MatchDetailFragmentActivity, or this cast throws ClassCastException.
		this.activity=(MatchDetailFragmentActivity) getActivity();
		attached=true;		
		ready=true;
		
		// This local url hides the url field, which stays empty.
		String url = "http://api.sports.example/match/quiz?id=" + activity.getMatchId();

		// createInstance must run before CookieSyncManager.getInstance() is used for the sync
		// below.
		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		List<Cookie> cookiesList = HttpClientManager.getInstance().getCookieStore().getCookies();
		// 删除已有Cookie
		cookieManager.removeAllCookie();
		// 同步存在客户端的cookie
		for (int i = 0, size = cookiesList.size(); i < size; i++) {
			// Only name=value is copied, under the fixed host, so each source cookie's domain,
			// path and expiry are dropped. Because removeAllCookie ran first, the WebView ends up
			// holding only the client's cookies.
			cookieManager.setCookie("http://api.sports.example", cookiesList.get(i).getName() + "=" + cookiesList.get(i).getValue());
		}
		CookieSyncManager.getInstance().sync();
		
		
		
		webView.loadUrl(url);
	}

	@Override
    public void onResume() {
		 // resumeTimers and pauseTimers act on every WebView in the process, not only this one.
		 webView.onResume();
		 webView.resumeTimers();
		 super.onResume();
    }
	@Override
    public void onPause() {
		 webView.onPause();
		 webView.pauseTimers();
		super.onPause();
		
    }
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    if (isVisibleToUser) {
	    	if(ready){
	    		// Example: the first visible hint after ready posts the delayed show and sets
	    		// loadScheduled; a later hint shows content at once.
	    		if(!loadScheduled){
	    			this.createHandler().postDelayed(new DelayedLoadRunnable2(this), 300);
	    			loadScheduled=true;
	    		}else{
	    			LoadingUtil.showContent(loadingView, webView);
	    		}
	    	}
	    	visible=true;
	    }else{
	    	visible=false;
	    }
	}
	
	
	/**
	 * Never reset, so the delayed show happens at most once per fragment instance.
	 */
	boolean loadScheduled=false;
	boolean visible=false;
	
	
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })  
    private void initWebView() {
    	loadingView=(LinearLayout) rootView.findViewById(R.id.loading);
    	webView = (WebView) rootView.findViewById(R.id.webview); 
        WebSettings settings = webView.getSettings();  
        settings.setBuiltInZoomControls(false);  
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript  
        settings.setJavaScriptEnabled(true); 
        webView.setScrollBarStyle(0);//滚动条风格，为0就是不给滚动条留空间  
        // 启用地理定位  
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(rootView.getContext().getDir("databases", Context.MODE_PRIVATE).getPath());   
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // Exposed to page scripts as window.Android.
        webView.addJavascriptInterface(new JsBridge(this), "Android");
        webView.setWebChromeClient(new WebChromeClient());  
        webView.setWebViewClient(new QuizWebViewClient(this));    
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Clears history, form data and cache, so the page does not start from anything a previous
        // WebView left behind.
        clearWebViewData();
    } 
	    
    @Override
	public void onSaveInstanceState(Bundle outState) {
		// Skipped once releaseWebView has nulled the WebView.
		if(webView!=null){
			webView.saveState(outState);  
		}
	}
    
    @SuppressLint("HandlerLeak")
	private Handler createHandler(){
		// Each call makes a new UiHandler and replaces the stored one.
		handler=new UiHandler(this);
		return handler;
	}
	
	private Handler handler;
	
	private boolean attached=true;
	
	private boolean enabled=true;
	
	private String url="";
	

	static class UiHandler extends Handler {
		UiHandler(QuizFragment fragment) {
		}
	}

	/** 第一次可见时延时显示竞猜页 */
	static class DelayedLoadRunnable2 implements Runnable {
		final QuizFragment fragment;

		DelayedLoadRunnable2(QuizFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// The view may have been destroyed during the 300 ms delay.
			if (fragment.webView != null) {
				LoadingUtil.showContent(fragment.loadingView, fragment.webView);
			}
		}
	}

	/** 竞猜页里的链接仍在这个WebView中打开 */
	static class QuizWebViewClient extends WebViewClient {
		QuizWebViewClient(QuizFragment fragment) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the link here keeps navigation inside this WebView.
			view.loadUrl(url);
			return true;
		}
	}

	/** 竞猜页的 JavaScript 接口对象（window.Android） */
	static class JsBridge {
		JsBridge(QuizFragment fragment) {
		}
	}
}
