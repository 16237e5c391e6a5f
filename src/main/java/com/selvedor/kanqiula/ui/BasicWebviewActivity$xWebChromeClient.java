package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selvedor.kanqiula.R;

/**
 * Moves HTML5 fullscreen video into the activity's videoView. The view and its callback are kept
 * in the activity's customView and customViewCallback fields.
 */
public class BasicWebviewActivity$xWebChromeClient extends WebChromeClient {
	private Bitmap xdefaltvideo;
    private View xprogressvideo;
    final BasicWebviewActivity activity;

    public BasicWebviewActivity$xWebChromeClient(BasicWebviewActivity activity) {
        super();
        this.activity = activity;
    }
        
    @SuppressLint("NewApi")
	@Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    	// Fullscreen, landscape and the hidden WebView are applied before the check below. They
    	// also happen when a second view is refused.
    	activity.setStatusBarTranslucent(true);
    	activity.isPortrait.booleanValue();
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        activity.webView.setVisibility(View.GONE);
        // if a view already exists then immediately terminate the new one
        if (activity.customView != null) {
            callback.onCustomViewHidden();
            return;
        }
            
        activity.videoView.addView(view);
        activity.customView = view;
        activity.customViewCallback = callback;
        activity.videoView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onHideCustomView() {
        if (activity.customView == null)//不是全屏播放状态
            return;
    	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity.customView.setVisibility(View.GONE);
        // Remove the custom view from its container.
        activity.videoView.removeView(activity.customView);
        activity.customView = null;
        activity.videoView.setVisibility(View.GONE);
        // Tells the WebView that fullscreen has ended. This comes after the view is removed from
        // videoView.
        activity.customViewCallback.onCustomViewHidden();
        // Show the content view.
        activity.webView.setVisibility(View.VISIBLE);
        activity.setStatusBarTranslucent(false);
    }
    
    @Override
    public View getVideoLoadingProgressView() {
    	if (xprogressvideo == null) {
    		xprogressvideo = android.view.LayoutInflater.from(activity).inflate(R.layout.video_loading_progress,null);
        }
        return xprogressvideo;

    }
    
    @Override
    public void onProgressChanged(WebView view, int newProgress){
    	// Scales 0–100 to the window progress range of 0–10000, so 50 becomes 5000.
    	activity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
    }
}
