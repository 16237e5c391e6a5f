/*
 * Shows one video's detail screen: a header with thumbnail, title, source and publish time, a
 * WebView that can play the clip in place, and a paged list of comments that users can post,
 * delete, report, mention or open profiles from. onCreate picks the Video from a shared list in
 * AppContext, a serialized extra or single extras, depending on the "flag" extra, and initViews
 * wires the listeners and starts loading. Each network call runs on a new Thread and posts a
 * Message to videoDetailHandler, whose what code picks the parsing method on the main thread.
 * Shared fields such as flag, flag_enter, positon_comment and flag_pop are read when a reply or
 * click arrives, so their values at that moment decide what happens.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.Comment;
import com.selvedor.kanqiula.bean.User;
import com.selvedor.kanqiula.bean.Video;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.BitmapCache;
import com.selvedor.kanqiula.utils.BitmapManager;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.utils.CustomLinkMovementMethod;
import com.selvedor.kanqiula.widget.PhotoPopupWindow;
import com.selvedor.kanqiula.widget.PullToRefreshListView;
import com.selvedor.kanqiula.widget.RelayoutDown;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@SuppressLint("NewApi")
public class VideoDetailActivity extends BaseActivity {

	private RelativeLayout video_detail_main = null;
	private LinearLayout layout_shade = null;
	private LinearLayout video_detail_layout_comment = null;
	private ImageView img_video = null;
	private TextView txt_name = null, txt_time = null, txt_commentcount = null;
	private PullToRefreshListView listview_comment = null;
	private List<Comment> list_comment = new ArrayList<Comment>();
	private CommentListViewAdapter adapter_comment = null;
	private EditText edit_comment = null;
	private TextView news_detail_txt_comment_share = null;
	private LayoutInflater inflater = null;
	private LinearLayout footer = null;
	/**
	 * 0 makes the next comments reply replace list_comment, and 1 makes it append a page fetched
	 * after the last loaded id.
	 */
	private int flag = 0;
	/**
	 * Entry mode from the "flag" extra. setCommentData overwrites it with "comment", so later
	 * single-video replies only refresh the comment count.
	 */
	private String flag_enter = "";
	private WebView webView = null;
	/**
	 * Index into list_comment of the comment whose popup menu is open, used later by the popup
	 * buttons and the delete thread.
	 */
	private int positon_comment = 0;
	/**
	 * Either "user_myself" or "user_other", matching the popup variant that was shown, and read by
	 * itemsOnClick.
	 */
	private String flag_pop;
	/**
	 * Held in a field because the search thread reads it after getSearchUserData returns.
	 */
	public String nickName = "";
	private ProgressDialog progressDialog;
	private SharedPreferences sharedPreferences;
	private String auth = null;
	private StringBuilder sb_name;
	private int position = 0;
	private Button checkBox_comment_sharetopublish;
	private Intent intent;
	private Video video;
	/**
	 * When true, the sent comment carries syncpublish=1.
	 */
	private boolean flag_checkbox = false;
	private TextView txt_comment_Numbercount;
	InputMethodManager imm;
	private BitmapManager bitmapManager;
	private String url;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		sharedPreferences = this.getSharedPreferences("kanqiula",
				Context.MODE_PRIVATE);
		appContext = (AppContext) getApplicationContext();
		intent = getIntent();
		// The caller must supply the "flag" extra, because every branch below calls equals on it.
		flag_enter = intent.getStringExtra("flag");
		bitmapManager = new BitmapManager();

		// position indexes the AppContext list named by "flag_user". A flag_user outside the five
		// values listed here leaves video null.
		if (flag_enter.equals("user_publish_video")) {
			position = intent.getIntExtra("position", 0);
			if (getIntent().getStringExtra("flag_user").equals("publish")) {
				video = appContext.list_publish.get(position).getVideo();
			} else if (getIntent().getStringExtra("flag_user").equals("publish_my")) {
				video = appContext.list_publish_my.get(position).getVideo();
			} else if (getIntent().getStringExtra("flag_user").equals("publish_other")) {
				video = appContext.list_publish_other.get(position).getVideo();
			} else if(getIntent().getStringExtra("flag_user").equals("notice_publish")){
				video = appContext.list_notice.get(position).getPublish().getVideo();
			} else if(getIntent().getStringExtra("flag_user").equals("notice_publishcomment")){
				video = appContext.list_notice.get(position).getPublishComment().getPublish().getVideo();
			}
		} else if (flag_enter.equals("user_publish_comment")) {
			position = intent.getIntExtra("position", 0);
			if (getIntent().getStringExtra("flag_user").equals("publish")) {
				video = appContext.list_publish.get(position).getVideocomment().getVideo();
			} else if (getIntent().getStringExtra("flag_user").equals("publish_my")) {
				video = appContext.list_publish_my.get(position).getVideocomment().getVideo();
			} else if (getIntent().getStringExtra("flag_user").equals("publish_other")) {
				video = appContext.list_publish_other.get(position).getVideocomment().getVideo();
			} else if(getIntent().getStringExtra("flag_user").equals("notice_publishcomment")){
				video = appContext.list_notice.get(position).getPublishComment().getPublish().getVideocomment().getVideo();
			} else if(getIntent().getStringExtra("flag_user").equals("notice_publish")){
				video = appContext.list_notice.get(position).getPublish().getVideocomment().getVideo();
			}
		} else if (flag_enter.equals("notice_videocomment")) {
			position = intent.getIntExtra("position", 0);
			video = appContext.list_notice.get(position).getVideoComment()
					.getVideo();
		}else if(flag_enter.equals("teamVideo")){
			 video = (Video)intent.getSerializableExtra("video");
		}else {
			video = new Video();
			
			if(flag_enter.equals("video")){
				video.setAuthor(intent.getStringExtra("author"));
				video.setCommentcount(intent.getStringExtra("commentcount"));
				video.setDate_publish(intent.getStringExtra("date_publish"));
				video.setId(intent.getIntExtra("id", 0));
				video.setImage_small(intent.getStringExtra("image_small"));
				video.setOriginal(intent.getStringExtra("original"));
				video.setTitle(intent.getStringExtra("title"));
				video.setUrl(intent.getStringExtra("url"));
			}
			video.setId(intent.getIntExtra("id", 0));
		}
		// The footer must exist before initViews, because initViews adds it to the list.
		initFooter();
		initViews();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("VideoDetailScreen");
		MobclickAgent.onResume(this);
		// Keeps the screen on only when the stored "flag_screen" preference equals "screen".
		if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		webView.onResume();
		// The same onResume is also looked up by name and invoked. Any of the four reflection
		// failures is only logged.
		try {
			webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
		imm = (InputMethodManager) appContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any keyboard left open when the screen comes back.
		if (imm != null && getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VideoDetailScreen");
		MobclickAgent.onPause(this);
		// Cleared here whatever the preference, so keep-screen-on does not outlast this page.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		webView.onPause();
		try {
			webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissed on destroy so the dialog window is not left attached to a finished activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void initFooter() {
		inflater = LayoutInflater.from(this);
		footer = (LinearLayout) inflater.inflate(
				R.layout.pull_to_refresh_footer, null);

		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				// A visible shade means the keyboard is open. In that case the tap only hides the
				// keyboard and does not load the next page.
				if (layout_shade.getVisibility() != View.VISIBLE) {
					flag = 1;
					getCommentData();
				}
			}
		});
	}

	public void initViews() {
		video_detail_main = (RelativeLayout) findViewById(R.id.video_detail_main);
		layout_shade = (LinearLayout) findViewById(R.id.video_detail_layout_shade);
		video_detail_layout_comment = (LinearLayout) findViewById(R.id.video_detail_layout_comment);
		img_video = (ImageView) findViewById(R.id.video_detail_img_video);
		txt_name = (TextView) findViewById(R.id.video_detail_txt_name);
		txt_time = (TextView) findViewById(R.id.video_detail_txt_time);
		txt_commentcount = (TextView) findViewById(R.id.video_detail_txt_commentcount);
		listview_comment = (PullToRefreshListView) findViewById(R.id.video_detail_listview);
		edit_comment = (EditText) findViewById(R.id.video_detail_eidt_comment);
		checkBox_comment_sharetopublish = (Button) findViewById(R.id.video_detail_checkbox_sharetopublish);
		news_detail_txt_comment_share = (TextView) findViewById(R.id.news_detail_txt_comment_share);
		adapter_comment = new CommentListViewAdapter(this, list_comment);
		listview_comment.setAdapter(adapter_comment);
		listview_comment.addFooterView(footer);
		txt_comment_Numbercount = (TextView) findViewById(R.id.video_detail_txt_comment_Numbercount);
		video_detail_layout_comment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the comment bar, so those touches do not
				// reach this activity's onTouchEvent, which hides the keyboard.
				return true;
			}
		});
		edit_comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// The count can go below zero, for example 150 characters shows -10. The send button
			// then refuses text longer than 140 after trimming.
			@Override
			public void afterTextChanged(Editable s) {
				// Remaining characters out of 140
				txt_comment_Numbercount
						.setText((140 - edit_comment
								.getText().toString().length()) + "");
			}

		});
		video_detail_main.getViewTreeObserver().
		addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// A large height difference means the soft keyboard is shown
				if (video_detail_main
						.getRootView().getHeight() - video_detail_main.getHeight() > 100) {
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

		listview_comment.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Scroll events are forwarded so the pull-to-refresh list still gets its own
				// callbacks while this listener is installed.
				listview_comment.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listview_comment.onScrollStateChanged(view, scrollState);
				// Any scroll-state change hides the keyboard.
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		});

		listview_comment
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull from the top reloads the first page and replaces the list.
						flag = 0;
						getCommentData();
					}
				});
		listview_comment
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Positions here run one ahead of list_comment indexes, and
						// setOnItemCliCKListener subtracts 1.
						setOnItemCliCKListener(arg2, arg1);
					}
				});
		webView = (WebView) findViewById(R.id.videoplayer_webview);
		// JavaScript, plugins and DOM storage let the page played by setVideoData run its player
		// inside this WebView.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// Downloads are handed to any app that can view the MIME type. When none exists,
				// the failure is only logged.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.w("YourLogTag",
							"Couldn't find activity to view mimetype: "
									+ mimetype);
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Modes that already carry full video data fill the header at once and load comments.
		// "detail" and "statistics" fetch the video first, and setData then starts the comment
		// load. Any other flag starts no request here.
		if (flag_enter.equals("video")||(flag_enter.equals("user_publish_video"))||(flag_enter.equals("user_publish_comment"))|| flag_enter.equals("notice_videocomment")||flag_enter.equals("teamVideo")) {
			setData();
			getCommentData();
		} else if(flag_enter.equals("detail")||flag_enter.equals("statistics")) {
			getSingleVideoData();
		}
	}

	/**
	 * click_postion is a list position, one ahead of the list_comment index. Without a stored auth
	 * token a login prompt is shown instead. Otherwise your own comment opens the "user_myself"
	 * popup and anyone else's opens "user_other".
	 */
	public void setOnItemCliCKListener(int click_postion, View view) {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		if (layout_shade.getVisibility() != View.VISIBLE) {
			auth = sharedPreferences.getString("auth", "");
			if (auth.equals("")) {
				getDialog();
			} else {
				positon_comment = click_postion - 1;
				if (list_comment.get(click_postion - 1).getUser().getUser_id() == sharedPreferences
						.getInt("id", 0)) {
					flag_pop = "user_myself";
					menuWindow = new PhotoPopupWindow(VideoDetailActivity.this,
							itemsOnClick, "user_myself");
					menuWindow.showAtLocation(
							findViewById(R.id.video_detail_main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					flag_pop = "user_other";
					menuWindow = new PhotoPopupWindow(VideoDetailActivity.this,
							itemsOnClick, "user_other");
					menuWindow.showAtLocation(
							findViewById(R.id.video_detail_main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		}
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			menuWindow = null;
			switch (v.getId()) {
			case R.id.pop_selectionphoto_btn_pickphoto:
				if (flag_pop.equals("user_other")) {
					if (sb_name == null) {
						sb_name = new StringBuilder();
					}
					String str_txt = edit_comment.getText().toString();
					// Appends "@name " after the current text. For example, "hi" and the name Tom
					// give "hi@Tom ", which is later shown as a clickable mention.
					sb_name.append(str_txt
							+ "@"
							+ list_comment.get(positon_comment).getName() + " ");
					edit_comment.setText(sb_name.toString());
					sb_name = null;
					CharSequence str_comment = edit_comment.getText();
					edit_comment.setFocusable(true);
					edit_comment.setFocusableInTouchMode(true);
					edit_comment.requestFocus();
					if (str_comment instanceof Spannable) {

						Spannable spanText = (Spannable) str_comment;
						// Puts the cursor after the inserted mention so typing continues there.
						Selection.setSelection(spanText,
								str_comment.length());
					}
					imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Toggles the soft keyboard open for the edit field.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else if (flag_pop.equals("user_myself")) {
					getRemovecommentData();
				}
				break;
			case R.id.pop_selectionphoto_btn_takephoto:
				if (flag_pop.equals("user_other")) {
					// The intent field is reused, so any extras it already holds travel along with
					// comment_id and type 3.
					intent.setClass(VideoDetailActivity.this,
							ReportActivity.class);
					intent.putExtra("comment_id", list_comment
							.get(positon_comment).getId());
					intent.putExtra("type", 3);
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in_left,
							R.anim.translate_out_left);
				}
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Created fresh for each item click and set to null once a button is pressed.
	 */
	private PhotoPopupWindow menuWindow;

	public void getRemovecommentData() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				auth = sharedPreferences.getString("auth", "");
				map.put("auth", auth);
				// positon_comment is read when the thread runs. The reply is message 4, and a body
				// containing "ok" reloads the list from the top.
				map.put("comment_id", String.valueOf(list_comment
						.get(positon_comment).getId()));
				HttpHelper httpHelper = new HttpHelper();
				String resultJson = httpHelper.connectPost(
						"http://api.footballapp.example/api/v2/removenewscomment/", map);
				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 4;
					msg.obj = resultJson;
				}
				videoDetailHandler.sendMessage(msg);
			}
		};
		thread.start();
	}


	public void setData() {
		// "comment" mode comes from setCommentData's refetch, so only the count label changes.
		if (flag_enter.equals("comment")) {
			txt_commentcount.setText(getResources().getString(R.string.comment)
					+ "(" + video.getCommentcount() + ")");
		} else {
			// A thumbnail is loaded only when the URL is not null, not empty and not the literal
			// string "null".
			if (video.getImage_small() != null &&
					!video.getImage_small().equals("") && !video.getImage_small().equals("null")) {
				bitmapManager.loadBitmap(video.getImage_small(), img_video,
						BitmapFactory.decodeResource(this.getResources(),
								R.drawable.defaultnews), "", "news_type");
			}
			try {
				// Shows the source, a space and the first 16 characters of the converted publish
				// time. A ParseException is only logged and leaves the label unchanged.
				txt_time.setText(video.getOriginal()
						+" "+
						Constants.Util_LocalTimeToGMT(video.getDate_publish()).substring(0, 16));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			txt_commentcount.setText(getResources().getString(R.string.comment)
					+ "(" + video.getCommentcount() + ")");
			txt_name.setText(video.getTitle());
			// Once the fetched data fills the header, these modes start the first comment load.
			if(flag_enter.equals("detail")||flag_enter.equals("statistics")){
				getCommentData();
			}
		}
	}

	public void getSingleVideoData() {
		// The spinner is shown only for the two modes that wait on this fetch. Later refetches
		// made in "comment" mode run without it.
		if (flag_enter.equals("detail")||flag_enter.equals("statistics")) {
			if (progressDialog == null)
				setProgressDialog("正在加载");
			if (VideoDetailActivity.this != null
					&& !VideoDetailActivity.this.isFinishing()) {
				progressDialog.show();
			}
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();

				URLWrapper urlWapper = new URLWrapper(
						"http://api.footballapp.example/api/v2/singlenews/");
				// news_type 1 is sent here, and the reply is message 3.
				urlWapper.addGetParameter("news_id", String.valueOf(video.getId()));
				urlWapper.addGetParameter("news_type", String.valueOf(1)); 
				String url = urlWapper.getRequestMapURL();
				
				HttpHelper httpHelper = new HttpHelper();
				String resultJson = httpHelper.connectGet(url);
				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 3;
					msg.obj = resultJson;
				}
				videoDetailHandler.sendMessage(msg);
			}
		};
		thread.start();
	}


	public void getCommentData() {
		// The same dialog is reused with the loading message and shown before the network check.
		setProgressDialog(getResources().getString(R.string.loading));
		if (VideoDetailActivity.this != null
				&& !VideoDetailActivity.this.isFinishing()) {
			progressDialog.show();
		}
		if(appContext.isNetworkConnected()){
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					
					URLWrapper urlWapper = new URLWrapper("http://api.footballapp.example/api/v2/newscomments/");
					urlWapper.addGetParameter("news_id", String.valueOf(video.getId()));
					urlWapper.addGetParameter("news_type", "1");
					// When appending, since_id is the id of the last loaded comment. For example,
					// a last id of 512 asks for the next 10 after it. flag is read when the thread
					// runs, not when this method is called.
					if (flag > 0 && list_comment.size() > 0) {
						urlWapper.addGetParameter("since_id", String.valueOf(list_comment.get(list_comment.size() - 1).getId()));
					}
					urlWapper.addGetParameter("count", "10");
					String url = urlWapper.getRequestMapURL();
					
					HttpHelper httpHelper = new HttpHelper();
					String resultJson = httpHelper.connectGet(url);
					Message msg = new Message();
					if (resultJson == null) {
						msg.what = -1;
					} else {
						msg.what = 1;
						msg.obj = resultJson;
					}
					videoDetailHandler.sendMessage(msg);
				}
			};
			thread.start();
		}else{
			// Offline, no request is made: a failure toast appears, the spinner closes and the
			// pull-to-refresh state is ended.
			Constants.getToast(appContext, appContext.getString(R.string.faild), 1);
			if (progressDialog != null && VideoDetailActivity.this != null
					&& !VideoDetailActivity.this.isFinishing()) {
				progressDialog.dismiss();
			}
			listview_comment.onRefreshComplete("");
		}
	}

	public void setSingleVideoData(String strJson) {
		// Any missing key throws JSONException, which skips the remaining setters and setData, and
		// is only logged.
		if (!strJson.equals("")) {
			try {
				JSONObject videoObject = new JSONObject(strJson);
				video.setAuthor(videoObject.getString("author"));
				video.setUrl(videoObject.getString("url"));
				video.setAbstractS(videoObject.getString("abstract"));
				video.setTitle(videoObject.getString("title"));
				video.setImage_small(videoObject.getString("image_small"));
				video.setOriginal(videoObject.getString("original"));
				video.setCommentcount(videoObject.getString("commentcount"));
				video.setDate_publish(videoObject.getString("date_publish"));
				setData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	public void setCommentData(String strJson) {
		// Clearing before parsing is what makes a refresh replace the list rather than add to it.
		if (flag == 0) {
			list_comment.clear();
		}
		if (!strJson.equals("[]")) {
			JSONArray commentArray;
			Comment comment = null;
			// A JSONException partway through the array keeps the comments already added and drops
			// the rest.
			try {
				commentArray = new JSONArray(strJson);
				JSONObject commentObject = null;
				for (int i = 0; i < commentArray.length(); i++) {
					commentObject = commentArray.getJSONObject(i);
					comment = new Comment();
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
					JSONArray fav_team_array = userObject.getJSONArray("fav_team");
					JSONObject fav_team_object = null;
					StringBuffer sb = new StringBuffer();
					// Favourite team ids are joined with commas and no trailing comma. For
					// example, ids 3 and 7 give "3,7".
					for (int n = 0; n < fav_team_array.length(); n++) {
						fav_team_object = fav_team_array.getJSONObject(n);
						if (n == (fav_team_array.length() - 1)) {
							sb.append(fav_team_object.getInt("id") + "");
						} else {
							sb.append(fav_team_object.getInt("id") + ",");
						}
					}
					user.setFav_team(sb.toString());
					comment.setUser(user);
					list_comment.add(comment);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The adapter shares list_comment, so this redraws the rows. The video is then refetched
		// so the header count stays current, and its reply only touches the count because
		// flag_enter is now "comment".
		adapter_comment.notifyDataSetChanged();
		flag_enter = "comment";
		getSingleVideoData();
	}

	public void getSendCommentData() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				auth = sharedPreferences.getString("auth", "");
				map.put("auth", auth);
				map.put("news_id", String.valueOf(video.getId()));
				// The trimmed text is read from the edit field when the thread runs. The reply is
				// message 2.
				map.put("content", edit_comment.getText().toString().trim());
				map.put("news_type", "1");
				if (flag_checkbox) {
					map.put("syncpublish", "1");
				}
				map
						.put("device_id", Constants.getIMSI(VideoDetailActivity.this));
				HttpHelper httpHelper = new HttpHelper();
				String resultJson = httpHelper.connectPost(
						"http://api.footballapp.example/api/v2/commentnews/", map);
				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 2;
					msg.obj = resultJson;
				}
				videoDetailHandler.sendMessage(msg);
			}
		};
		thread.start();
	}


	public void setSendCommentData(String strJson) {
		try {
			JSONObject sendCommentObject = new JSONObject(strJson);
			// The raw text is checked for "error_code" before parsing. Code 20024 shows a dialog
			// with the muted-until time and clears the input. Other codes show a failure toast.
			if (strJson.contains("error_code")) {
				if (sendCommentObject.getString("error_code").equals("20024")) {
					try {
						if (!VideoDetailActivity.this.isFinishing()) {
							String deadline = sendCommentObject.getString("deadline");
							Constants.getDialogs(
									"您已被禁言至" + Constants.Util_LocalTimeToGMT(deadline).substring(0, 16), VideoDetailActivity.this);
							
						}
						edit_comment.setText("");
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					Constants.getToast(this, getResources().getString(R.string.faild), 1);
				}
			} else {
				// On success the input is cleared and the list reloads from the top, so the new
				// comment appears.
				Constants.getToast(this, "发送成功", 1);
				edit_comment.setText("");
				flag = 0;
				getCommentData();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public void getSearchUserData(String nn) {
		// The reply is message 5.
		nickName = nn;
		Thread thread = new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("nickname", nickName);
				HttpHelper httpHelper = new HttpHelper();
				String resultJson = httpHelper.connectPost(
						"http://api.footballapp.example/api/v2/searchuser/", map);
				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 5;
					msg.obj = resultJson;
				}
				videoDetailHandler.sendMessage(msg);
			}
		};
		thread.start();
	}


	public void setSearchUserData(String jsonStr) {
		// Error 20015 is matched as raw text and reported as an unknown user.
		if (jsonStr.contains("\"error_code\":\"20015\"")) {
			if (!VideoDetailActivity.this.isFinishing()) {
				Constants.getDialogs("该用户不存在", VideoDetailActivity.this);
			}
		} else {
			try {
				JSONObject userObject = new JSONObject(jsonStr);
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
				JSONObject fav_team_object = null;
				StringBuffer sb = new StringBuffer();
				for (int n = 0; n < fav_team_array.length(); n++) {
					fav_team_object = fav_team_array.getJSONObject(n);
					if (n == (fav_team_array.length() - 1)) {
						sb.append(fav_team_object.getInt("id") + "");
					} else {
						sb.append(fav_team_object.getInt("id") + ",");
					}
				}
				user.setFav_team(sb.toString());
				// Your own id opens UserInfoActivity with no extras. Anyone else's opens
				// OtherUserActivity with the parsed User.
				if (user.getUser_id() == sharedPreferences.getInt("id", 0)) {
					Intent intent = new Intent();
					intent.setClass(VideoDetailActivity.this,
							UserInfoActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in_left,
							R.anim.translate_out_left);
				} else {
					Intent intent = new Intent();
					intent.setClass(VideoDetailActivity.this,
							OtherUserActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in_left,
							R.anim.translate_out_left);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Any missing key ends in a failure toast instead of opening a profile.
				Constants.getToast(this, getResources().getString(R.string.faild), 1);
			}
		}
	}

	
	public void btn_onClick(View view) {
		switch (view.getId()) {
		case R.id.video_detail_btn_return:
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(VideoDetailActivity.this
					.getCurrentFocus().getWindowToken(), 0);
			this.finish();
			overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
			break;
		// Sharing requires a stored auth token. The post is sent with status_type "4" and the
		// video's id, image and title.
		case R.id.video_detail_btn_share:
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(VideoDetailActivity.this
					.getCurrentFocus().getWindowToken(), 0);
			auth = sharedPreferences.getString("auth", "");
			if (auth.equals("")) {
				getDialog();
			} else {
				intent = new Intent();
				intent.setClass(this, ShareToPublishActivity.class);
				intent.putExtra("objid", String.valueOf(video.getId()));
				intent.putExtra("status_type", "4");
				intent.putExtra("small_image", video.getImage_small());
				intent.putExtra("title", video.getTitle());
				intent.putExtra("abstract", video.getDate_publish());
				startActivity(intent);
			}
			break;
		case R.id.video_detail_btn_play:
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(VideoDetailActivity.this
					.getCurrentFocus().getWindowToken(), 0);
			// An ".mp4" URL on API 11 to 18 plays in the embedded WebView. For example, API 16
			// stays in this screen, while API 19 or a non-mp4 URL opens VideoPlayerActivity.
			if (video.getUrl().endsWith(".mp4")&&Build.VERSION.SDK_INT<19&&Build.VERSION.SDK_INT>=11) {
				setVideoData();
			}else{
				intent = new Intent();
				intent.setClass(VideoDetailActivity.this,
						VideoPlayerActivity.class);
				intent.putExtra("url", video.getUrl());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_no,
						R.anim.translate_in_up);
			}
			break;
		case R.id.video_detail_btn_send: {
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(VideoDetailActivity.this
					.getCurrentFocus().getWindowToken(), 0);
			auth = sharedPreferences.getString("auth", "");
			if (auth.equals("")) {
				getDialog();
			} else {
				// Trimmed text must be between 1 and 140 characters. For example, "   " trims to
				// length 0 and gets the empty-comment dialog.
				if (edit_comment.getText().toString().trim().length() == 0) {
					if (!VideoDetailActivity.this.isFinishing()) {
						Constants.getDialogs(
								appContext.getResources().getString(
										R.string.comment_null),
								VideoDetailActivity.this);
					}
				} else if (edit_comment.getText().toString().trim().length() > 140) {
					if (!VideoDetailActivity.this.isFinishing()) {
						Constants.getDialogs(getResources().getString(
								R.string.comment_long), VideoDetailActivity.this);
					}
				} else {
					imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(VideoDetailActivity.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					getSendCommentData();
				}
			}
		}
			break;
		// Flips flag_checkbox and swaps the checked or unchecked background, using setBackground
		// from Jelly Bean on and setBackgroundDrawable below it.
		case R.id.video_detail_checkbox_sharetopublish:
			if (!flag_checkbox) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					checkBox_comment_sharetopublish.setBackground(getResources()
							.getDrawable(R.drawable.checkbox_checked));
					flag_checkbox = true;
				}else{
					checkBox_comment_sharetopublish.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.checkbox_checked));
					flag_checkbox = true;
				}
			} else {
				if (flag_checkbox) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						checkBox_comment_sharetopublish
						.setBackground(getResources().getDrawable(
								R.drawable.checkbox_unchecked));
						flag_checkbox = false;
					}else{
						checkBox_comment_sharetopublish
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.checkbox_unchecked));
						flag_checkbox = false;
					}
				}       
			}     
			break;
		}
	}
	

	public void setVideoData() {
		// Used only by the play button on API 11 to 18 with an ".mp4" URL.
		webView.loadUrl(video.getUrl());
	}

	/**
	 * The prompt can't be dismissed by back or an outside tap. Only its two buttons close it, and
	 * one of them opens LoginActivity.
	 */
	public void getDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				VideoDetailActivity.this);
		builder.setMessage(getResources().getString(R.string.please_login));
		builder.setTitle(getResources().getString(R.string.attention));
		builder.setCancelable(false);
		builder.setIcon(null);
		builder.setPositiveButton(
				getResources().getString(R.string.login_btn_login),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						intent = new Intent();
						intent.setClass(VideoDetailActivity.this,
								LoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in_up,
								R.anim.translate_no);

					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.cancle),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * The Handler is created while the activity is constructed on the main thread, so each reply
	 * is handled there. Every message first closes the spinner.
	 */
	public Handler videoDetailHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && VideoDetailActivity.this != null
					&& !VideoDetailActivity.this.isFinishing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case -1:
				// Failure (-1) ends the pull-to-refresh state and shows a toast, whichever request
				// failed.
				listview_comment.onRefreshComplete("");
				Constants.getToast(VideoDetailActivity.this,
						getResources().getString(R.string.faild),
						1);
				break;
			case 1:
				listview_comment.onRefreshComplete("");
				setCommentData(msg.obj.toString());
				break;
			case 2:
				setSendCommentData(msg.obj.toString());
				break;
			case 3:
				setSingleVideoData(msg.obj.toString());
				break;
			case 4:
				// The delete reply counts as successful if its text contains "ok" anywhere. It
				// then reloads the first page.
				if (msg.obj.toString().contains("ok")) {
					flag = 0;
					getCommentData();
				}
				break;
			case 5:
				setSearchUserData(msg.obj.toString());
				break;
			}
		}
	};

	/**
	 * Touches that no view consumed hide the keyboard whenever a view has focus, and the result of
	 * the hide call is returned.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = VideoDetailActivity.this.getCurrentFocus();
		if (focus == null) {
			return super.onTouchEvent(event);
		}
		return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/**
	 * Keeps one dialog for the activity's lifetime and only updates its message, so repeated loads
	 * never stack spinners.
	 */
	private void setProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * An inner adapter, so rows can call the activity's setOnItemCliCKListener and
	 * getSearchUserData. It holds the same list object as the activity, so the activity must call
	 * notifyDataSetChanged after changing it.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public class CommentListViewAdapter extends BaseAdapter implements
			View.OnClickListener {
		private Activity context = null;
		private List<Comment> list_comment = null;
		private LayoutInflater inflater = null;
		private ImageLoader imageLoader;
		private RequestQueue queue;
		private int pos = -1;
		private int pos_txt = -1;
		private Intent intent = null;
		/**
		 * A span click sets this to 1 so the next content click is ignored. linkViewClickListener
		 * resets it to 0 on every call.
		 */
		private int flag_click = 0;
		private SharedPreferences sharedPreferences;

		public CommentListViewAdapter(Activity c, List<Comment> l) {
			context = c;
			list_comment = l;
			inflater = LayoutInflater.from(c);
			queue = HttpHelper.newRequestQueue(c);
			// Avatars load through a Volley queue and image loader made once per adapter, using
			// BitmapCache.
			imageLoader = new ImageLoader(queue, new BitmapCache());
			intent = new Intent();
			sharedPreferences = context.getSharedPreferences(
					"kanqiula", Context.MODE_PRIVATE);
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
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.activity_news_detail_listview_item, null);
				viewHolder.item_face = (NetworkImageView) convertView
						.findViewById(R.id.news_detail_listview_item_face);
				viewHolder.item_name = (TextView) convertView
						.findViewById(R.id.news_detail_listview_item_name);
				viewHolder.item_time = (TextView) convertView
						.findViewById(R.id.news_detail_listview_item_time);
				viewHolder.item_content = (TextView) convertView
						.findViewById(R.id.news_detail_listview_item_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				// A recycled row is blanked first so stale text or avatar backgrounds don't show
				// while it is refilled.
				resetViewHolder(viewHolder);
			}

			viewHolder.item_name.setText(list_comment.get(position).getName());
			try {
				// A ParseException is only logged, which leaves the time blank after the reset.
				viewHolder.item_time.setText(Constants.getFriendly_time(Constants.Util_LocalTimeToGMT(list_comment.get(position).getTime())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String content = list_comment.get(position).getContent();
			SpannableString spanableInfo = new SpannableString(content);
			ClickableSpan clickSpan = null;
			ForegroundColorSpan foregroundColorSpan = null;

			// Make each "@nickname" mention clickable and colored
			int start = 0;
			int end = 0;
			if (content.contains("@")) {
				// For example, "hi @Tom nice" splits into "hi " and "Tom nice". start becomes 3,
				// the second piece becomes "@Tom nice", and its first word "@Tom" spans from 3 to
				// 7 for nickname "Tom". start then moves to 12. A whitespace-only piece only moves
				// start past its text and its '@'.
				String[] content_one = content.split("@");
				String[] content_two = null;
				for (int i = 0; i < content_one.length; i++) {
					if (i == 0) {
						start = start + content_one[i].length();
					
					} else {
						if (content_one[i].trim().length()==0) {
							start = start + content_one[i].length()+1;
						}else{
							content_one[i] = "@" + content_one[i];
							content_two = content_one[i].split(" ");
							end = start + content_two[0].length();
							clickSpan = new CustomizedClickableSpan(content_two[0].substring(
									1));
						spanableInfo.setSpan(clickSpan, start, end,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						foregroundColorSpan = new ForegroundColorSpan(context
								.getResources().getColor(R.color.deepgreen));
						spanableInfo.setSpan(foregroundColorSpan, start, end,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							start = start + content_one[i].length();
						}
					}
				}
				viewHolder.item_content.setText(spanableInfo);
				viewHolder.item_content.setMovementMethod(new CustomLinkMovementMethod());
			} else {
				viewHolder.item_content.setText(content);
			}
			// The tag and id record the row position so linkViewClickListener can recover it.
			viewHolder.item_content.setTag("content" + position);
			viewHolder.item_content.setId(position);
			viewHolder.item_content.setOnClickListener(linkViewClickListener);

			String imgUrl = list_comment.get(position).getFace_url();

			// With a URL, Volley loads the avatar, using the default image while loading and on
			// error. Without one, the URL is cleared and the default image is set as the
			// background.
			if (imgUrl != null && !imgUrl.equals("")) {

				viewHolder.item_face
						.setDefaultImageResId(R.drawable.defaultavatar80);
				viewHolder.item_face
						.setErrorImageResId(R.drawable.defaultavatar80);
				viewHolder.item_face.setImageUrl(imgUrl, imageLoader);
			} else {
				viewHolder.item_face.setImageUrl(null, imageLoader);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					viewHolder.item_face.setBackground(context.getResources().getDrawable(
							R.drawable.defaultavatar80));
				}else{
					viewHolder.item_face.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.defaultavatar80));
				}
				
			}
			// The id records the row position for onClick, which uses it as the list index.
			viewHolder.item_face.setId(position);
			viewHolder.item_face.setOnClickListener(this);
			return convertView;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		protected void resetViewHolder(ViewHolder viewHolder) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				viewHolder.item_face.setBackground(context.getResources().getDrawable(
						R.drawable.defaultavatar80));
			}else{
				viewHolder.item_face.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.defaultavatar80));
			}
			viewHolder.item_name.setText("");
			viewHolder.item_time.setText("");
			viewHolder.item_content.setText("");
		}

		@Override
		public void onClick(View btn) {
			// The handler acts only if the activity finds some view with this id. Your own comment
			// opens UserInfoActivity, and any other opens OtherUserActivity with that comment's
			// User.
			pos = btn.getId();
			if (pos != -1) {
				NetworkImageView button = (NetworkImageView) context
						.findViewById(pos);
				if (button != null) {
					if (list_comment.get(pos).getUser().getUser_id() == sharedPreferences
							.getInt("id", 0)) {
						intent.setClass(context, UserInfoActivity.class);
						context.startActivity(intent);
						context.overridePendingTransition(
								R.anim.translate_in_left,
								R.anim.translate_out_left);
					} else {
						intent.setClass(context, OtherUserActivity.class);
						intent.putExtra("user", list_comment.get(pos).getUser());
						context.startActivity(intent);
						context.overridePendingTransition(
								R.anim.translate_in_left,
								R.anim.translate_out_left);
					}
				}
			}
		}


		public class ViewHolder {
			public NetworkImageView item_face;
			public TextView item_name;
			public TextView item_time;
			public TextView item_content;
		}

		private View.OnClickListener linkViewClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag_click == 0) {
					pos_txt = v.getId();
					String tag = v.getTag() + "";
					if ((pos_txt != -1) && (tag.contains("content"))) {
						// The 1 is added back because setOnItemCliCKListener expects list
						// positions, which are one ahead of indexes.
						setOnItemCliCKListener(pos_txt + 1, v);
					}
				}
				flag_click = 0;
			}
		};

		/**
		 * Each mention span carries its nickname without the '@'.
		 */
		public class CustomizedClickableSpan extends ClickableSpan {
			String nickName = "";

			public CustomizedClickableSpan(String nickName) {
				this.nickName = nickName;
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Mentions show only the green color, with no underline.
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View arg0) {
				// Setting the flag first makes the content click that follows skip opening the
				// comment popup, so only the user search runs.
				flag_click = 1;
				getSearchUserData(nickName);
			}
		}
	}
}
