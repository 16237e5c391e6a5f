/*
 * Composes a repost of a news item or a match into the app's own feed. The caller passes
 * "status_type" plus either news or match extras; onCreate copies these into fields, and init
 * shows them in a preview card. The user types up to 140 characters under a live remaining count.
 * The complete button calls getShareToPublishData, which posts auth, objid, status_type, content
 * and a device id on a background thread. The raw response then reaches sharetopublishHandler on
 * the main thread, which closes the screen only when the response contains an ok status and
 * otherwise shows a failure toast.
 */
package com.selvedor.kanqiula.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.utils.BitmapManager;
import com.selvedor.kanqiula.utils.Constants;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 转发到看球啦
 */
public class ShareToPublishActivity extends BaseActivity implements View.OnTouchListener{
	/** app全局类*/
	private AppContext appContext = null;
	/** 编辑内容*/
	private EditText share_to_publish_edittext = null;
	/** 剩余可编辑字符数*/
	private TextView share_to_publish_txt_count = null;

	/** (看球啦)滚球事件新闻图片*/
	private ImageView share_to_publish_img_face = null;
	/** (看球啦)滚球新闻标题*/
	private TextView share_to_publish_txt_title = null;
	/** (看球啦)滚球内容*/
	private TextView share_to_publish_txt_content = null;
	/** (看球啦)滚球新闻标题栏布局 */
	private RelativeLayout share_to_publish_layout_news_title = null;

	/** (看球啦)赛事布局 */
	private LinearLayout share_to_publish_layout_match_title = null;
	/** (看球啦)赛事标题内容*/
	private TextView share_to_publish_txt_match_team = null;
	/** (看球啦)赛事名*/
	private TextView share_to_publish_txt_match_name = null;
	/** (看球啦)赛事时间*/
	private TextView share_to_publish_txt_match_date = null;

	/**
	 * These three values form part of the request. status_type comes from the launching Intent and
	 * also selects the preview, objid identifies the shared item, and auth is read from
	 * preferences only at send time.
	 */
	@SuppressWarnings("unused")
	/** 类型*/
	private String auth = "",objid = "",status_type = "";
	/** 滚球事件模块-用于下载新闻图片地址*/
	private String small_image = "";
	/** 滚球事件模块-新闻标题*/
	private String title = "";
	/** 滚球事件模块-新闻内容*/
	private String abstractS = "";
	/** 赛事列表模块-赛事标题（内容）*/
	private String match_team = "";
	/** 赛事列表模块-赛事名*/
	private String match_name = "";
	/** 赛事列表模块-赛事时间*/
	private String match_date = "";

	/** 图片缓存*/
	private BitmapManager bitmapManager;

	/** 加载框*/
	private ProgressDialog progressDialog;
	/** 画笔*/
	private TextPaint tp = null;
	/** 用于保存的SharedPreferences*/
	private SharedPreferences sharedPreferences;
	/** 界面跳转对象*/
	private Intent intent_next;
	/** 输入法管理器*/
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_to_publish);
		WindowManager.LayoutParams lp= getWindow().getAttributes();
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		lp.y = -display.getHeight();
		
		appContext = (AppContext) this.getApplicationContext();
		sharedPreferences =  getSharedPreferences("kanqiula", MODE_PRIVATE);
		intent_next = new Intent();
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, and the equals call below would
		// then throw, so callers must always supply status_type. "2" and "4" are news-style items
		// and "1" is a match. Any other value leaves objid empty and shows neither preview layout.
		status_type = intent.getStringExtra("status_type");
		//新闻
		if (status_type.equals("2")||status_type.equals("4")) {
			objid = intent.getStringExtra("objid");
			small_image = intent.getStringExtra("small_image");
			title = intent.getStringExtra("title");
			abstractS = intent.getStringExtra("abstract");
		}else if(status_type.equals("1")){ //赛事
			objid = intent.getStringExtra("objid");
			match_team = intent.getStringExtra("match_team");
			match_name = intent.getStringExtra("match_name");
			match_date = intent.getStringExtra("match_date");
		}
		
		// Used only in init, to load the news image into the preview.
		bitmapManager = new BitmapManager();

		// init reads the fields set above, so it must run after them. setListener needs the
		// EditText that init looks up, so it must come second.
		init();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//获得焦点
		share_to_publish_edittext.setFocusable(true);
		share_to_publish_edittext.setFocusableInTouchMode(true);
		share_to_publish_edittext.requestFocus();
		//强制弹出输入法
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
		    public void run() {
				imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
		    }
		}, 200);
	}
	@Override
	protected void onPause() {
		super.onPause();
		//强制关闭输入法
		imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null && getCurrentFocus() != null){
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the sending dialog, so it is not left attached to a destroyed window.
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 *  初始化各个组件
	 */
	public void init(){
		share_to_publish_edittext = (EditText)findViewById(R.id.share_to_publish_edittext);
		share_to_publish_txt_count = (TextView)findViewById(R.id.share_to_publish_txt_count);
		share_to_publish_img_face = (ImageView)findViewById(R.id.share_to_publish_img_face);
		share_to_publish_txt_title = (TextView)findViewById(R.id.share_to_publish_txt_title);
		share_to_publish_txt_content = (TextView)findViewById(R.id.share_to_publish_txt_content);
		share_to_publish_layout_news_title = (RelativeLayout)findViewById(R.id.share_to_publish_layout_news_title);
		share_to_publish_layout_match_title = (LinearLayout)findViewById(R.id.share_to_publish_layout_match_title);
		share_to_publish_txt_match_team = (TextView)findViewById(R.id.share_to_publish_txt_match_team);
		share_to_publish_txt_match_name = (TextView)findViewById(R.id.share_to_publish_txt_match_name);
		share_to_publish_txt_match_date = (TextView)findViewById(R.id.share_to_publish_txt_match_date);

		//使字体加粗
		tp = share_to_publish_txt_title.getPaint();
		tp.setFakeBoldText(true);
		tp = share_to_publish_txt_match_team.getPaint();
		tp.setFakeBoldText(true);

		share_to_publish_edittext.setOnTouchListener(this);
		
		//新闻
		if (status_type.equals("2")||status_type.equals("4")) {
			share_to_publish_layout_news_title.setVisibility(View.VISIBLE);
			if (title != null) {//新闻标题
				share_to_publish_txt_title.setText(title);
			}

			if (abstractS != null) {//新闻摘要
				// For type "2" the abstract extra is shown as a summary. For type "4" it is
				// treated as a time: it is converted by Constants.Util_LocalTimeToGMT and cut to
				// its first 16 characters, and on a ParseException the line is left unset.
				if (status_type.equals("2")) {
					share_to_publish_txt_content.setText(abstractS);
				}
				else if (status_type.equals("4")) {//发布时间
					try {
						share_to_publish_txt_content.setText("发布时间：" + Constants.Util_LocalTimeToGMT(abstractS).substring(0, 16));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}

			// The image is loaded only when the address is non-null, non-empty and not the literal
			// string "null". The defaultnews drawable is passed for the loader to use as its
			// placeholder.
			if (small_image != null&&small_image.equals("")==false&&small_image.equals("null")==false) {//新闻图片
				bitmapManager.loadBitmap(small_image, share_to_publish_img_face, BitmapFactory.decodeResource(getResources(),
						R.drawable.defaultnews), "","news_type");
			}
		}else if(status_type.equals("1")){ //赛事
			share_to_publish_layout_match_title.setVisibility(View.VISIBLE);
			// The match fields use the same guard against null, empty and the literal "null", so a
			// missing value leaves that TextView's layout text in place.
			if (match_team != null&&match_team.equals("null")==false&&match_team.equals("")==false) {//赛事内容
				share_to_publish_txt_match_team.setText(match_team);
			}
			if (match_name != null&&match_name.equals("null")==false&&match_name.equals("")==false) {//赛事名称
				share_to_publish_txt_match_name.setText(match_name);
			}
			if (match_date != null&&match_date.equals("null")==false&&match_date.equals("")==false) {//赛事时间
				share_to_publish_txt_match_date.setText(match_date);
			}
		}
	}

	/** edittext监听事件，编辑时显示剩余可编辑字符 */
	public void setListener() {
		/** 监听message_edittext，然后显示剩余可编辑字符数 */
		share_to_publish_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {
				// Shows 140 minus the current length, for example 115 after 25 characters. Nothing
				// stops extra input, so the count goes negative past the limit, and the complete
				// button enforces it.
				share_to_publish_txt_count.setText(String.valueOf(140- share_to_publish_edittext.getText().toString().length()));
			}
		});
	}

	/** 各个按钮事件 */
	public void share_to_publish_btn_onClick(View view) {
		switch (view.getId()) {
		case R.id.share_to_publish_edittext_btn_cancle:
			finish();
			break;
		case R.id.share_to_publish_edittext_btn_complete:
			// Sends only when the text is at most 140 characters. Longer text shows a "too long"
			// dialog instead, which is skipped while the activity is finishing.
			if (share_to_publish_edittext.getText().length()>140) {
				if(!isFinishing()){
					Constants.getDialogs("内容太长了", this);
				}
			}
			else {
				getShareToPublishData();
			}
			break;
		default:break;
		}
	}

	/** 获得http数据 */
	public void getShareToPublishData() {
		// The progress dialog is shown only when this activity has a parent activity that is not
		// finishing. Otherwise the request still goes ahead without it.
		setProgressDialog(getResources().getString(R.string.sending));
		if (getParent() != null && !getParent().isFinishing()) {
			progressDialog.show();
		}

		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				String resultJson;
				Map<String, String> map = new HashMap<String, String>();
				// Runs off the main thread. Its only output is the Message: what -1 when the
				// response is null, or 1 with the raw JSON string in obj.
				auth = sharedPreferences.getString("auth", "");
				map.put("auth", auth);
				map.put("objid", objid);
				map.put("status_type", status_type);
				map.put("content", share_to_publish_edittext.getText().toString());
				map.put("device_id", Constants.getIMSI(appContext));
				HttpHelper httpHelper = new HttpHelper();
				resultJson = httpHelper.connectPost("http://api.sportsapp.example/api/v2/syncpublish/", map);
				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 1;
					msg.obj = resultJson;
				}
				sharetopublishHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	Handler sharetopublishHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			// Dismisses the progress dialog before reporting the result, unless the activity is
			// already finishing.
			if (progressDialog != null&&ShareToPublishActivity.this!=null&&!ShareToPublishActivity.this.isFinishing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case -1: {// 失败
				Constants.getToast(ShareToPublishActivity.this, getResources()
						.getString(R.string.faild),
						Toast.LENGTH_LONG);
			}
			break;
			case 1: {// 成功
				// Success is found by a plain substring search for "status":"ok" in the raw JSON.
				// Any other reply, including a well-formed error, shows the failure toast and
				// leaves the screen open, so the user can try again.
				if (msg.obj.toString().contains("\"status\":\"ok\"")) {
					finish();
				} else {
					Constants.getToast(ShareToPublishActivity.this, getResources()
							.getString(R.string.faild),
							Toast.LENGTH_LONG);
				}
			}
			break;
			default:break;
			}
		};
	};

	/** 提示用户登录对话框 */
	public void getDialog() {
		// Offers login. The positive button opens LoginActivity through the shared intent_next
		// with an upward slide, and the negative button only dismisses. setCancelable(false) means
		// back or an outside tap cannot close it, so the user must choose.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.please_login));
		builder.setTitle(getResources().getString(R.string.attention));
		builder.setCancelable(false);
		builder.setIcon(null);
		builder.setPositiveButton(getResources().getString(R.string.login_btn_login),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						intent_next.setClass(ShareToPublishActivity.this,LoginActivity.class);
						startActivity(intent_next);
						overridePendingTransition(R.anim.translate_in_up,R.anim.translate_no);
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancle),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/** 自定义proressDialog */
	private void setProgressDialog(String message) {
		// The dialog is created once and reused; later calls only update its message. Repeated
		// sends therefore share one instance, which onDestroy dismisses.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.share_to_publish_edittext:
		{
			// While a finger is on the EditText, the parent is told not to intercept touches, so
			// the field can scroll its own text. ACTION_UP releases the parent again. Returning
			// false still lets the EditText handle every event itself.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
			{
				v.getParent().requestDisallowInterceptTouchEvent(false);

				return false ;
			}

			}

		}break;
		default:break;
		}
		return false;
	}

}
