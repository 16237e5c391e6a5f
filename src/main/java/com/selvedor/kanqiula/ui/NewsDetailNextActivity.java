/*
 * Shows one news article in a WebView with a switchable comments tab, and lets a logged-in user
 * post, reply to, report or delete comments. Article fields either arrive in the launching Intent
 * (extra "flag" = "news") or are fetched by id ("detail"). Each network call runs on a plain
 * Thread and posts a Message code to newsDetailHandler, which dispatches on the main thread to the
 * matching set* parsing method. list_comment is shared with CommentListViewAdapter, and the field
 * flag decides whether a comment load replaces that list (0) or appends after the last loaded id.
 * Write actions first read "auth" from the "kanqiula" SharedPreferences and show a login prompt
 * when it is empty.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.Comment;
import com.selvedor.kanqiula.bean.News;
import com.selvedor.kanqiula.bean.User;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.BitmapCache;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.utils.CustomLinkMovementMethod;
import com.selvedor.kanqiula.widget.BouncyScrollViewTwo;
import com.selvedor.kanqiula.widget.PhotoPopupWindow;
import com.selvedor.kanqiula.widget.PullToRefershListViewNo;
import com.selvedor.kanqiula.widget.RelayoutDown;
import com.umeng.analytics.MobclickAgent;
import com.zkmm.adsdk.ZKMMAdView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the return, share, tab, send and share-to-publish
 * views, all routed through onClick by view id.
 */
@SuppressLint({ "NewApi", "HandlerLeak" }) @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class NewsDetailNextActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout news_detail_main=null;
	private LinearLayout layout_shade=null;
	private LinearLayout news_detail_layout_comment=null;
	private RelativeLayout btn_return,btn_share;
	private Button btn_content,btn_comment,btn_send;
	private Button checkBox_comment_sharetopublish;
	private TextView news_detail_txt_comment_share=null;
	private TextView txt_comment_Numbercount,txt_title,txt_date;
	private ZKMMAdView adView;
	private BouncyScrollViewTwo news_detail_bouncyScrollViewTwo;
	private PullToRefershListViewNo listview_comment;
	private WebView webView_content;
	private EditText edit_comment;
	// Same list object that CommentListViewAdapter holds, so changes made here appear in the list
	// after notifyDataSetChanged.
	private List<Comment> list_comment=new ArrayList<Comment>();
	private CommentListViewAdapter adapter_comment;
	private LayoutInflater inflater = null;
	private LinearLayout footer = null;
	// Comment load mode read by getCommentData and setCommentData: 0 requests from the start and
	// clears list_comment, a value above 0 adds since_id and appends the result.
	private int flag=0;
	// Entry mode from the Intent extra "flag": "news" means the article fields come as extras,
	// "detail" means they are fetched by id; setCommentData later sets "comment" so setData only
	// updates the comment count.
	private String flag_enter="";
	// Index into list_comment of the comment whose popup menu is open; read by the delete, reply
	// and report actions.
	private int positon_comment=0;
	private String data;
	public String nickName="";
	private String auth="";
	// Read by getSendCommentData, which adds syncpublish=1 to the post while it is true.
	private boolean flag_checkbox=false;//true   false未选中
	private News news = null;
	private SharedPreferences sharedPreferences;
	// Holds the launching Intent and is reused by the link handler and the report action, so
	// extras put on it earlier stay on it.
	private Intent intent=null;
	private ProgressDialog progressDialog = null;
	private AppContext appContext = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The banner width setting is applied before setContentView inflates the ad view. The
		// Intent must carry the "flag" extra; "id" falls back to 0 when absent. initFooter runs
		// before initViews because initViews attaches the footer to the list.
		super.onCreate(savedInstanceState);
		ZKMMAdView.setBannerMatchScreenWidth(true);
		setContentView(R.layout.activity_news_detail);
		sharedPreferences = getSharedPreferences("kanqiula",Context.MODE_PRIVATE);
		appContext = (AppContext) getApplicationContext();
		intent=new Intent();
		intent=getIntent();
		news=new News();
		flag_enter=intent.getStringExtra("flag");
		// In "news" mode every display field comes from extras, so setData can render without a
		// request.
		if(flag_enter.equals("news")){
			news.setTitle(intent.getStringExtra("title"));
			news.setOriginal(intent.getStringExtra("original"));
			news.setDate_publish(intent.getStringExtra("date_publish"));
			news.setCommentcount(intent.getStringExtra("commentcount"));
			news.setAuthor(intent.getStringExtra("author"));
			news.setContent(intent.getStringExtra("content"));		
		}
		news.setId(intent.getIntExtra("id", 0));
		initFooter();
		initViews();
		
	}
	public void onResume() { 
		// Re-reads the keep-screen-on preference on every return to the foreground: the value
		// "screen" sets FLAG_KEEP_SCREEN_ON, anything else, including a missing key, clears it;
		// the keyboard is then hidden if a view holds focus.
		super.onResume(); 
		MobclickAgent.onPageStart("NewsDetailNextActivity");
		MobclickAgent.onResume(this); 
		String flag_screen=sharedPreferences.getString("flag_screen", "");
		if(flag_screen.equals("screen")){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		imm=(InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && getCurrentFocus()!=null) { 
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}  
	public void onPause() { 
		super.onPause(); 
		MobclickAgent.onPageEnd("NewsDetailNextActivity"); 
		MobclickAgent.onPause(this);
		// Cleared on pause so the flag applies only while this page is visible; onResume sets it
		// again when the preference asks for it.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissed here so the spinner does not outlive the activity window.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	// Builds the "load more" footer. A click sets flag to 1 and appends the next page, but does
	// nothing while layout_shade is visible, which onGlobalLayout uses to mark the keyboard as
	// open.
	public void initFooter(){
		inflater = LayoutInflater.from(this);
		footer = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_footer,null);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				if(layout_shade.getVisibility()!=View.VISIBLE){
					flag=1;
					getCommentData();
				}				
			}
		});
	}
	@SuppressLint({ "SetJavaScriptEnabled", "WrongViewCast" })
	public void initViews(){
		// Binds views and listeners, configures the WebView, attaches footer and adapter, then
		// starts content loading according to flag_enter.
		news_detail_main=(RelativeLayout)findViewById(R.id.news_detail_main);
		layout_shade=(LinearLayout)findViewById(R.id.news_detail_layout_shade);
		news_detail_layout_comment=(LinearLayout)findViewById(R.id.news_detail_layout_comment);
		btn_return=(RelativeLayout)findViewById(R.id.news_detail_btn_return);
		btn_share=(RelativeLayout)findViewById(R.id.news_detail_btn_share);
		btn_comment=(Button)findViewById(R.id.news_detail_btn_comment);
		btn_content=(Button)findViewById(R.id.news_detail_btn_content);
		btn_send=(Button)findViewById(R.id.news_detail_btn_send);
		edit_comment=(EditText)findViewById(R.id.news_detail_eidt_comment);
		checkBox_comment_sharetopublish=(CheckBox)findViewById(R.id.news_detail_checkbox_sharetopublish);
		news_detail_txt_comment_share=(TextView)findViewById(R.id.news_detail_txt_comment_share);
		txt_comment_Numbercount=(TextView)findViewById(R.id.news_detail_txt_comment_Numbercount);
		txt_title=(TextView)findViewById(R.id.news_detail_txt_title);
		txt_date=(TextView)findViewById(R.id.news_detail_txt_date);
		adView =(ZKMMAdView)findViewById(R.id.adView);
		news_detail_bouncyScrollViewTwo=(BouncyScrollViewTwo)findViewById(R.id.news_detail_bouncyScrollViewTwo);
		webView_content=(WebView)findViewById(R.id.news_detail_webview_content);
		listview_comment=(PullToRefershListViewNo)findViewById(R.id.news_detail_listview_comment);
		// The comment bar consumes every touch so taps on it do not reach the views underneath.
		news_detail_layout_comment.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});
		edit_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Shows remaining characters out of 140 from the untrimmed length: 25 typed
				// characters show "115", and more than 140 shows a negative number. The send check
				// uses the trimmed length instead.
				txt_comment_Numbercount.setText(140-(edit_comment.getText().toString()).length()+"");
			}
		});
		news_detail_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){  
			@Override
			public void onGlobalLayout() {  
				// Keyboard detection: root view height minus this layout's height. With a root of
				// 1920 and the layout shrunk to 1200 the difference is 720, above 100, so the
				// keyboard counts as open: shade, counter and share toggle are shown and
				// RelayoutDown.flag becomes 1; at 100 or less they are hidden and the flag returns
				// to 0.
				int heightDiff = news_detail_main.getRootView().getHeight() - news_detail_main.getHeight();
				if (heightDiff>100) { 
					layout_shade.setVisibility(View.VISIBLE);
					RelayoutDown.flag=1;
					checkBox_comment_sharetopublish.setVisibility(View.VISIBLE);
					txt_comment_Numbercount.setVisibility(View.VISIBLE);
					news_detail_txt_comment_share.setVisibility(View.VISIBLE);
				} else {  
					layout_shade.setVisibility(View.GONE);
					RelayoutDown.flag=0;
					checkBox_comment_sharetopublish.setVisibility(View.GONE);
					txt_comment_Numbercount.setVisibility(View.GONE);
					news_detail_txt_comment_share.setVisibility(View.GONE);
				}  
			}  
		});
		news_detail_bouncyScrollViewTwo.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the article area hides the keyboard, and the result of
				// hideSoftInputFromWindow is returned as the consumed flag for the touch.
				imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		btn_return.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		btn_content.setOnClickListener(this);	
		btn_send.setOnClickListener(this);
		checkBox_comment_sharetopublish.setOnClickListener(this);
		// JavaScript on, zoom off, and SINGLE_COLUMN fits the article to the screen width.
		webView_content.getSettings().setJavaScriptEnabled(true);
		webView_content.getSettings().setSupportZoom(false);
		webView_content.getSettings().setBuiltInZoomControls(false);
		webView_content.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webView_content.setWebViewClient(client);
		adapter_comment=new CommentListViewAdapter(this, list_comment);
		// The footer is added before setAdapter, which older ListView versions require.
		listview_comment.addFooterView(footer);
		listview_comment.setAdapter(adapter_comment);
		listview_comment.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwards both scroll callbacks to the pull-to-refresh list's own handlers, then
				// hides the keyboard when scrolling starts or stops.
				listview_comment.onScrollStateChanged(view, scrollState);
				imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listview_comment.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		listview_comment.setOnRefreshListener(new PullToRefershListViewNo.OnRefreshListener() {
			public void onRefresh() {
				// Pull-to-refresh reloads comments from the first page.
				flag=0;
				getCommentData();
			}
		});
		listview_comment.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
					setOnItemCliCKListener(position, view);
			}				
		});
		// Any other flag value starts no load here.
		if(flag_enter.equals("news")){
			setData();		
		}else if(flag_enter.equals("detail")){
			getSinglenewsData();
		}
	}
	public void setOnItemCliCKListener(int postion_onCLick,View view){
		// Handles a tap on a comment row. The position is one above the list index, so a tap
		// reported as 3 opens the menu for list_comment[2]. Nothing happens while the keyboard
		// shade is visible, and an empty auth shows the login prompt. The popup offers delete when
		// the comment's user id equals the stored "id" and reply/report otherwise; flag_pop
		// records which menu is open.
		imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		if(layout_shade.getVisibility()!=View.VISIBLE){
			auth = sharedPreferences.getString("auth", "");
			if(auth.equals("")){
				getDialog();
			}else{
				positon_comment=postion_onCLick-1;
				if(list_comment.get(postion_onCLick-1).getUser()!=null&&list_comment.get(postion_onCLick-1).getUser().getUser_id()==sharedPreferences.getInt("id", 0)){
					flag_pop="user_myself";
					menuWindow = new PhotoPopupWindow(NewsDetailNextActivity.this, itemsOnClick,"user_myself");
					menuWindow.showAtLocation(findViewById(R.id.news_detail_main),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
				}else{
					flag_pop="user_other";
					menuWindow = new PhotoPopupWindow(NewsDetailNextActivity.this, itemsOnClick,"user_other");
					menuWindow.showAtLocation(findViewById(R.id.news_detail_main),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		}
	}
	/**
	 * 删除评论
	 */
	public void getRemovecommentData() {
		// Posts auth and the id of list_comment[positon_comment] on a background thread. A null
		// response becomes code -1, any body becomes code 4, and the handler reloads the list only
		// when that body contains "ok".
		Thread thread = new Thread(){
		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			auth = sharedPreferences.getString("auth", "");
			map.put("auth", auth);
			map.put("comment_id",list_comment.get(positon_comment).getId()+"");
			String resultJson = new HttpHelper().connectPost("http://api.footballapp.example/api/v2/removenewscomment/",map);
			Message msg = new Message();
			if (resultJson == null) {
				msg.what = -1;
			} else {
				msg.what = 4;				
				msg.obj = resultJson;
			}
			newsDetailHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	public void setData(){
		// In "comment" mode only the tab's comment count is refreshed, leaving title, date and
		// WebView as they are. Otherwise it renders title, source plus converted publish time, and
		// the article HTML wrapped by Constants.getNewsCss with about:blank as base URL. A
		// ParseException on the date leaves the date text unset while the rest still renders.
		if(flag_enter.equals("comment")){
			btn_comment.setText(getResources().getString(R.string.comment)+"("+news.getCommentcount()+")");
		}else{
			txt_title.setText(news.getTitle());
			try {
				txt_date.setText(news.getOriginal()+" "+Constants.Util_LocalTimeToGMT(news.getDate_publish()));
			} catch (ParseException e) {
				e.printStackTrace();
			} 
			btn_comment.setText(getResources().getString(R.string.comment)+"("+news.getCommentcount()+")");
			data = news.getContent();
			webView_content.loadDataWithBaseURL("about:blank", Constants.getNewsCss(data), "text/html", "utf-8",null);
		}
	}
	// Intercepts link taps. The three app schemes carry a numeric id after the first "=": for a
	// link ending in "=42", urls[1] is "42" and Integer.valueOf parses it. Events and videos open
	// on top of this page; the news scheme finishes this page so the next article replaces it.
	// Plain http links open in the video player. Returning true in every branch keeps the WebView
	// from loading any URL itself, including schemes that match no branch.
	WebViewClient client = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {			
			if (url.startsWith("isoccer://")) {
				String[] urls = url.split("=");
				// Uses the shared intent field, so extras already on it travel along.
				intent.setClass(NewsDetailNextActivity.this, SelectionDtailActivity.class);
				intent.putExtra("flag", "news");
				intent.putExtra("event_id", Integer.valueOf(urls[1]));
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
			}else if (url.startsWith("isoccervideo://")) {
				String[] urls=url.split("=");
				intent.setClass(NewsDetailNextActivity.this, VideoDetailActivity.class);
				intent.putExtra("flag", "detail");
				intent.putExtra("id", Integer.valueOf(urls[1]));
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
			}else if (url.startsWith("isoccernews://")){
				String[] urls = url.split("=");
				intent.setClass(NewsDetailNextActivity.this, NewsDtailActivity.class);
				intent.putExtra("flag", "detail");
				intent.putExtra("id", Integer.valueOf(urls[1]));
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
			} else if (url.startsWith("http:" + "//")) {
				intent = new Intent();
				intent.setClass(NewsDetailNextActivity.this, VideoPlayerActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_no, R.anim.translate_in_up);
			}
			return true;
		}
	};
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View view) {
		// Dispatches by view id; most branches first hide the keyboard.
		switch (view.getId()) {
		case R.id.news_detail_btn_return:
			imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			finish();
			overridePendingTransition(R.anim.translate_in_right,R.anim.translate_out_right);
			break;
		case R.id.news_detail_btn_share:
			imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			// Sharing needs a login and passes the article id, status_type "2", image, title and
			// abstract; small_image and abstract are set only by setSinglenewsData.
			auth = sharedPreferences.getString("auth", "");
			if(auth.equals("")){
				getDialog();
			}else{
				intent=new Intent();
				intent.setClass(this, ShareToPublishActivity.class);
				intent.putExtra("objid", news.getId()+"");
				intent.putExtra("status_type", "2");
				intent.putExtra("small_image", news.getSmall_image());
				intent.putExtra("title", news.getTitle());
				intent.putExtra("abstract", news.getAbstractS());
				startActivity(intent);
			}
			break;
		case R.id.news_detail_btn_comment:
			// Switches to the comments tab: hides the ad, swaps the highlighted button styles,
			// shows the list instead of the article and reloads from the first page.
			imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			adView.setVisibility(View.GONE);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){ 
				btn_comment.setBackground(getResources().getDrawable(R.drawable.button_01));
			}else{
				btn_comment.setBackgroundDrawable (getResources().getDrawable(R.drawable.button_01));
			}
			btn_content.setBackgroundColor(getResources().getColor(R.color.listview_item_transparent));//透明
			btn_comment.setTextColor(getResources().getColor(R.color.white));
			btn_content.setTextColor(getResources().getColor(R.color.blue));
			listview_comment.setVisibility(View.VISIBLE);
			webView_content.setVisibility(View.GONE);
			news_detail_bouncyScrollViewTwo.setVisibility(View.GONE);
			flag=0;
			getCommentData();
			break;
		case R.id.news_detail_btn_content:
			// Switches back to the article; comments already loaded stay in list_comment.
			imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			adView.setVisibility(View.VISIBLE);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){ 
				btn_content.setBackground(getResources().getDrawable(R.drawable.button_01));
			}else{
				btn_content.setBackgroundDrawable (getResources().getDrawable(R.drawable.button_01));
			}
			btn_comment.setBackgroundColor(getResources().getColor(R.color.listview_item_transparent));//透明
			btn_content.setTextColor(getResources().getColor(R.color.white));
			btn_comment.setTextColor(getResources().getColor(R.color.blue));
			listview_comment.setVisibility(View.GONE);
			webView_content.setVisibility(View.VISIBLE);
			news_detail_bouncyScrollViewTwo.setVisibility(View.VISIBLE);
			break;
		case R.id.news_detail_btn_send:
			imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			auth = sharedPreferences.getString("auth", "");
			if(auth.equals("")){
				getDialog();
			}else{
				// Validates the trimmed text: empty or over 140 characters shows a dialog, and
				// only 1 to 140 characters are sent. Text of 141 spaces trims to length 0 and
				// counts as empty.
				int commentlength=(edit_comment.getText().toString()).trim().length();
				if(commentlength==0){
					if(!isFinishing()){
						Constants.getDialogs(appContext.getResources().getString(R.string.comment_null), NewsDetailNextActivity.this);	
					}
				}else if(commentlength>140){
					if(!isFinishing()){
						Constants.getDialogs(appContext.getResources().getString(R.string.comment_long), NewsDetailNextActivity.this);
					}
				}else{
					InputMethodManager imm_1=(InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
					imm_1.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
					getSendCommentData();
				}
			}
			break;
		case R.id.news_detail_checkbox_sharetopublish:
			// The toggle state lives in flag_checkbox; the drawable is swapped to match it on each
			// click.
			if(flag_checkbox==false){
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){ 
					checkBox_comment_sharetopublish.setBackground(getResources().getDrawable(R.drawable.checkbox_checked));
					flag_checkbox=true;
				}else{
					checkBox_comment_sharetopublish.setBackgroundDrawable (getResources().getDrawable(R.drawable.checkbox_checked));
					flag_checkbox=true;
				}
			}else if(flag_checkbox==true){
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){ 
					checkBox_comment_sharetopublish.setBackground(getResources().getDrawable(R.drawable.checkbox_unchecked));
					flag_checkbox=false;
				}else{
					checkBox_comment_sharetopublish.setBackgroundDrawable (getResources().getDrawable(R.drawable.checkbox_unchecked));
					flag_checkbox=false;
				}	
			}
			break;
		}
	}
	
	public void getSinglenewsData(){
		// Fetches the article by id with news_type 0 on a background thread; the reply reaches
		// newsDetailHandler as code 3, or -1 on a null response.
		Thread thread = new Thread(){
		@Override
		public void run() {
			super.run();
			URLWrapper urlWrapper = new URLWrapper("http://api.footballapp.example/api/v2/singlenews/");	
			urlWrapper.addGetParameter("news_id", String.valueOf(news.getId()));
			urlWrapper.addGetParameter("news_type",String.valueOf(0));
			String urlTxt=urlWrapper.getRequestMapURL();
			String resultJson = new HttpHelper().connectGet(urlTxt);
			Message msg = new Message();
			if (resultJson == null) {
				msg.what = -1;
			} else {
				msg.what = 3;
				msg.obj = resultJson;
			}
			newsDetailHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	public void getSendCommentData(){
		// Sends auth, article id, trimmed editor text, news_type 0, syncpublish 1 when the toggle
		// is on, and a device id from Constants.getIMSI; the result posts as code 2.
		Thread thread = new Thread(){
		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			auth = sharedPreferences.getString("auth", "");		
			map.put("auth", auth);
			map.put("news_id", news.getId()+"");
			map.put("content",(edit_comment.getText().toString()).trim());
			map.put("news_type","0");
			if(flag_checkbox==true){
				map.put("syncpublish","1");
			}
			map.put("device_id", Constants.getIMSI(NewsDetailNextActivity.this));
			String resultJson = new HttpHelper().connectPost("http://api.footballapp.example/api/v2/commentnews/",map);
			Message msg = new Message();
			if (resultJson == null) {
				msg.what = -1;
			} else {
				msg.what = 2;				
				msg.obj = resultJson;
			}
			newsDetailHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	public void getCommentData(){
		// Shows the spinner, creating it on first use, then fetches up to 10 comments when online.
		// When flag is above 0 and comments exist, since_id is the last loaded comment's id: with
		// ids 50 down to 41 loaded, since_id=41 is sent. Offline, it toasts, dismisses the spinner
		// and ends the refresh animation here, since no handler message will follow.
		if (progressDialog == null) {
			setProgressDialog(getResources().getString(R.string.loading));
		}
		if (!NewsDetailNextActivity.this.isFinishing()) {
			progressDialog.show();
		}
		if(appContext.isNetworkConnected()){		
			Thread thread = new Thread(){
			@Override
			public void run() {
			super.run();
			URLWrapper urlWrapper = new URLWrapper("http://api.footballapp.example/api/v2/newscomments/");	
			urlWrapper.addGetParameter("news_id", String.valueOf(news.getId()));
			urlWrapper.addGetParameter("news_type","0");
			// flag and the list are read when the thread runs, not when getCommentData is called.
			if(flag>0&&list_comment.size()>0){
				urlWrapper.addGetParameter("since_id", String.valueOf(list_comment.get(list_comment.size()-1).getId()));
			}
			urlWrapper.addGetParameter("count", "10");
			String urlTxt=urlWrapper.getRequestMapURL();
			String resultJson = new HttpHelper().connectGet(urlTxt);
			Message msg = new Message();
			if (resultJson == null) {
				msg.what = -1;
			} else {
				msg.what = 1;				
				msg.obj = resultJson;
			}
			newsDetailHandler.sendMessage(msg);
			}
			};
			thread.start();
		}else {
			Constants.getToast(appContext,appContext.getString(R.string.faild), 1);
			if (progressDialog != null && !NewsDetailNextActivity.this.isFinishing()) {
				progressDialog.dismiss();
			}
			listview_comment.onRefreshComplete("");
		}
	}
	public void getSearchUserData(String nn){
		// Stores the nickname in the nickName field for the worker thread, posts it to the user
		// search endpoint and reports the result as code 5.
		nickName=nn;
		Thread thread = new Thread(){
		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("nickname",nickName);		
			String resultJson = new HttpHelper().connectPost("http://api.footballapp.example/api/v2/searchuser/",map);
			Message msg = new Message();
			if (resultJson == null) {
				msg.what = -1;
			} else {
				msg.what = 5;				
				msg.obj = resultJson;
			}
			newsDetailHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	// Created on the main thread without an explicit Looper, so handleMessage runs on the UI
	// thread and may touch views. Each message first dismisses the spinner, then dispatches on
	// what; -1 from any request shows the failure toast.
	public Handler newsDetailHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && NewsDetailNextActivity.this != null && !NewsDetailNextActivity.this.isFinishing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case -1://获取失败
				Constants.getToast(NewsDetailNextActivity.this, getResources().getString(R.string.faild), 1);
				break;
			case 1://获取评论数据
				// Ends the pull-to-refresh animation before parsing.
				listview_comment.onRefreshComplete("");
				setCommentData(msg.obj.toString());
				break;
			case 2://发送评论
				setSendCommentData(msg.obj.toString());
				break;
			case 3://获取新闻内容
				setSinglenewsData(msg.obj.toString());
				break;
			case 4://删除评论
				// Only a body containing "ok" reloads from the start; other bodies are dropped
				// without a message.
				if(msg.obj.toString().contains("ok")){
				flag=0;
				getCommentData();
				}
				break;
			case 5://根据昵称搜索用户
				setSearchUserData(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	public void setSearchUserData(String jsonStr){
		// error_code 20015 is matched as raw text and shows the dialog from the string literal;
		// any other body is read as one user object. A missing key throws JSONException and shows
		// the failure toast instead of navigating.
		if(jsonStr.contains("\"error_code\":\"20015\"")){
			if(!isFinishing()){
				Constants.getDialogs("该用户不存在", NewsDetailNextActivity.this);
			}
		}else{
			try {
				JSONObject userObject= new JSONObject(jsonStr);
				User user=new User();
				user.setCity_str(userObject.getString("city"));
				user.setGender(userObject.getString("gender"));
				user.setIntegral(userObject.getInt("integral")+"");
				user.setUser_id(userObject.getInt("id"));
				user.setFans(userObject.getInt("fans")+"");
				user.setBirthday(userObject.getString("birthday"));
				user.setFollowers(userObject.getString("followers"));
				user.setAvatar(userObject.getString("avatar"));
				user.setSignature(userObject.getString("signature"));
				user.setCreated_time(userObject.getString("created_time"));
				user.setPosition(userObject.getString("position"));
				user.setNickname(userObject.getString("nickname"));
				JSONArray fav_team_array = userObject.getJSONArray("fav_team");
				// Joins favourite team ids with commas and no trailing comma: ids 3, 7 and 12 give
				// "3,7,12"; an empty array gives "".
				StringBuffer sb=new StringBuffer();
				for(int n=0;n<fav_team_array.length();n++){
					JSONObject fav_team_object = fav_team_array.getJSONObject(n);
					if(n==fav_team_array.length()-1){
						sb.append(fav_team_object.getInt("id")+"");
					}else{
						sb.append(fav_team_object.getInt("id")+",");
					}	
				}
				user.setFav_team(sb.toString());
				// The stored "id" defaults to 0; a match opens the own profile with no extras,
				// otherwise the other-user page gets the built User as extra.
				if(user.getUser_id()==sharedPreferences.getInt("id", 0)){
					Intent intent=new Intent();
					intent.setClass(this, UserInfoActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
				}else{
				Intent intent=new Intent();
				intent.setClass(this, OtherUserActivity.class);
				intent.putExtra("user", user);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
				}
		} catch (JSONException e) {
				e.printStackTrace();
				Constants.getToast(this, getResources().getString(R.string.faild), 1);
		}

		}
	}
	// 设置新闻内容数据
	public void setSinglenewsData(String strJson){
		// A literal "{}" body is skipped. Every key must be present: a missing one stops parsing
		// there and setData is not called, though fields set before it stay on news.
		try {
			if(!strJson.equals("{}")){
				JSONObject newsObject = new JSONObject(strJson);
				news.setDate_create(newsObject.getString("date_create"));
				news.setAuthor(newsObject.getString("author"));
				news.setTitle(newsObject.getString("title"));
				news.setDate_publish(newsObject.getString("date_publish"));
				news.setAbstractS(newsObject.getString("abstract"));
				news.setOriginal_url(newsObject.getString("original_url"));
				news.setSmall_image(newsObject.getString("small_image"));
				news.setCommentcount(newsObject.getInt("commentcount")+"");
				news.setContent(newsObject.getString("content"));
				news.setType(newsObject.getString("type"));
				news.setOriginal(newsObject.getString("original"));
				setData();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// 设置评论数据
	public void setCommentData(String strJson) {
		// With flag 0 the list is cleared first; a literal "[]" body only refreshes the adapter,
		// so an empty first page shows no rows.
		if(flag==0){
			list_comment.clear();
		}
		if(!strJson.equals("[]")){
			try {
				JSONArray commentArray = new JSONArray(strJson);
				for(int i=0;i<commentArray.length();i++){
					// Each comment takes content, time and id plus the nested user's avatar and
					// nickname; a JSONException partway through keeps the comments parsed before
					// it.
					JSONObject commentObject = commentArray.getJSONObject(i);
					Comment comment = new Comment();
					comment.setContent(commentObject.getString("content"));
					comment.setTime(commentObject.getString("created_time"));
					comment.setId(commentObject.getInt("id"));
					JSONObject userObject = commentObject.getJSONObject("user");
					comment.setFace_url(userObject.getString("avatar"));
					comment.setName(userObject.getString("nickname"));
					list_comment.add(comment);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			adapter_comment.notifyDataSetChanged();
			// After a non-empty page the article is fetched again and flag_enter becomes
			// "comment". Its reply is handled on the main thread after this method returns, so
			// setData sees "comment" and only updates the tab count.
			getSinglenewsData();
			flag_enter="comment";
		}else{
			adapter_comment.notifyDataSetChanged();
		}
	}
	// 设置发送评论后返回数据
	public void setSendCommentData(String strJson) {
		// The body must parse as a JSON object even on success, otherwise nothing is shown.
		try {
			JSONObject sendCommentObject = new JSONObject(strJson);
			// A body mentioning error_code is an error: 20024 shows the dialog text from the
			// literal plus the deadline converted by Util_LocalTimeToGMT and cut to its first 16
			// characters, then clears the editor; any other code toasts failure and keeps the
			// text. Without error_code the send counts as success: the editor clears and comments
			// reload from the start.
			if(strJson.contains("error_code")){
				String error_code= sendCommentObject.getString("error_code");
				if(error_code.equals("20024")){
					try {
						if(!isFinishing()){
							Constants.getDialogs("您已被禁言至"+Constants.Util_LocalTimeToGMT(sendCommentObject.getString("deadline")).substring(0, 16), NewsDetailNextActivity.this);
						}
						edit_comment.setText("");
					} catch (ParseException e) {
						e.printStackTrace();
					}//解析时间
				}else{
					Constants.getToast(NewsDetailNextActivity.this, getResources().getString(R.string.faild), 1);
				}
			}else{
				Constants.getToast(NewsDetailNextActivity.this, "发送成功", 1);
				edit_comment.setText("");
				flag=0;
				getCommentData();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// Which popup is open, "user_myself" or "user_other"; read by itemsOnClick.
	private String flag_pop;
	private PhotoPopupWindow menuWindow;
	// Scratch builder for the reply text, created on use and set back to null right after.
	private StringBuilder sb_name;
	// Shared InputMethodManager, fetched again before most uses.
	InputMethodManager imm;
    //为弹出窗口设置实现监听类
    private OnClickListener  itemsOnClick = new OnClickListener(){
        // Dismisses and drops the popup first, then acts on list_comment[positon_comment] by
        // button id and flag_pop.
        public void onClick(View v) {
        	menuWindow.dismiss();
        	menuWindow=null;
            switch (v.getId()) {
            case R.id.pop_selectionphoto_btn_pickphoto:
					// Reply: appends "@nickname " to the current text, so "nice" with nickname bob
					// becomes "nice@bob ", moves the cursor to the end and toggles the keyboard
					// open. This "@name " form is what getView turns into clickable spans.
					if(flag_pop.equals("user_other")){
						if(sb_name==null){
							sb_name=new StringBuilder();
						}
						String str_txt=edit_comment.getText().toString();		
						sb_name.append(str_txt+"@"+list_comment.get(positon_comment).getName()+" ");
						edit_comment.setText(sb_name.toString());
						sb_name=null;
						CharSequence str_comment=edit_comment.getText();
						edit_comment.setFocusable(true); 
						edit_comment.setFocusableInTouchMode(true); 
						edit_comment.requestFocus(); 
							if(str_comment instanceof Spannable){
								Spannable spanText = (Spannable)str_comment;      
								Selection.setSelection(spanText, str_comment.length());
							} 		
						imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}else if(flag_pop.equals("user_myself")){
						getRemovecommentData();
					}
                break;
            case R.id.pop_selectionphoto_btn_takephoto:
					// Report on another user's comment: comment id and type 3 go on the shared
					// intent.
					if(flag_pop.equals("user_other")){
					intent.setClass(NewsDetailNextActivity.this, ReportActivity.class);
					intent.putExtra("comment_id", list_comment.get(positon_comment).getId());
					intent.putExtra("type", 3);
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
					}
					break;
			default:
              break;
            }        
        }        
    };
  
	private void setProgressDialog(String message) {
		// Creates the dialog once and then only updates its message; cancelable, so back dismisses
		// the spinner.
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
		}
		this.progressDialog.setMessage(message);
		this.progressDialog.setCancelable(true);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	// Renders rows from the activity's comment list, loads avatars through Volley with a
	// BitmapCache, and sends taps on text and avatars back to activity methods, using each view's
	// id as the row index.
	public class CommentListViewAdapter extends BaseAdapter implements OnClickListener{ 
		private Activity context;
		private List<Comment> list_comment;
		private LayoutInflater inflater;
		private RequestQueue queue;
		private ImageLoader imageLoader;
		private int pos=-1;
		private int pos_txt=-1;
		private Intent intent=null;
		private SharedPreferences sharedPreferences;
		/**
		 * Set to 1 by a nickname span click so linkViewClickListener skips its next run; that
		 * listener resets it to 0.
		 */
		private int flag_click=0;
		private View.OnClickListener linkViewClickListener = new View.OnClickListener(){
			public void onClick(View v){
				if(flag_click==0){
					pos_txt=v.getId();
					String tag=String.valueOf(v.getTag());
					// The tag check limits this to content text views. pos_txt+1 offsets the -1
					// applied in setOnItemCliCKListener, so the text in row 2 opens the menu for
					// list_comment[2].
					if(pos_txt!=-1&&tag.contains("content")){
						setOnItemCliCKListener(pos_txt+1, v);
					}
				}
				flag_click=0;
			}
		};
		public CommentListViewAdapter(Activity context, List<Comment> l) { 
			this.context = context; 
			this.list_comment = l; 
			inflater = LayoutInflater.from(context); 
			// Each adapter gets its own Volley request queue and image loader.
			queue = HttpHelper.newRequestQueue(context);
			imageLoader = new ImageLoader(queue, new BitmapCache());
			intent =new Intent();
			sharedPreferences = context.getSharedPreferences("kanqiula",Context.MODE_PRIVATE);
		} 
		@Override 
		public int getCount() { 
			return list_comment.size(); 
		} 
		@Override 
		public Object getItem(int position) {
			return list_comment.get(position); 
		} 
		@Override 
		public long getItemId(int position) { 
			return position; 
		} 
		@Override 
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the row's ViewHolder when a recycled view is passed, clearing its old values
			// first.
			ViewHolder viewHolder;
			if (convertView == null) { 
				viewHolder=new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_news_detail_listview_item, null);
				viewHolder.item_face=(NetworkImageView)convertView.findViewById(R.id.news_detail_listview_item_face);
				viewHolder.item_name=(TextView)convertView.findViewById(R.id.news_detail_listview_item_name);
				viewHolder.item_time=(TextView)convertView.findViewById(R.id.news_detail_listview_item_time);
				viewHolder.item_content=(TextView)convertView.findViewById(R.id.news_detail_listview_item_content);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
				resetViewHolder(viewHolder);
			}  
			viewHolder.item_name.setText(list_comment.get(position).getName());
			try {
				viewHolder.item_time.setText(Constants.getFriendly_time(Constants.Util_LocalTimeToGMT(list_comment.get(position).getTime())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Text with "@" gets a clickable deep-green span for each "@nickname", where a
			// nickname runs up to the next space.
			String content=list_comment.get(position).getContent();
			SpannableString spanableInfo = new SpannableString(content);
			// start tracks the current segment's offset in the original text. For "hi @bob nice"
			// the segments are "hi " and "bob nice": start becomes 3, the span covers 3 to 7
			// ("@bob") with nickname "bob", and start moves on to 12.
			int start=0;
			if(content.contains("@")){
				String[] content_one=content.split("@");
				for(int i=0;i<content_one.length;i++){
					if(i==0){
						start+=content_one[i].length();
					}else if(content_one[i].trim().length()==0){
						start+=content_one[i].length()+1;
					}else{
						content_one[i]="@"+content_one[i];
						String[] content_two=content_one[i].split(" ");	
						int length=content_two[0].length();
						int end=start+length;
						ClickableSpan   clickSpan  =   new CustomizedClickableSpan(content_two[0].substring(1));  
						spanableInfo.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.deepgreen)); 
						spanableInfo.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						start+=content_one[i].length();
					}
				}
				viewHolder.item_content.setText(spanableInfo);
				// CustomLinkMovementMethod makes the spans respond to taps; text without "@" is
				// set as plain text.
				viewHolder.item_content.setMovementMethod(new CustomLinkMovementMethod());
			}else{
				   viewHolder.item_content.setText(content);	
			}
			// The tag marks this as content text and the id holds the row position;
			// linkViewClickListener reads both.
			viewHolder.item_content.setTag("content"+position);
			viewHolder.item_content.setId(position);
			viewHolder.item_content.setOnClickListener(linkViewClickListener);
			String imgUrl = list_comment.get(position).getFace_url(); 
			// With a URL, Volley shows the default avatar while loading and on error; without one,
			// the pending request is cleared with null and the default is set as background.
			if (imgUrl != null && !imgUrl.equals("")) { 
				viewHolder.item_face.setDefaultImageResId(R.drawable.defaultavatar80);
				viewHolder.item_face.setErrorImageResId(R.drawable.defaultavatar80); 
				viewHolder.item_face.setImageUrl(imgUrl, imageLoader); 
			}else{
				viewHolder.item_face.setImageUrl(null, imageLoader);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){ 
					viewHolder.item_face.setBackground(context.getResources().getDrawable(R.drawable.defaultavatar80));
				}else{
					viewHolder.item_face.setBackgroundDrawable (context.getResources().getDrawable(R.drawable.defaultavatar80));
				}
			}
			// The avatar's id is the row position, read back by onClick.
			viewHolder.item_face.setId(position);
			viewHolder.item_face.setOnClickListener(this);
			return convertView; 
		}
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		protected void resetViewHolder(ViewHolder viewHolder) { 
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){ 
				viewHolder.item_face.setBackground(context.getResources().getDrawable(R.drawable.defaultavatar80));
			}else{
				viewHolder.item_face.setBackgroundDrawable (context.getResources().getDrawable(R.drawable.defaultavatar80));
			}
			viewHolder.item_name.setText("");	
			viewHolder.item_time.setText("");	
			viewHolder.item_content.setText("");
		}
			@Override
			public void onClick(View btn) {
				pos=btn.getId();	
				if(pos!=-1){
					NetworkImageView button=(NetworkImageView)context.findViewById(pos);
					if(button!=null){
						if(list_comment.get(pos).getUser().getUser_id()==sharedPreferences.getInt("id", 0)){
							intent.setClass(context, UserInfoActivity.class);
							context.startActivity(intent);
							context.overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
						}else{
							intent.setClass(context, OtherUserActivity.class);
							intent.putExtra("user", list_comment.get(pos).getUser());
							context.startActivity(intent);
							context.overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
						}
					}
				}
			}
			/**
			 * Holds the nickname without its "@"; draws without the default underline, and a click
			 * sets flag_click and starts the user search that ends in setSearchUserData.
			 */
			public class CustomizedClickableSpan extends ClickableSpan{
				String nickName="";
				public CustomizedClickableSpan(String nickName){
					this.nickName=nickName;
				}
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
				}
				@Override
				public void onClick(View v) {
					flag_click=1;
					getSearchUserData(nickName);
				}
			}
			public class ViewHolder{
				public NetworkImageView item_face;
				public TextView item_name;
				public TextView item_time;
				public TextView item_content;
			}
	} 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(getCurrentFocus()==null)
			return super.onTouchEvent(event);
		return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
	// Login prompt shown before actions that need auth. It is not cancelable, so only its buttons
	// close it; the positive one opens LoginActivity, and auth is read again at the next action.
	public void getDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.please_login));
		builder.setTitle(getResources().getString(R.string.attention));
		builder.setCancelable(false);
		builder.setIcon(null);
		builder.setPositiveButton(getResources().getString(R.string.login_btn_login), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				intent=new Intent();
				intent.setClass(NewsDetailNextActivity.this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_up,R.anim.translate_no);	
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
