/*
 * Shows a WebView in one of two modes chosen by the "from" intent extra: 1 plays live streams and
 * 2 shows a news article with a comment bar. Each mode finds its own views, applies the shared
 * WebView settings and attaches xWebChromeClient. It then starts a task whose onSuccess fills the
 * page: GetLiveDetail stores the sources in AppDataStore and opens the first one, and
 * GetNewsDetail renders the article and shows its comment count. The static nested listeners keep
 * a reference to the activity and act on its fields, so commentPopup, commentEdit and sourcePopup
 * must already be built when their events arrive. The back key closes full-screen video first,
 * then steps back through WebView history, and only then finishes the activity.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.adapter.LiveListAdapter;
import com.selvedor.kanqiula.dialog.XSHAlertDialog;
import com.selvedor.kanqiula.response.AddCommentResponse;
import com.selvedor.kanqiula.response.LiveResponse;
import com.selvedor.kanqiula.response.NewsDetailResponse;
import com.selvedor.kanqiula.task.AddCommentTask;
import com.selvedor.kanqiula.task.LiveTask;
import com.selvedor.kanqiula.task.NewsDetailTask;
import com.selvedor.kanqiula.utils.DensityUtil;
import com.selvedor.kanqiula.utils.KeyboardUtils;
import com.selvedor.kanqiula.utils.ListViewUtil;
import com.selvedor.kanqiula.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class BasicWebviewActivity extends BaseTwoActivity{
	private TextView titleText;
	TextView commentText;
	private ImageView commentIcon;
	TextView inputText;
	private TextView sendText;
	private LinearLayout titleLeftLayout;
	private View titleBar;
	private FrameLayout webFrame;
	private RelativeLayout rootLayout;
	
    private LinearLayout closeLayout;
    LinearLayout sourceLayout;
    TextView sourceText;
    private ListView sourceListView;
    
    private LiveListAdapter sourceAdapter;
        
    // Holds the full-screen view that the chrome client supplies; it is visible only while
    // customView is set.
    FrameLayout videoView;
    // Non-null exactly while a full-screen view is shown; isCustomViewShowing, onKeyDown and
    // onHideCustomView all test it.
    View customView;
    // Callback that came with customView; onHideCustomView calls it after taking the view out of
    // videoView.
    WebChromeClient.CustomViewCallback customViewCallback;
    WebView webView;
    private BasicWebviewActivity.xWebChromeClient chromeClient;
    
    // Built on the first showCommentPopup call and reused afterwards; commentEdit is assigned at
    // the same moment, so the send and back handlers rely on the popup having been shown once.
    PopupWindow commentPopup;
    // Replaced by a new popup on every showSourcePopup call, so the touch interceptor and item
    // listener always dismiss the latest one.
    PopupWindow sourcePopup;
    private ImageView backIcon;
    private ImageView okIcon;
    EditText commentEdit;
	
    protected View contentView = null;
    private WebChromeClient.CustomViewCallback pendingCallback = null;
	protected String extraId = null;
    protected String extraTitle = null;
    
    protected boolean loading = false;
    protected boolean refreshed = false;
    protected boolean extraFlag = false;
    XSHAlertDialog alertDialog = null;
    private String pageTag;
    // Null until GetNewsDetail succeeds; the comment-list and send click handlers check it and do
    // nothing while it is missing.
    NewsDetailResponse.NewsDetail newsDetail;
    // 1 selects the live layout, 2 the news layout, and the default is 0 when the extra is absent.
    private int fromType;
    // Updated by onConfigurationChanged; an orientation that is neither landscape nor portrait
    // leaves it unchanged.
    Boolean isPortrait = true;
    // A single listener shared by every clickable view; it dispatches on the view id.
    View.OnClickListener clickListener = new WebviewClickListener(this);
    // Bound to the main looper; it handles no messages and keeps no reference to the activity.
    final Handler handler = new WebviewHandler(this);
    
    @Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle data = msg.getData();
		int what = msg.what;
	}
	
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The mode is read before any layout is set, because each branch inflates a different
        // layout with different view ids.
        super.onCreate(savedInstanceState);
        fromType = this.getIntent().getIntExtra("from", 0);
        if(fromType == 1){
	    	setContentView(R.layout.live);
	        initLiveViews();
	        initWebSettings();
	        chromeClient = new BasicWebviewActivity.xWebChromeClient(this);
	        webView.setWebChromeClient(chromeClient);
	        webView.setWebViewClient(new LiveWebViewClient(this));
	        // Wide viewport is turned on only in live mode, after initWebSettings has run.
	        webView.getSettings().setUseWideViewPort(true);
	        // The live load shows a progress dialog (true); the news load below passes false.
	        loadLiveDetail(true, this.getIntent().getStringExtra("id"));
        }else if(fromType == 2){
        	setContentView(R.layout.layr_webview);
	        initNewsViews();
	        initWebSettings();
	        chromeClient = new BasicWebviewActivity.xWebChromeClient(this);
	        webView.setWebChromeClient(chromeClient);
	        webView.setWebViewClient(new NewsWebViewClient(this));
        }
        // The news request starts only after the chrome and web clients are attached, so the HTML
        // that onSuccess loads is handled by them.
        if(fromType == 2){
        	loadNewsDetail(false, this.getIntent().getStringExtra("id"));
        }
    }
	
	private void initNewsViews(){
		// These ids exist only in layr_webview; in live mode titleText, commentText and
		// commentIcon stay null, so refreshCommentCount works only in news mode.
		titleText = (TextView) findViewById(R.id.title_content);
		commentIcon = (ImageView) findViewById(R.id.comment_iv);
		commentText = (TextView) findViewById(R.id.comment);
		inputText = (TextView) findViewById(R.id.input_sms);
		sendText = (TextView) findViewById(R.id.send_sms);
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleBar = findViewById(R.id.title_bar);
	    webFrame = (FrameLayout) findViewById(R.id.web_fl);
	    rootLayout = (RelativeLayout) findViewById(R.id.mRLayout);
	    webView = (WebView) findViewById(R.id.webview);
		
		titleText.setText("详情");
		titleLeftLayout.setOnClickListener(clickListener);
		commentIcon.setOnClickListener(clickListener);
		commentText.setOnClickListener(clickListener);
		
		// "写跟帖"
		inputText.setOnTouchListener(new WebviewInputTouchListener(this));
	}
	
	 // Dims the activity window to half opacity while the popup is open;
	 // WebviewCommentDismissListener restores it to 1. The focusable PopupWindow lets commentEdit
	 // take keyboard input.
	 void showCommentPopup(View parent) {
			if (commentPopup == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialog = layoutInflater.inflate(R.layout.comment_dialog, null);
				backIcon = (ImageView) dialog.findViewById(R.id.back);
				okIcon = (ImageView) dialog.findViewById(R.id.ok);
				commentEdit = (EditText) dialog.findViewById(R.id.write_comment);
				okIcon.setOnClickListener(clickListener);
				backIcon.setOnClickListener(clickListener);
				commentPopup = new PopupWindow(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			} 
			
			// These settings and both listeners are applied again on every show, including when
			// the popup is reused.
			commentPopup.setFocusable(true);
			commentPopup.setOutsideTouchable(false);
			commentPopup.setBackgroundDrawable(new BitmapDrawable());
			commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			commentPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			commentPopup.setOnDismissListener(new WebviewCommentDismissListener(this));
			commentPopup.setTouchInterceptor(new WebviewCommentTouchInterceptor(this));
			setWindowAlpha(Float.valueOf("0.5"));
		}

	void showSourcePopup(View parent) {
		if (sourcePopup != null) {
			sourcePopup = null;
		} 
		// Each call inflates a fresh list whose items come from AppDataStore's live sources, with
		// the entry matching sourceText's current text marked as current.
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialog = layoutInflater.inflate(R.layout.live_source, null);
		sourceListView = (ListView) dialog.findViewById(R.id.lv);
		sourceAdapter = new LiveListAdapter(this);
		sourceListView.setAdapter(sourceAdapter);
		sourceAdapter.setCurrentSource(sourceText.getText().toString());
		sourceAdapter.updateData(AppDataStore.getInstance().getLiveSources());
		ListViewUtil.setListViewHeight(sourceListView, 0);
		sourceAdapter.notifyDataSetChanged();
	    sourceListView.setOnItemClickListener(new LiveSourceItemClickListener(this));
		// The measured size of the inflated layout plus the list height gives the offset used to
		// place the popup above the anchor.
		int maxWidth = dialog.getMeasuredWidth();
		int maxHeight = dialog.getMeasuredHeight()+ListViewUtil.getListViewHeight(sourceListView, 0);
		// The popup is as wide as the anchor view, so it lines up with the source button.
		sourcePopup = new PopupWindow(dialog, parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		sourcePopup.setFocusable(true);
		sourcePopup.setOutsideTouchable(false);
		sourcePopup.setBackgroundDrawable(new BitmapDrawable());
		sourcePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Example: with the anchor's top at y = 1600, maxHeight = 500 and dpToPx(20) returning 60,
		// the popup is placed at y = 1600 - 500 - 60 = 1040.
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// place the popup above the anchor view
		sourcePopup.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - maxWidth/2, (location[1]-maxHeight-DensityUtil.dpToPx(20, this)));
		sourcePopup.setOnDismissListener(new LiveSourceDismissListener(this));
		sourcePopup.setTouchInterceptor(new LiveSourceTouchInterceptor(this));
		setWindowAlpha(Float.valueOf("0.5"));
	}
	
	private void initLiveViews(){
		// These ids come from the live layout; initWebSettings finds webView again, so the two
		// lookups must resolve to the same view.
		webView = (WebView) findViewById(R.id.webview);
		sourceLayout = (LinearLayout) findViewById(R.id.source_ll);
		closeLayout = (LinearLayout) findViewById(R.id.close);
		sourceText = (TextView) findViewById(R.id.source);
		sourceLayout.setOnClickListener(clickListener);
		closeLayout.setOnClickListener(clickListener);
	}

    // Shared by both modes; it also finds videoView, which the chrome client needs for full-screen
    // video.
    @SuppressLint("NewApi")
    private void initWebSettings(){
        videoView = (FrameLayout) findViewById(R.id.video_view);
        webView = (WebView) findViewById(R.id.webview);
        android.webkit.WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        // This algorithm is replaced by SINGLE_COLUMN further down, so only the later call takes
        // effect.
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);

        // enable navigator.geolocation
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(getFilesDir().getPath());
        
        // enable Web Storage: localStorage, sessionStorage
        settings.setDomStorageEnabled(true);
        settings.setPluginState(android.webkit.WebSettings.PluginState.ON);
        // Pages always load from the network and never from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.supportMultipleWindows();
        // Starting each page with empty history makes goBack return false on the first page, so
        // the back key closes the activity.
        clearWebCache();
    }
    
    // Also called from destroyWebView, so history, form data and cache files are cleared both at
    // setup and at teardown.
    private void clearWebCache(){
    	webView.clearHistory();//清除历史记录
    	webView.clearFormData();//清除自动完成填充的表格数据
    	webView.clearCache(true);//清除当前WebView加载时存储的缓存文件
    }
    // The WebView is torn down before super.onDestroy runs, while the window still contains it.
    @Override
    protected void onDestroy() {
        destroyWebView();
        super.onDestroy();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        webView.saveState(outState);
    }

    // Back is handled in this order: close full-screen video, step back in page history, then
    // finish. Only the first case returns true; every other path, including any non-back key,
    // returns false.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	LogUtils.d("BasicWebviewActivity... onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isCustomViewShowing()) {
                hideCustomView();
                return true;
            } else {
                if(!goBack()){
                	LogUtils.d("BasicWebviewActivity... onKeyDown  "+refreshed);
                	// A result is set only when pageTag is "MyLottery" and refreshed is true; the
                	// "isrefersh" extra is added to the intent that started this activity.
                	if("MyLottery".equals(pageTag)&&refreshed){
                		LogUtils.d("BasicWebviewActivity... >>>>>>>>>>>>>>>");
                		Intent intent = getIntent();
                        intent.putExtra("isrefersh", true);
                        setResult(Activity.RESULT_OK, intent);
                	}
                    webView.stopLoading();
                    finish();
                }
            }
        }
        return false;
    }
    
    // True only between onShowCustomView storing a view and onHideCustomView clearing it.
    public boolean isCustomViewShowing() {
        return customView != null;
    }
    
    // Delegates to the chrome client, which does nothing when no full-screen view is set.
    public void hideCustomView() {
    	chromeClient.onHideCustomView();
    }
    
    // Returns false when there is no history entry, which tells onKeyDown to finish instead.
    public boolean goBack(){
    	LogUtils.d("BasicWebviewActivity... + goBack");
        boolean goBackFlg = webView.canGoBack();
        if(goBackFlg){
        	webView.goBack();
        }
        return goBackFlg;
    }
    
    // Because webView is nulled afterwards, repeat calls do nothing, and the detail tasks' webView
    // == null checks skip results that arrive after teardown.
    public void destroyWebView(){
        if(webView!=null){
            clearWebCache();
            webView.stopLoading();
            webView.destroy();
            webView.removeAllViews();
            webView=null;
        }
    }
    
    public void loadUrl(String url){
    	LogUtils.d(url);
        webView.loadUrl(url);
    }
    
    // Looks up a public no-argument WebView method by name and calls it on webView; a missing or
    // failing method is only logged, and a null webView makes the call a no-op.
    private void callWebViewMethod(String functionName) {
        if (webView != null) {
            Class<WebView> webViewClass = WebView.class;
            Method method;
            try {
                method = webViewClass.getMethod(functionName);
                method.invoke(webView);
            } catch (NoSuchMethodException e) {
                Log.i("No such method: " + functionName, e.toString());
            } catch (IllegalAccessException e) {
                Log.i("Illegal Access: " + functionName, e.toString());
            } catch (InvocationTargetException e) {
                Log.d("Invocation Target Exception: " + functionName, e.toString());
            }
        }            
    }

    @Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
            // WebView.onResume is called directly and then again by reflection under the same
            // name. resumeTimers and pauseTimers act on JavaScript timers for every WebView in the
            // process, not only this one.
            webView.onResume();
            callWebViewMethod("onResume");
            webView.resumeTimers();
	}

	@Override
	protected void onPause() {
		super.onPause();
            webView.onPause();
            callWebViewMethod("onPause");
            webView.pauseTimers();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is not applied: the page keeps the mode and id it was created with.
		super.onNewIntent(intent);
	}
    
	private void loadNewsDetail(boolean doRefresh, String id){
    	// The activity is passed both as the task's Context and as the target that onSuccess
    	// updates.
    	new GetNewsDetail(this, this, doRefresh, id).execute(new Void[0]);
    }
    
    private void loadLiveDetail(boolean doRefresh, String id){
    	new GetLiveDetail(this, this, doRefresh, id).execute(new Void[0]);
    }
	
	// Static, so it can be called without an activity instance; the task's onSuccess only shows a
	// toast and does not update the comment count.
	public static void submitComment(Context context, boolean doRefresh, String id, int type, String text){
    	new SubmitComment(context, doRefresh, id, type, text).execute(new Void[0]);
    }
    
    final void refreshCommentCount(){
    	// Requires newsDetail to be set and the news views to be found; GetNewsDetail calls it
    	// right after assigning newsDetail.
    	commentText.setVisibility(View.VISIBLE);
    	commentIcon.setVisibility(View.VISIBLE);
    	commentText.setText(newsDetail.comment_num+"");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {  
        Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);  
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  
            Log.i("webview", "   现在是横屏1");
            isPortrait = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {  
            Log.i("webview", "   现在是竖屏1");
            isPortrait = true;             
        }    
    }
    
    // true hides the system bars and makes the window full screen and unbounded, used while video
    // is full screen; false reverses each step and is called from onHideCustomView.
    @SuppressLint("NewApi")
	void setStatusBarTranslucent(boolean enabled){
    	if(enabled){
    		hideSystemUI(webView);
    		WindowManager.LayoutParams attrs = getWindow().getAttributes();
    		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
    		getWindow().setAttributes(attrs);
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    	}else{
    		showSystemUI(webView);
    		WindowManager.LayoutParams attrs = getWindow().getAttributes();
    		attrs.flags &=~WindowManager.LayoutParams.FLAG_FULLSCREEN;   
    		getWindow().setAttributes(attrs);
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    	}
    }
    
    @SuppressLint("NewApi")
	public static void hideSystemUI(View view) {
        // With IMMERSIVE_STICKY, a swipe brings the bars back only briefly, and they hide again on
        // their own.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        view.setSystemUiVisibility(flags);
        
    }
    @SuppressLint("NewApi")
	public static void showSystemUI(View view) {
        // The layout flags stay set, so the content keeps its full-screen layout while the bars
        // are shown again and does not jump.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
             | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
             | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN; 
        view.setSystemUiVisibility(flags);
    }
    
    /**
     * 设置窗口背景透明度
     */
    public void setWindowAlpha(float alpha) {
	   // Only the activity window is dimmed; popups are separate windows, so a value of 0.5 leaves
	   // the open popup fully opaque against a dimmed page.
	   WindowManager.LayoutParams params = getWindow().getAttributes();
	   params.alpha = alpha;
	   getWindow().setAttributes(params);
    }

	// Routes the WebView's full-screen video requests into the activity's videoView and reports
	// page load progress in the window title bar.
	public static class xWebChromeClient extends WebChromeClient {
		private Bitmap xdefaltvideo;
	    private View xprogressvideo;
	    final BasicWebviewActivity activity;

	    public xWebChromeClient(BasicWebviewActivity activity) {
	        super();
	        this.activity = activity;
	    }
        
	    @SuppressLint("NewApi")
		@Override
	    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
	    	// Full screen, landscape and hiding the WebView all happen before the duplicate check,
	    	// so a second request while one is shown still applies them and has its own callback
	    	// told to hide at once.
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
    
	    /**
	     * Always returns to portrait rather than to the previous orientation, and runs the stored
	     * callback only after the view has been removed and customView cleared.
	     */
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
	        activity.customViewCallback.onCustomViewHidden();
	        // Show the content view.
	        activity.webView.setVisibility(View.VISIBLE);
	        activity.setStatusBarTranslucent(false);
	    }
    
	    @Override
	    public View getVideoLoadingProgressView() {
	    	// The progress view is inflated once on first request and returned again on later
	    	// requests.
	    	if (xprogressvideo == null) {
	    		xprogressvideo = android.view.LayoutInflater.from(activity).inflate(R.layout.video_loading_progress,null);
	        }
	        return xprogressvideo;

	    }
    
	    @Override
	    public void onProgressChanged(WebView view, int newProgress){
	    	// The window progress scale runs from 0 to 10000, so a WebView progress of 50 becomes
	    	// 5000.
	    	activity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
	    }
	}

	static class WebviewHandler extends Handler {
		WebviewHandler(BasicWebviewActivity activity) {
			super(Looper.getMainLooper());
		}
	}

	/** 标题返回、评论数（打开评论列表）、评论框的返回和发送、直播源选择和关闭 */
	static class WebviewClickListener implements View.OnClickListener {
		private final BasicWebviewActivity activity;

		WebviewClickListener(BasicWebviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Title back and live close both finish the activity. An empty or whitespace-only
			// comment shows a toast and keeps the popup open. Otherwise the text is sent as type 1
			// when newsDetail exists, and the field is cleared and the popup closed in either
			// case.
			switch (v.getId()) {
			case R.id.title_left_layout:
			case R.id.close:
				activity.finish();
				break;
			case R.id.comment_iv:
			case R.id.comment:
				if (activity.newsDetail != null) {
					activity.startActivity(new Intent(activity, CommentListActivity.class).putExtra("id", activity.newsDetail.id).putExtra("type", 1));
				}
				break;
			case R.id.back:
				activity.commentPopup.dismiss();
				break;
			case R.id.ok:
				String text = activity.commentEdit.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					Toast.makeText(activity, "内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (activity.newsDetail != null) {
					submitComment(activity, true, activity.newsDetail.id, 1, text);
				}
				activity.commentEdit.setText("");
				activity.commentPopup.dismiss();
				break;
			case R.id.source_ll:
				activity.showSourcePopup(activity.sourceLayout);
				break;
			default:
				break;
			}
		}
	}

	static class WebviewInputTouchListener implements View.OnTouchListener {
		private final BasicWebviewActivity activity;

		WebviewInputTouchListener(BasicWebviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The popup is shown before the keyboard is requested, so commentEdit exists on the
			// very first tap. Returning true consumes every touch, so inputText never takes focus
			// itself.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.showCommentPopup(activity.inputText);
				KeyboardUtils.showKeyboard(activity, activity.commentEdit);
			}
			return true;
		}
	}

	static class WebviewCommentDismissListener implements PopupWindow.OnDismissListener {
		private final BasicWebviewActivity activity;

		WebviewCommentDismissListener(BasicWebviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			// Hides the keyboard and restores full window opacity after the dimming set in
			// showCommentPopup.
			KeyboardUtils.setKeyboardVisible(activity.commentEdit, false);
			activity.setWindowAlpha(1f);
		}
	}

	static class WebviewCommentTouchInterceptor implements View.OnTouchListener {
		private final BasicWebviewActivity activity;

		WebviewCommentTouchInterceptor(BasicWebviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only touches outside the popup close it; every other event returns false so the
			// popup's own views still receive it.
			if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				activity.commentPopup.dismiss();
				return true;
			}
			return false;
		}
	}

	static class LiveSourceDismissListener implements PopupWindow.OnDismissListener {
		private final BasicWebviewActivity activity;

		LiveSourceDismissListener(BasicWebviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			// Undoes the 0.5 dimming set in showSourcePopup.
			activity.setWindowAlpha(1f);
		}
	}

	static class LiveSourceTouchInterceptor implements View.OnTouchListener {
		private final BasicWebviewActivity activity;

		LiveSourceTouchInterceptor(BasicWebviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Closes the source popup on touches outside it and lets every other event pass
			// through.
			if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				activity.sourcePopup.dismiss();
				return true;
			}
			return false;
		}
	}

	/** 选中的直播源显示在按钮上并打开它的页面 */
	static class LiveSourceItemClickListener implements AdapterView.OnItemClickListener {
		private final BasicWebviewActivity activity;

		LiveSourceItemClickListener(BasicWebviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes the same AppDataStore list the adapter was given, so it stays
			// valid only while that stored list is not replaced with the popup open.
			LiveResponse.Live live = AppDataStore.getInstance().getLiveSources().get(position);
			activity.sourceText.setText(live.source);
			activity.loadUrl(live.url);
			activity.sourcePopup.dismiss();
		}
	}

	/** 页面里的链接在本页打开 */
	static class LiveWebViewClient extends WebViewClient {
		/**
		 * The activity argument is ignored. Returning true after loading the URL keeps every link
		 * navigation inside this WebView.
		 */
		LiveWebViewClient(BasicWebviewActivity activity) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	static class NewsWebViewClient extends LiveWebViewClient {
		/**
		 * Behaves exactly like LiveWebViewClient; it adds no behaviour of its own.
		 */
		NewsWebViewClient(BasicWebviewActivity activity) {
			super(activity);
		}
	}

	/** 直播源(match/live)：第一个源显示在按钮上并打开 */
	static class GetLiveDetail extends LiveTask {
		private final BasicWebviewActivity activity;

		GetLiveDetail(Context context, BasicWebviewActivity activity, boolean showDialog, String id) {
			super(context, showDialog, id);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(Object result) {
			// A null response or data, or a webView already destroyed, leaves everything
			// unchanged. An empty list is still stored but leaves the button text and the page
			// untouched.
			LiveResponse response = (LiveResponse) result;
			if (response == null || response.data == null || activity.webView == null) {
				return;
			}
			AppDataStore.getInstance().setLiveSources(response.data);
			if (!response.data.isEmpty()) {
				activity.sourceText.setText(response.data.get(0).source);
				activity.loadUrl(response.data.get(0).url);
			}
		}
	}

	/** 新闻详情(news/detail)：标题、时间和正文显示在网页里，评论数显示在下面 */
	static class GetNewsDetail extends NewsDetailTask {
		private final BasicWebviewActivity activity;

		GetNewsDetail(Context context, BasicWebviewActivity activity, boolean showDialog, String id) {
			super(context, showDialog, id);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(Object result) {
			// newsDetail is assigned before refreshCommentCount, which reads comment_num from it.
			// The page is built as "<h3>title</h3><p>publish_time</p>" followed by body, inserted
			// as raw HTML with no base URL.
			NewsDetailResponse response = (NewsDetailResponse) result;
			if (response == null || response.data == null || activity.webView == null) {
				return;
			}
			activity.newsDetail = response.data;
			activity.refreshCommentCount();
			activity.webView.loadDataWithBaseURL(null, "<h3>" + response.data.title + "</h3><p>" + response.data.publish_time + "</p>"
					+ response.data.body, "text/html", "utf-8", null);
		}
	}

	static class SubmitComment extends AddCommentTask {
		SubmitComment(Context context, boolean showDialog, String id, int type, String text) {
			super(context, showDialog, id, type, text);
		}

		@Override
		protected void onSuccess(AddCommentResponse result) {
			// Uses the application context for the toast rather than any activity context.
			Toast.makeText(AppContext.instance, "评论成功", Toast.LENGTH_SHORT).show();
		}
	}
}
