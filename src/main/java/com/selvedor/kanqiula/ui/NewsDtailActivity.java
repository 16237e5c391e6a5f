/*
 * Shows one news article in a WebView and, on a second tab, its paged comment list, where a
 * logged-in user can post, reply to, report or delete comments. onCreate finds the News either in
 * lists held by AppContext (picked by the "flag" and "flag_user" extras plus a position) or from
 * the extras alone; initFooter and initViews then wire the UI and choose between setData and
 * getSinglenewsData. Each of the five request methods runs on a new Thread and posts its JSON text
 * to newsDetailHandler under a what code, and the handler dispatches to the matching set...Data
 * method on the main thread. The fields flag, flag_enter, positon_comment and list_comment are
 * shared by the worker threads, the handler and the click callbacks.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
 * Implements View.OnClickListener so that the return, share, comment-tab, content-tab, send and
 * sync-checkbox controls all go through the one onClick switch below.
 */
@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class NewsDtailActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout btn_return = null; // 返回按钮
	private RelativeLayout btn_share = null; // 分享到赛场

	private LinearLayout news_detail_main = null;//整个页面
	private LinearLayout layout_shade = null;//置灰
	private LinearLayout news_detail_layout_comment = null;//评论布局
	private Button btn_comment = null; // 评论按钮
	private Button btn_content = null; // 文章按钮
	private Button btn_send = null; // 发送按钮

	private TextView news_detail_txt_comment_share = null;//发送评论旁边的分享到发布
	private Button checkBox_comment_sharetopublish = null;//checkbox 同步到发布

	private TextView txt_comment_Numbercount;// 评论事件框右下角还可以输入的字数
	private TextView txt_title;//文章或评论标题
	private TextView txt_date;//发布的时间

	private ZKMMAdView adView;//广告banner
	private BouncyScrollViewTwo news_detail_bouncyScrollViewTwo;//文章清空的滑动
	private WebView webView_content;//webview文章显示
	private EditText edit_comment;//评论的输入框
	private PullToRefershListViewNo listview_comment;//评论列表

	private CommentListViewAdapter adapter_comment;//评论列表适配器

	/**
	 * The same list instance is handed to CommentListViewAdapter, so any change made here shows on
	 * screen once notifyDataSetChanged is called; positon_comment indexes into it.
	 */
	private List<Comment> list_comment = new ArrayList<Comment>();//评论数据

	private LayoutInflater inflater = null;
	private LinearLayout footer = null;

	/**
	 * getCommentData reads this to decide whether to send since_id, and setCommentData reads it to
	 * decide whether to clear list_comment before appending.
	 */
	private int flag = 0;//获取评论接口的条件 0:刷新，1:加载更多  用于pulltorefershlitview
	/**
	 * Values read here are "news", "detail", "user_publish_news", "user_publish_comment" and
	 * "notice_newscomment"; after the first comment load it becomes "comment", which makes setData
	 * only update the comment count.
	 */
	String flag_enter = "";//标识进入页面的标识  用于获取文章还是获取评论列表
	/**
	 * Index into list_comment of the comment whose popup menu is open; report, reply and delete
	 * all read it after the menu closes.
	 */
	private int positon_comment = 0;
	private PhotoPopupWindow menuWindow;
	public String nickName = "";
	/**
	 * Either "user_myself" or "user_other", set when the popup opens; itemsOnClick uses it to
	 * decide what each popup button does.
	 */
	private String flag_pop;
	private AppContext appContext;

	private SharedPreferences sharedPreferences;

	/**
	 * Reused by several launch paths; some call setClass on this shared instance while others
	 * replace it with a new Intent first.
	 */
	private Intent intent;
	String data;
	InputMethodManager imm;
	/**
	 * Login token from the "kanqiula" preferences; an empty string is treated as not logged in and
	 * opens the login prompt.
	 */
	String auth = null;
	/**
	 * Index into whichever AppContext list the caller named; it defaults to 0 when the extra is
	 * missing.
	 */
	private int position = 0;
	private StringBuilder sb_name;
	/**
	 * Toggled by the sync button; when true, getSendCommentData adds syncpublish=1 to the request.
	 */
	private boolean flag_checkbox = false;

	/**
	 * Created lazily by getCommentData, dismissed by newsDetailHandler on every message, and
	 * dismissed again in onDestroy.
	 */
	private ProgressDialog progressDialog;
	/** 当前文章 */
	private News news;
	/**
	 * Resolves the News to show before any view is built, because initViews may immediately render
	 * it or request it by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_news_detail);

		ZKMMAdView.setBannerMatchScreenWidth(true);
		appContext = (AppContext) getApplicationContext();
		sharedPreferences = getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
		intent = new Intent();
		Intent intent_get = getIntent();
		flag_enter = intent_get.getStringExtra("flag");

		// For the user_publish entries, flag_user picks which AppContext list holds the item at
		// position; a news entry reads getNews from it, while a comment entry goes through
		// getNewscomment first.
		if (flag_enter.equals("user_publish_news")) {// routemap from user_publish
			position = intent_get.getIntExtra("position", 0);
			if (getIntent().getStringExtra("flag_user").equals("publish"))
				news = appContext.list_publish.get(position).getNews();
			else if (getIntent().getStringExtra("flag_user").equals("publish_my"))
				news = appContext.list_publish_my.get(position).getNews();
			else if (getIntent().getStringExtra("flag_user").equals("publish_other"))
				news = appContext.list_publish_other.get(position).getNews();
			else if (getIntent().getStringExtra("flag_user").equals("notice_publish"))
				news = appContext.list_notice.get(position).getPublish().getNews();
			else if (getIntent().getStringExtra("flag_user").equals("notice_publishcomment"))
				news = appContext.list_notice.get(position).getPublish().getNewscomment().getNews();
		} else if (flag_enter.equals("user_publish_comment")) {// routemap from user_publish
			position = intent_get.getIntExtra("position", 0);
			if (getIntent().getStringExtra("flag_user").equals("publish"))
				news = appContext.list_publish.get(position).getNewscomment().getNews();
			else if (getIntent().getStringExtra("flag_user").equals("publish_my"))
				news = appContext.list_publish_my.get(position).getNewscomment().getNews();
			else if (getIntent().getStringExtra("flag_user").equals("publish_other"))
				news = appContext.list_publish_other.get(position).getNewscomment().getNews();
			else if (getIntent().getStringExtra("flag_user").equals("notice_publishcomment"))
				news = appContext.list_notice.get(position).getPublishComment().getPublish().getNewscomment().getNews();
			else if (getIntent().getStringExtra("flag_user").equals("notice_publish"))
				news = appContext.list_notice.get(position).getPublishComment().getPublish().getNews();
		} else if (flag_enter.equals("notice_newscomment")) {//routemap from message-->newsnotice
			// Entry from a news-comment notice: the article sits under the notice's news comment.
			position = intent_get.getIntExtra("position", 0);
			news = appContext.list_notice.get(position).getNewsComment().getNews();
		} else {
			// Any other entry builds a fresh News; only "news" copies every field from the extras,
			// while "detail" sets just the id and lets getSinglenewsData fill in the rest.
			news = new News();
			// 跳转news时news对象会得到以下赋值
			if (flag_enter.equals("news")) {
				news.setTitle(intent_get.getStringExtra("title"));
				news.setOriginal(intent_get.getStringExtra("original"));
				news.setDate_publish(intent_get.getStringExtra("date_publish"));
				news.setCommentcount(intent_get.getStringExtra("commentcount"));
				news.setAuthor(intent_get.getStringExtra("author"));
				news.setContent(intent_get.getStringExtra("content"));
				news.setSmall_image(intent_get.getStringExtra("small_image"));
				news.setAbstractS(intent_get.getStringExtra("Abstract"));
			}
			// A missing "id" extra gives 0, which is then used as news_id in every request.
			news.setId(intent_get.getIntExtra("id", 0));
		}

		// initFooter must run first because initViews attaches the footer to the comment list.
		initFooter();
		initViews();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause in onPause so the analytics time covers only the
		// period this screen is in the foreground.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Keep-screen-on applies only when the "flag_screen" preference equals "screen", and
		// onPause clears it again, so it never outlasts the foreground period.
		if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides a keyboard left open by another screen; the focus check is needed because the
		// window token comes from the focused view.
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}

	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog so it does not outlive the activity's window, and drops the
		// reference.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}
	// 列表底部
	public void initFooter() {
		inflater = LayoutInflater.from(this);
		footer = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_footer, null);
		// Load more: ignored while the shade is shown (the keyboard is up); flag = 1 makes the
		// request pass since_id and makes setCommentData append rather than replace.
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
				if (layout_shade.getVisibility() != View.VISIBLE) {
					flag = 1;
					getCommentData();
				}
			}
		});
	}

	// 初始化View 及其事件
	public void initViews() {
		news_detail_main = (LinearLayout) findViewById(R.id.news_detail_main);
		layout_shade = (LinearLayout) findViewById(R.id.news_detail_layout_shade); // 置灰遮罩
		news_detail_layout_comment = (LinearLayout) findViewById(R.id.news_detail_layout_comment);
		btn_return = (RelativeLayout) findViewById(R.id.news_detail_btn_return); // 返回按钮
		btn_share = (RelativeLayout) findViewById(R.id.news_detail_btn_share);
		btn_comment = (Button) findViewById(R.id.news_detail_btn_comment);
		btn_content = (Button) findViewById(R.id.news_detail_btn_content);
		btn_send = (Button) findViewById(R.id.news_detail_btn_send);
		edit_comment = (EditText) findViewById(R.id.news_detail_eidt_comment);
		checkBox_comment_sharetopublish = (Button) findViewById(R.id.news_detail_checkbox_sharetopublish);
		news_detail_txt_comment_share = (TextView) findViewById(R.id.news_detail_txt_comment_share);

		txt_comment_Numbercount = (TextView) findViewById(R.id.news_detail_txt_comment_Numbercount);
		txt_title = (TextView) findViewById(R.id.news_detail_txt_title);
		txt_date = (TextView) findViewById(R.id.news_detail_txt_date);
		adView = (ZKMMAdView) findViewById(R.id.adView);// 广告
		news_detail_bouncyScrollViewTwo = (BouncyScrollViewTwo) findViewById(R.id.news_detail_bouncyScrollViewTwo);
		webView_content = (WebView) findViewById(R.id.news_detail_webview_content); // 显示文章
		listview_comment = (PullToRefershListViewNo) findViewById(R.id.news_detail_listview_comment);//评论列表

		/* 拦截评论框区域的触摸事件 */
		news_detail_layout_comment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes touches on the comment bar, so they never reach the
				// activity's onTouchEvent, which would hide the keyboard while typing.
				return true;
			}
		});
		/**
		 *   对edittext实时监听
		 */
		edit_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Shows 140 minus the current length, so 25 typed characters show 115; past 140 it
				// goes negative, and the send button then rejects the text.
				txt_comment_Numbercount.setText((140 - edit_comment.getText().toString().length()) + "");
			}
		});
		/**
		 *   根据键盘是否弹起显示或隐藏遮罩和评论附加控件
		 */
		news_detail_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout( ) {
				// When the soft keyboard resizes the window, the main layout shrinks while the
				// root keeps its height; for example, a 1920 root with a 1100 main gives 820,
				// which is over 100, so the keyboard counts as shown.
				int heightDiff = news_detail_main.getRootView().getHeight() - news_detail_main.getHeight();
				if (heightDiff > 100) { // Means if keyboard is visible
					// The shade's visibility then doubles as the "keyboard open" signal that the
					// footer and comment-item clicks check before acting; RelayoutDown.flag is set
					// to match.
					layout_shade.setVisibility(View.VISIBLE);
					RelayoutDown.flag = 1;
					checkBox_comment_sharetopublish.setVisibility(View.VISIBLE);
					txt_comment_Numbercount.setVisibility(View.VISIBLE);
					news_detail_txt_comment_share.setVisibility(View.VISIBLE);

				} else {
					layout_shade.setVisibility(View.GONE);
					RelayoutDown.flag = 0;
					checkBox_comment_sharetopublish.setVisibility(View.GONE);
					txt_comment_Numbercount.setVisibility(View.GONE);
					news_detail_txt_comment_share.setVisibility(View.GONE);

				}
			}
		});
		/**
		 *   触摸文章时隐藏键盘
		 */
		news_detail_bouncyScrollViewTwo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The boolean from the hide request is returned as the touch-consumed result, so
				// it decides whether the scroll view also gets the touch.
				return imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
			}
		});

		btn_return.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		btn_content.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		checkBox_comment_sharetopublish.setOnClickListener(this);

		/*
		 * 文章中的链接交给自定义的WebViewClient处理跳转
		 */
		webView_content.getSettings().setJavaScriptEnabled(true);
		// The client field is set by a field initializer, which runs before onCreate, so it is
		// already assigned when it is attached here.
		webView_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView_content.getSettings().setSupportZoom(false); // 禁止缩放
		webView_content.getSettings().setBuiltInZoomControls(false); // 不显示缩放控件
		/** 单列布局，自适应屏幕大小 */
		webView_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		webView_content.setWebViewClient(client);
		
		/** 评论列表setAdapter */
		adapter_comment = new CommentListViewAdapter(this, list_comment);
		// The footer is added before setAdapter, which older ListView versions require for footers
		// to appear.
		listview_comment.addFooterView(footer);
		listview_comment.setAdapter(adapter_comment);
		listview_comment.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The list's own scroll handlers are called first because setting this listener
				// routes scroll events here; any scroll of the list also hides the keyboard.
				listview_comment.onScrollStateChanged(view, scrollState); // 交给列表自身处理滚动状态
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listview_comment.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		listview_comment.setOnRefreshListener(new PullToRefershListViewNo.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh resets flag to 0 so the first page replaces the current list.
				flag = 0;
				getCommentData();

			}
		});
		listview_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position counts the list's header row, and setOnItemCliCKListener subtracts
				// one to get the comment index.
				setOnItemCliCKListener(position, view);
			}
		});

		// Only "detail" fetches the article from the server; the other listed entries already hold
		// it and render it at once, and any other flag renders nothing here.
		if (flag_enter.equals("news") || flag_enter.equals("user_publish_news") || flag_enter.equals("user_publish_comment")
				|| flag_enter.equals("notice_newscomment"))
			setData();
		else if (flag_enter.equals("detail")) {
			getSinglenewsData();
		}

	}

	/** 点击评论弹出操作菜单 */
	public void setOnItemCliCKListener(int postion_onCLick, View view) {
		// The list position includes one header row, so tapping the first comment gives 1 and
		// index 0; linkViewClickListener adds one to its index so it can reuse this method. Taps
		// are ignored while the keyboard shade is visible.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
		if (layout_shade.getVisibility() != View.VISIBLE) {
			auth = sharedPreferences.getString("auth", "");
			if (auth.equals("")) {
				getDialog();
			} else {
				positon_comment = postion_onCLick - 1;
				// The author's user id is compared with the stored "id" preference (default 0):
				// your own comment gets the delete menu, anyone else's gets report and reply.
				if (list_comment.get(postion_onCLick - 1).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
					flag_pop = "user_myself";
					menuWindow = new PhotoPopupWindow(NewsDtailActivity.this, itemsOnClick, flag_pop);
					menuWindow.showAtLocation(findViewById(R.id.news_detail_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					flag_pop = "user_other";
					menuWindow = new PhotoPopupWindow(NewsDtailActivity.this, itemsOnClick, flag_pop);
					menuWindow.showAtLocation(findViewById(R.id.news_detail_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		}

	}

	/** 数据显示*文章 */
	public void setData() {
		// After comments have been loaded, flag_enter is "comment", and each refreshed article
		// from getSinglenewsData only updates the count on the button instead of reloading the
		// WebView.
		if (flag_enter.equals("comment")) {
			btn_comment.setText(getResources().getString(R.string.comment) + "(" + news.getCommentcount() + ")");

		} else {
			txt_title.setText(news.getTitle());
			try {
				// The date line is the source name plus the first 16 characters of the converted
				// publish time; on ParseException the date text is simply not set.
				txt_date.setText(news.getOriginal()+" "+Constants.Util_LocalTimeToGMT(news.getDate_publish()).substring(0, 16));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			btn_comment.setText(getResources().getString(R.string.comment) + "(" + news.getCommentcount() + ")");
			data = news.getContent();
			String content =Constants.getNewsCss(data);
			// The HTML from Constants.getNewsCss is loaded with an about:blank base URL, and link
			// clicks go to the client defined below.
			webView_content.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);
			// Entries that come from a comment open straight on the comment tab, with the same
			// view changes as the comment-button branch of onClick, and load the first page.
			if (flag_enter.equals("user_publish_comment") || flag_enter.equals("notice_newscomment")) {
				adView.setVisibility(View.GONE);
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					btn_comment.setBackground(getResources().getDrawable(R.drawable.button_01));
				} else {
					btn_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_01));
				}
				btn_content.setBackgroundColor(getResources().getColor(R.color.listview_item_transparent));
				btn_comment.setTextColor(getResources().getColor(R.color.white));
				btn_content.setTextColor(getResources().getColor(R.color.blue));
				listview_comment.setVisibility(View.VISIBLE);
				webView_content.setVisibility(View.GONE);
				news_detail_bouncyScrollViewTwo.setVisibility(View.GONE);
				flag = 0;
				getCommentData();
			}
		}
	}

	/**
	 * Deletes the comment at positon_comment; a successful response goes to the handler as what 4,
	 * which reloads the list when the body contains "ok".
	 */
	public void getRemovecommentData() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				auth = sharedPreferences.getString("auth", "");
				map.put("auth", auth);
				map.put("comment_id", list_comment.get(positon_comment).getId() + "");
				HttpHelper help = new HttpHelper();
				String result_json = help.connectPost("http://api.app.example/api/v2/removenewscomment/", map);
				Message msg = new Message();
				if (result_json == null)
					msg.what = -1;
				else {
					msg.what = 4;
					msg.obj = result_json;
				}
				newsDetailHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Hides the keyboard before finish so it does not stay open over the previous screen, then
		// plays the slide-out animation.
		case R.id.news_detail_btn_return:
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
			finish();
			overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
			break;
		case R.id.news_detail_btn_share:// 分享到发布
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
			// Sharing requires a login; the article id, image, title and abstract are passed as
			// extras with status_type "2".
			auth = sharedPreferences.getString("auth", "");
			if (auth.equals("")) {
				getDialog();
			} else {
				intent = new Intent();
				intent.setClass(NewsDtailActivity.this, ShareToPublishActivity.class);
				intent.putExtra("objid", news.getId() + "");
				intent.putExtra("status_type", "2");
				intent.putExtra("small_image", news.getSmall_image());
				intent.putExtra("title", news.getTitle());
				intent.putExtra("abstract", news.getAbstractS());
				startActivity(intent);
			}
			break;
		// Every tap on the comment tab hides the ad, restyles both tab buttons, swaps the article
		// for the list and reloads the first page.
		case R.id.news_detail_btn_comment: // 评论
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
			adView.setVisibility(View.GONE);
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				btn_comment.setBackground(getResources().getDrawable(R.drawable.button_01));
			} else {
				btn_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_01));
			}
			btn_content.setBackgroundColor(getResources().getColor(R.color.listview_item_transparent));
			btn_comment.setTextColor(getResources().getColor(R.color.white));
			btn_content.setTextColor(getResources().getColor(R.color.blue));
			listview_comment.setVisibility(View.VISIBLE);
			webView_content.setVisibility(View.GONE);
			news_detail_bouncyScrollViewTwo.setVisibility(View.GONE);
			flag = 0;
			getCommentData();
			break;
		// The article tab only reverses the visibility and styling and makes no request; the
		// WebView keeps the content it already loaded.
		case R.id.news_detail_btn_content: // 文章
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
			adView.setVisibility(View.VISIBLE);
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				btn_content.setBackground(getResources().getDrawable(R.drawable.button_01));
			} else {
				btn_content.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_01));
			}
			btn_comment.setBackgroundColor(getResources().getColor(R.color.listview_item_transparent));
			btn_content.setTextColor(getResources().getColor(R.color.white));
			btn_comment.setTextColor(getResources().getColor(R.color.blue));
			listview_comment.setVisibility(View.GONE);
			webView_content.setVisibility(View.VISIBLE);
			news_detail_bouncyScrollViewTwo.setVisibility(View.VISIBLE);
			break;
		case R.id.news_detail_btn_send: // 发送评论
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
			auth = sharedPreferences.getString("auth", "");
			if (auth.equals("")) {
				getDialog();
			} else {
				// The length is checked after trimming: blank input and anything over 140
				// characters each show a dialog, so 140 is sent and 141 is rejected.
				if (edit_comment.getText().toString().trim().length() == 0) {
					if (!isFinishing()) {
						Constants.getDialogs(appContext.getResources().getString(R.string.comment_null), NewsDtailActivity.this);
					}
				} else if (edit_comment.getText().toString().trim().length() > 140) {
					if (!isFinishing()) {
						Constants.getDialogs(appContext.getResources().getString(R.string.comment_long), NewsDtailActivity.this);
					}
				} else
					getSendCommentData();
			}
			break;
		case R.id.news_detail_checkbox_sharetopublish:
			// A plain Button acts as the checkbox: each tap flips flag_checkbox and swaps the
			// checked or unchecked background.
			if (!flag_checkbox) {
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					checkBox_comment_sharetopublish.setBackground(getResources().getDrawable(R.drawable.checkbox_checked));
					flag_checkbox = true;
				} else {
					checkBox_comment_sharetopublish.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_checked));
					flag_checkbox = true;
				}
			} else if (flag_checkbox) {
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					checkBox_comment_sharetopublish.setBackground(getResources().getDrawable(R.drawable.checkbox_unchecked));
					flag_checkbox = false;
				} else {
					checkBox_comment_sharetopublish.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_unchecked));
					flag_checkbox = false;
				}
			}
			break;

		default:
			break;
		}
	}

	/** 获取文章数据 */
	public void getSinglenewsData() {
		// Requests the article by news.getId() with news_type 0; the reply goes to
		// setSinglenewsData as what 3. It runs on a "detail" entry and after every comment load,
		// to refresh the comment count.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				URLWrapper urlWrapper = new URLWrapper("http://api.app.example/api/v2/singlenews/");
				urlWrapper.addGetParameter("news_id", news.getId() + "");
				urlWrapper.addGetParameter("news_type", 0 + "");
				String url = urlWrapper.getRequestMapURL();
				HttpHelper help = new HttpHelper();
				String result_json = help.connectGet(url);
				Message msg = new Message();
				if (result_json == null)
					msg.what = -1;
				else {
					msg.what = 3;
					msg.obj = result_json;
				}
				newsDetailHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/** 评论发送 */
	public void getSendCommentData() {
		// The form carries the auth token, news id, trimmed text, news_type "0", the syncpublish
		// flag when checked, and a device id from Constants.getIMSI; the reply goes to
		// setSendCommentData as what 2.
		Thread thread = new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				auth = sharedPreferences.getString("auth", "");
				map.put("auth", auth);
				map.put("news_id", news.getId() + "");
				map.put("content", edit_comment.getText().toString().trim());
				map.put("news_type", "0");
				if (flag_checkbox)
					map.put("syncpublish", "1");
				map.put("device_id", Constants.getIMSI(NewsDtailActivity.this)); // 设备标识
				HttpHelper help = new HttpHelper();
				String result_json = help.connectPost("http://api.app.example/api/v2/commentnews/", map);
				Message msg = new Message();
				if (result_json == null)
					msg.what = -1;
				else {
					msg.what = 2;
					msg.obj = result_json;
				}
				newsDetailHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/** 获取评论数据 */
	public void getCommentData() {
		// One progress dialog is shared, created on first use, and shown only while the activity
		// is not finishing.
		if (progressDialog == null)
			setProgressDialog(getResources().getString(R.string.loading));
		if (!NewsDtailActivity.this.isFinishing())
			progressDialog.show();
		// Offline, no request is made: a failure toast appears, the dialog is dismissed and the
		// pull-to-refresh header is released.
		if (appContext.isNetworkConnected()) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					URLWrapper urlWrapper = new URLWrapper("http://api.app.example/api/v2/newscomments/");
					urlWrapper.addGetParameter("news_id", news.getId() + "");
					urlWrapper.addGetParameter("news_type", 0 + "");
					// Load-more pages continue from the last loaded comment, so if the last id is
					// 532 the request carries since_id=532; a refresh or an empty list omits
					// since_id, and every page asks for 10 items.
					if (flag > 0 && list_comment.size() > 0)
						urlWrapper.addGetParameter("since_id", list_comment.get(list_comment.size() - 1).getId() + "");
					urlWrapper.addGetParameter("count", 10 + "");
					String url = urlWrapper.getRequestMapURL();
					HttpHelper help = new HttpHelper();
					String result_json = help.connectGet(url);
					Message msg = new Message();
					if (result_json == null)
						msg.what = -1;
					else {
						msg.what = 1;
						msg.obj = result_json;
					}
					newsDetailHandler.sendMessage(msg);
				}
			};
			thread.start();
		} else {
			Constants.getToast(appContext, appContext.getString(R.string.faild), 1);
			if (progressDialog != null && (this != null) && (!this.isFinishing()))
				progressDialog.dismiss();
			listview_comment.onRefreshComplete("");
		}
	}

	/** 根据用户昵称获取用户信息 */
	public void getSearchUserData(String nn) {
		// The nickname is stored in a field, not passed into the thread; the reply goes to
		// setSearchUserData as what 5.
		nickName = nn;
		Thread thread = new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("nickname", nickName);
				HttpHelper help = new HttpHelper();
				String result_json = help.connectPost("http://api.app.example/api/v2/searchuser/", map);
				Message msg = new Message();
				if (result_json == null)
					msg.what = -1;
				else {
					msg.what = 5;
					msg.obj = result_json;
				}
				newsDetailHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/** 数据显示*根据用户昵称获取用户信息 */
	public void setSearchUserData(String str_json) {
		// A reply containing that exact error_code text shows a dialog and is not parsed; any
		// other reply is read as a user object.
		if (str_json.contains("\"error_code\":\"20015\"")) {
			if (!isFinishing()) {
				Constants.getDialogs("该用户不存在", NewsDtailActivity.this);
			}
		} else {
			try {
				JSONObject userObject = new JSONObject(str_json);
				User user = new User();
				user.setCity_str(userObject.getString("city"));
				user.setGender(userObject.getString("gender"));
				user.setIntegral(userObject.getInt("integral") + "");
				user.setUser_id(userObject.getInt("id"));
				user.setFans(userObject.getInt("fans") + "");
				user.setBirthday(userObject.getString("birthday"));
				user.setFollowers(userObject.getString("followers"));
				user.setAvatar(userObject.getString("avatar"));
				user.setSignature(userObject.getString("signature"));
				user.setCreated_time(userObject.getString("created_time"));
				user.setPosition(userObject.getString("position"));
				user.setNickname(userObject.getString("nickname"));
				JSONArray fav_team_array = userObject.getJSONArray("fav_team");
				StringBuffer sb = new StringBuffer();
				// Team ids are joined with commas and no trailing separator, so ids 3, 7 and 12
				// give "3,7,12"; an empty array gives "".
				for (int n = 0; n < fav_team_array.length(); n++) {
					JSONObject fav_team_object = fav_team_array.getJSONObject(n);
					if (n == fav_team_array.length() - 1)
						sb.append(fav_team_object.getInt("id") + "");
					else
						sb.append(fav_team_object.getInt("id") + ",");
				}
				user.setFav_team(sb.toString());
				// The current user's own profile opens UserInfoActivity with no extras; anyone
				// else opens OtherUserActivity with the parsed User as an extra.
				if (user.getUser_id() == sharedPreferences.getInt("id", 0)) {
					Intent intent = new Intent();
					intent.setClass(NewsDtailActivity.this, UserInfoActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
				} else {
					Intent intent = new Intent();
					intent.setClass(NewsDtailActivity.this, OtherUserActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that lacks any of the keys read above ends here with a failure toast,
				// and no screen is opened.
				Constants.getToast(this, getResources().getString(R.string.faild), 1);
			}
		}
	}
	/** 数据显示*文章 */
	public void setSinglenewsData(String news_json) {
		try {
			// An empty object means there is nothing to show, so news keeps its current values and
			// setData is not called.
			if (!news_json.equals("{}")) {
				JSONObject newsObject = new JSONObject(news_json);
				// Fields are copied into the existing news one by one, so if a key is missing, the
				// fields before it are already updated and setData is skipped.
				news.setDate_create(newsObject.getString("date_create"));
				news.setAuthor(newsObject.getString("author"));
				news.setTitle(newsObject.getString("title"));
				news.setDate_publish(newsObject.getString("date_publish"));
				news.setAbstractS(newsObject.getString("abstract"));
				news.setOriginal_url(newsObject.getString("original_url"));
				news.setSmall_image(newsObject.getString("small_image"));
				news.setCommentcount(newsObject.getInt("commentcount") + "");
				news.setContent(newsObject.getString("content"));
				news.setType(newsObject.getString("type"));
				news.setOriginal(newsObject.getString("original"));
				setData();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 数据显示*获取评论 */
	public void setCommentData(String comment_json) {
		// A refresh (flag 0) empties the list first, so an empty "[]" refresh leaves the list
		// blank, while an empty load-more page keeps what is already shown.
		if (flag == 0)
			list_comment.clear();
		if (comment_json.equals("[]")) {
			adapter_comment.notifyDataSetChanged();
		} else {
			try {
				JSONArray commentArray = new JSONArray(comment_json);
				// If an element fails to parse, the loop stops there, keeping the comments added
				// before it, and the adapter is still notified below.
				for (int i = 0; i < commentArray.length(); i++) {
					JSONObject commentObject = commentArray.getJSONObject(i);
					Comment comment = new Comment();
					comment.setContent(commentObject.getString("content"));
					comment.setTime(commentObject.getString("created_time"));
					comment.setId(commentObject.getInt("id"));
					JSONObject userObject = commentObject.getJSONObject("user");
					comment.setFace_url(userObject.getString("avatar"));
					comment.setName(userObject.getString("nickname"));
					User user = new User();
					user.setCity_str(userObject.getString("city"));
					user.setGender(userObject.getString("gender"));
					user.setIntegral(userObject.getInt("integral") + "");
					user.setUser_id(userObject.getInt("id"));
					user.setFans(userObject.getInt("fans") + "");
					user.setBirthday(userObject.getString("birthday"));
					user.setFollowers(userObject.getString("followers"));
					user.setAvatar(userObject.getString("avatar"));
					user.setSignature(userObject.getString("signature"));
					user.setCreated_time(userObject.getString("created_time"));
					user.setPosition(userObject.getString("position"));
					user.setNickname(userObject.getString("nickname"));
					/**
					 * 关注的球队解析转换成string
					 */
					JSONArray fav_team_array = userObject.getJSONArray("fav_team");
					StringBuffer sb = new StringBuffer();
					for (int n = 0; n < fav_team_array.length(); n++) {
						JSONObject fav_team_object = fav_team_array.getJSONObject(n);
						if (n == fav_team_array.length() - 1)
							sb.append(fav_team_object.getInt("id") + "");
						else
							sb.append(fav_team_object.getInt("id") + ",");
					}
					user.setFav_team(sb.toString());
					comment.setUser(user);
					list_comment.add(comment);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			adapter_comment.notifyDataSetChanged();
		}
		// This runs on the main thread, so flag_enter is already "comment" before the handler can
		// deliver the article reply; the resulting setData then only updates the count on the
		// comment button.
		getSinglenewsData();
		flag_enter = "comment";
	}

	/**
	 * 数据显示*评论发送，得分析返回的对象。发送成功则返回的对象正常，否则出现错误。
	 * 对被禁言的用户，显示禁言截止日期。
	 */
	public void setSendCommentData(String response) {
		try {
			// The body is parsed before the error check, so a reply that is not JSON is only
			// logged, and the input is kept.
			JSONObject sendCommentObject = new JSONObject(response);
			if (response.contains("error_code")) {
				// This error code shows a dialog with the converted deadline and clears the input;
				// any other error_code only shows a failure toast and keeps the text.
				if (sendCommentObject.getString("error_code").equals("20024")) {
					try {
						if (!isFinishing()) {
							Constants.getDialogs("您已被禁言至" + Constants.Util_LocalTimeToGMT(sendCommentObject.getString("deadline")).substring(0, 16), NewsDtailActivity.this);
						}
						edit_comment.setText("");
					} catch (ParseException e) {
						e.printStackTrace();
					}

				} else {
					Constants.getToast(this, getResources().getString(R.string.faild), 1);
				}
			} else {
				// On success, the input is cleared and the first page is reloaded, so the new
				// comment appears in a fresh list.
				Constants.getToast(this, "发送成功", 1);
				edit_comment.setText("");
				flag = 0;
				getCommentData();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/** 提示用户登录 */
	public void getDialog() {
		// The dialog cannot be dismissed by back or an outside tap; only its two buttons close it,
		// and the positive one opens LoginActivity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.please_login));
		builder.setTitle(getResources().getString(R.string.attention));
		builder.setCancelable(false);
		builder.setIcon(null);
		builder.setPositiveButton(getResources().getString(R.string.login_btn_login), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				intent = new Intent();
				intent.setClass(NewsDtailActivity.this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_up, R.anim.translate_no);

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

	/**
	 * Handles both popup buttons; the menu is dismissed and dropped first, and both actions read
	 * positon_comment and flag_pop as set when it opened.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			menuWindow = null;
			switch (v.getId()) {
			case R.id.pop_selectionphoto_btn_takephoto:// 举报
				// Reporting is only offered for other users' comments; the comment id and type 3
				// are passed to ReportActivity.
				if (flag_pop.equals("user_other")) {
					intent.setClass(NewsDtailActivity.this, ReportActivity.class);
					intent.putExtra("comment_id", list_comment.get(positon_comment).getId());
					intent.putExtra("type", 3);
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
				}
				break;
			case R.id.pop_selectionphoto_btn_pickphoto:// 回复 / 删除
				// Reply appends "@" plus the author's name and a space to the current text, so
				// "nice" becomes "nice@name "; the cursor then moves to the end and the keyboard
				// is toggled open.
				if (flag_pop.equals("user_other")) {
					if (sb_name == null) {
						sb_name = new StringBuilder();
					}
					String str_txt = edit_comment.getText().toString();
					sb_name.append(str_txt + "@" + list_comment.get(positon_comment).getName() + " ");
					edit_comment.setText(sb_name.toString());

					sb_name = null;

					CharSequence str_comment = edit_comment.getText();
					edit_comment.setFocusable(true);
					edit_comment.setFocusableInTouchMode(true);
					edit_comment.requestFocus();

					if (str_comment instanceof Spannable) {
						Spannable spanText = (Spannable) str_comment;
						Selection.setSelection(spanText, str_comment.length());
					}
					imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else if (flag_pop.equals("user_myself")) {
					getRemovecommentData();
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * -1:请求失败 1:获取评论列表 2:发送评论 3:获取文章 4:删除评论 5:根据昵称搜索用户
	 *
	 */
	public Handler newsDetailHandler = new Handler() {
		// Created in a field initializer on the main thread, so every message posted by the worker
		// threads is handled there; the progress dialog is dismissed for each message, success or
		// failure.
		public void handleMessage(Message msg) {
			if (progressDialog != null && (this != null) && (!NewsDtailActivity.this.isFinishing())) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				// The pull-to-refresh header is released before parsing, so it also closes when
				// the parse fails.
				listview_comment.onRefreshComplete("");
				setCommentData(msg.obj.toString());
				break;
			case 2:
				setSendCommentData(msg.obj.toString());
				break;
			case 3:
				setSinglenewsData(msg.obj.toString());
				break;
			case 4:
				// A delete counts as successful when the body contains "ok", and the list is then
				// reloaded from the first page; otherwise nothing visible happens.
				if (msg.obj.toString().contains("ok")) {
					flag = 0;
					getCommentData();
				}

				break;
			case 5:
				setSearchUserData(msg.obj.toString());
				break;
			case -1:
				Constants.getToast(NewsDtailActivity.this, getResources().getString(R.string.faild), 1);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 评论列表适配器*
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public class CommentListViewAdapter extends BaseAdapter implements View.OnClickListener {
		private Activity context; // 运行上下文
		private List<Comment> list_comment; // 信息集合
		private LayoutInflater inflater;
		private RequestQueue queue;
		private ImageLoader imageLoader;
		private SharedPreferences sharedPreferences;
		private Intent intent;
		private int pos = -1;
		/**
		 * Set to 1 by an @-name span click so that the content view's click for the same tap skips
		 * the comment menu; linkViewClickListener resets it to 0 after each click.
		 */
		private int flag_click = 0;
		private int pos_txt = -1;

		/**
		 * Each adapter builds its own Volley request queue and an ImageLoader backed by
		 * BitmapCache, used for the avatar images.
		 */
		public CommentListViewAdapter(Activity context, List<Comment> l) {
			this.context = context;
			list_comment = l;
			inflater = LayoutInflater.from(context);
			queue = HttpHelper.newRequestQueue(context);
			imageLoader = new ImageLoader(queue, new BitmapCache());
			intent = new Intent();
			sharedPreferences = context.getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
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

		/**
		 * 评论中 @昵称 的可点击链接
		 */
		public class CustomizedClickableSpan extends ClickableSpan {
			String nickName = "";

			public CustomizedClickableSpan(String nickname) {
				// The name is stored without the leading "@"; a tap searches for that user and
				// opens their profile.
				this.nickName = nickname;
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false); // 去掉下划线
			}

			@Override
			public void onClick(View widget) {
				flag_click = 1;
				getSearchUserData(nickName);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			// Rows are recycled through ViewHolder tags; a recycled row is cleared by
			// resetViewHolder before it is bound to the new comment.
			ViewHolder viewHolder = null;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_news_detail_listview_item, null);
				viewHolder.item_face = (NetworkImageView) convertView.findViewById(R.id.news_detail_listview_item_face);
				viewHolder.item_name = (TextView) convertView.findViewById(R.id.news_detail_listview_item_name);
				viewHolder.item_time = (TextView) convertView.findViewById(R.id.news_detail_listview_item_time);
				viewHolder.item_content = (TextView) convertView.findViewById(R.id.news_detail_listview_item_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				resetViewHolder(viewHolder);
			}

			viewHolder.item_name.setText(list_comment.get(position).getName());
			try {
				// If the time fails to parse, the time text stays empty, as resetViewHolder or a
				// new inflate left it.
				viewHolder.item_time.setText(Constants.getFriendly_time(Constants.Util_LocalTimeToGMT(list_comment.get(position).getTime())));
			} catch (ParseException e2) {
				e2.printStackTrace();
			}

			String content = list_comment.get(position).getContent();

			SpannableString spanableInfo = new SpannableString(content);
			// Splitting on "@" gives pieces that each start right after an "@"; start tracks the
			// offset in the full text. For "hi @aa ok @bb" the pieces are "hi ", "aa ok " and
			// "bb": start becomes 3, the span covers "@aa" at [3,6), start moves by 7 to 10, and
			// "@bb" covers [10,13).
			if (content.contains("@")) {
				int start = 0;
				int length;
				String[] content_one = content.split("@");
				for (int i = 0; i < content_one.length; i++) {
					if (i == 0)
						start += content_one[i].length();
					else {
						// A blank piece comes from adjacent "@" signs, such as "@@x"; start skips
						// it plus its "@", so "@x" is still matched at [1,3).
						if (content_one[i].trim().length() == 0) {
							start += content_one[i].length() + 1;
						} else {
							content_one[i] = "@" + content_one[i];
							String[] content_two = content_one[i].split(" ");
							// Only the text up to the first space is linked, so "@aa ok " links
							// just "@aa".
							length = content_two[0].length();
							int end = start + length;
							CustomizedClickableSpan clickSpan = new CustomizedClickableSpan(content_two[0].substring(1));
							spanableInfo.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.deepgreen));
							spanableInfo.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							start += content_one[i].length();
						}
					}
				}
				viewHolder.item_content.setText(spanableInfo);
				// A movement method is needed for the ClickableSpan to receive taps; plain content
				// skips this step.
				viewHolder.item_content.setMovementMethod(new CustomLinkMovementMethod());
			} else {
				viewHolder.item_content.setText(content);
			}

			// The tag prefix and the id set to the row position let linkViewClickListener and
			// onClick find the comment index from the clicked view alone.
			viewHolder.item_content.setTag("content" + position);
			viewHolder.item_content.setId(position);
			viewHolder.item_content.setOnClickListener(linkViewClickListener);

			/**
			 * 设置头像
			 */
			String imgUrl = list_comment.get(position).getFace_url();
			// No URL clears any pending image and shows the default avatar as the background;
			// otherwise Volley loads the URL, with the default avatar as the placeholder and error
			// image.
			if (imgUrl == null || imgUrl.equals("")) {
				viewHolder.item_face.setImageUrl(null, imageLoader);
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					viewHolder.item_face.setBackground(context.getResources().getDrawable(R.drawable.defaultavatar80));
				} else {
					viewHolder.item_face.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.defaultavatar80));
				}
			} else {
				viewHolder.item_face.setDefaultImageResId(R.drawable.defaultavatar80);
				viewHolder.item_face.setErrorImageResId(R.drawable.defaultavatar80);
				viewHolder.item_face.setImageUrl(imgUrl, imageLoader);
			}

			viewHolder.item_face.setTag("face" + position);
			viewHolder.item_face.setId(position);
			viewHolder.item_face.setOnClickListener(this);
			return convertView;
		}

		private View.OnClickListener linkViewClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds one to the row index because setOnItemCliCKListener expects a list position
				// that counts the header row.
				if (flag_click == 0) {
					pos_txt = v.getId();
					String tag = String.valueOf(v.getTag());
					if (pos_txt != -1 && tag.contains("content")) {
						setOnItemCliCKListener(pos_txt + 1, v);
					}
				}
				flag_click = 0;
			}
		};

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		protected void resetViewHolder(ViewHolder viewHolder) {

			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				viewHolder.item_face.setBackground(context.getResources().getDrawable(R.drawable.defaultavatar80));
			} else {
				viewHolder.item_face.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.defaultavatar80));
			}
			viewHolder.item_name.setText("");
			viewHolder.item_time.setText("");
			viewHolder.item_content.setText("");
		}

		public class ViewHolder {
			public NetworkImageView item_face;
			public TextView item_name;
			public TextView item_time;
			public TextView item_content;
		}

		@Override
		public void onClick(View btn) {
			// The avatar's id holds the row position; navigation only continues when the
			// activity's view tree returns a view for that id, and it then compares the author
			// with the stored user id to pick the profile screen.
			pos = btn.getId();
			String tag = String.valueOf(btn.getTag());
			if (pos != -1 && tag.contains("face")) {
				NetworkImageView button = (NetworkImageView) context.findViewById(pos); // 获取到当前按下按钮对象
				if (button != null) {
					if (list_comment.get(pos).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
						intent.setClass(context, UserInfoActivity.class);
						context.startActivity(intent);
						context.overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
					} else {
						intent.setClass(context, OtherUserActivity.class);
						intent.putExtra("user", list_comment.get(pos).getUser());
						context.startActivity(intent);
						context.overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
					}
				}
			}

		}
	}

	WebViewClient client = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			String[] urls;
			if (url.contains("isoccer://")) {
				urls = url.split("=");
				intent.setClass(NewsDtailActivity.this, SelectionDtailActivity.class);
				intent.putExtra("flag", "news");
				intent.putExtra("event_id", Integer.valueOf(urls[1]));
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else if (url.contains("isoccervideo://")) {
				urls = url.split("=");
				intent.setClass(NewsDtailActivity.this, VideoDetailActivity.class);
				intent.putExtra("flag", "detail");
				intent.putExtra("id", Integer.valueOf(urls[1]));
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else if (url.contains("isoccernews://")) {
				urls = url.split("=");
				intent.setClass(NewsDtailActivity.this, NewsDtailActivity.class);
				intent.putExtra("flag", "detail");
				intent.putExtra("id", Integer.valueOf(urls[1]));
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else if (url.contains("http://")) {
				intent = new Intent();
				intent.setClass(NewsDtailActivity.this, VideoPlayerActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_no, R.anim.translate_in_up);
			}
			return true;

		}
	};

	/**
	 * 点击其他地方软件盘隐藏*
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity hide the keyboard when a view has focus; with nothing
		// focused, the default handling applies.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() == null)
			return super.onTouchEvent(event);
		return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); // 强制隐藏键盘
	}

	/**
	 * 进度条*
	 */
	private void setProgressDialog(String message) {
		// Builds the dialog only once and then updates its message; it is a cancelable spinner,
		// and getCommentData shows it.
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		// 设置ProgressDialog 是否可以按退回按键取消
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
