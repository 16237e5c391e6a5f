/*
 * Shows one user post ("publish") as the header of a pull-to-refresh list, with its comments
 * below, and lets the user comment, vote, mention, report or delete. The post is looked up in a
 * shared AppContext list chosen by the intent extras. Each network call runs on a new background
 * thread and posts its reply to publishCommentHandler under a what code: 1 comments, 2 vote users,
 * 3 remove post, 4 send comment, 5 remove comment, 6 user search, -1 no response. The handler
 * dispatches these on the main thread. The field flag switches loading between refresh (0, list
 * cleared, then voter avatars reloaded) and append (1, paged by since_id). The inner adapter draws
 * comments with clickable @mentions that feed the user search, and the inner PublishVoteThread
 * sends a vote or unvote when constructed and copies the result into the shared list and the
 * header.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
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
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.selvedor.kanqiula.bean.EventComment;
import com.selvedor.kanqiula.bean.Game;
import com.selvedor.kanqiula.bean.News;
import com.selvedor.kanqiula.bean.NewsComment;
import com.selvedor.kanqiula.bean.Notice;
import com.selvedor.kanqiula.bean.Publish;
import com.selvedor.kanqiula.bean.User;
import com.selvedor.kanqiula.bean.Video;
import com.selvedor.kanqiula.bean.VideoComment;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.BitmapCache;
import com.selvedor.kanqiula.utils.BitmapManager;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.utils.CustomLinkMovementMethod;
import com.selvedor.kanqiula.widget.PhotoPopupWindow;
import com.selvedor.kanqiula.widget.PullToRefreshUserCommentListView;
import com.selvedor.kanqiula.widget.PullToRefreshUserCommentListView.OnRefreshListener;
import com.selvedor.kanqiula.widget.RelayoutDown;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the return, more and send buttons and for the
 * header widgets, and onClick dispatches on the view id. The header widgets belong to the custom
 * list view and are only aliased here.
 */
@SuppressLint("NewApi") @TargetApi(16) public class UserCommentActivity extends BaseActivity implements OnClickListener{

	private LinearLayout user_comment_layout = null;
	private LinearLayout layout_shade = null;
	private RelativeLayout btn_return = null;
	private RelativeLayout btn_more = null;
	private EditText edit_comment = null;
	private Button btn_sendcomment = null;
	private TextView txt_comment_Numbercount = null;
	private TextView txt_name = null;
	/**
	 * Custom pull-to-refresh list whose header row holds the post widgets. Because that header
	 * takes a position, item-click positions are one higher than indexes into list_comment.
	 */
	private PullToRefreshUserCommentListView listView_comment = null;
	private CommentListViewAdapter adapter_comment = null;
	/**
	 * Backing list shared by reference with CommentListViewAdapter. It is cleared or appended only
	 * in handler callbacks and read by the loader threads to find the last id and the selected
	 * comment.
	 */
	private List<Comment> list_comment = new ArrayList<Comment>();
	/**
	 * Aliases of header widgets owned by listView_comment. They stay null until initView copies
	 * them.
	 */
	public LinearLayout head_user_comment_layout_share_content = null;
	public ImageButton head_btn_face = null;
	public TextView head_txt_name = null;
	public TextView head_txt_type_name= null;
	public TextView head_txt_time= null;
	public TextView head_txt_comment= null;
	public RelativeLayout head_layout_content_news = null;
	public ImageView head_news_small_img= null;
	public TextView head_txt_news_title= null;
	public TextView head_txt_news_content= null;
	public RelativeLayout head_layout_content_event = null;
	public TextView head_txt_match_name= null;
	public TextView head_txt_match_team= null;
	public TextView head_txt_match_date= null;
	public LinearLayout head_user_comment_layout_votecount = null;
	public LinearLayout head_user_comment_layout_voteuser = null;
	public ImageButton head_user_comment_imgbtn_votecount = null;
	public TextView head_user_comment_txt_votecount= null;
	public ImageView head_user_comment_img_voteuser_one= null;
	public ImageView head_user_comment_img_voteuser_two= null;
	public ImageView head_user_comment_img_voteuser_three= null;
	public ImageView head_user_comment_img_voteuser_four= null;
	public ImageView head_user_comment_img_voteuser_five= null;
	public ImageView head_user_comment_img_voteuser_six= null;
	public ImageView head_user_comment_img_voteuser_seven= null;
	public ImageView head_user_comment_img_voteuser_eight= null;
	/**
	 * Index of the post inside the AppContext list chosen by flag_user. It is passed to detail
	 * screens and vote updates and is used to drop the post from that list after deletion.
	 */
	private int position = 0;
	private Publish publish = null;
	private User user = null;
	private AppContext appcontext = null;
	private BitmapManager bitmapManager = null;
	/**
	 * Index into list_comment of the comment whose popup is open: the clicked list position minus
	 * one for the header. Menu actions and getRemovecommentData read it later.
	 */
	private int positon_comment = 0;
	/**
	 * Paging mode read by getPublishCommentData and setCommentData. 0 clears the list, fetches the
	 * newest comments and reloads voters; 1 appends after the last loaded comment id.
	 */
	private int flag = 0;
	/**
	 * Date text captured at each load and appended to the update label when the pull-to-refresh
	 * completes.
	 */
	private String currentDate_publish;
	private ProgressDialog progressDialog;
	private SharedPreferences sharedPreferences = null;
	/**
	 * Names the AppContext list the post came from: publish, publish_my, publish_other,
	 * notice_publishcomment or notice_publish. The same value picks the list that votes and
	 * deletion update.
	 */
	private String flag_user ="";
	private LayoutInflater inflater= null;
	private LinearLayout footer= null;
	private TextPaint tp= null;
	/**
	 * Fetched again from the system service before each use.
	 */
	InputMethodManager imm = null;
	
	//声明popupwindow
	private PhotoPopupWindow menuWindow;
	/**
	 * Variant of the popup last shown. popItemsOnClick reads it to decide what the pick-photo
	 * button does.
	 */
	private String flag_menuWindow = "";
	private String flag_btn_comment;//为"yes"时加载完成后直接进入编辑模式
	private StringBuilder stringBuilser, sb_name;
	
	/**
	 * Resolves publish and user before any view is built, because initView reads publish at once.
	 * The flag_user extra must be present, since equals is called on it, and position defaults to
	 * 0. For the two notice flags the post is reached through the notice at that position instead
	 * of a post list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_comment);
		
		appcontext = (AppContext) getApplicationContext();
		Intent get_Intent = getIntent();
		flag_user = get_Intent.getStringExtra("flag_user");
		flag_btn_comment= get_Intent.getStringExtra("flag_btn_comment");
		if(flag_user.equals("publish_other")){
			position = get_Intent.getIntExtra("position", 0);
			publish = appcontext.list_publish_other.get(position);
			user = publish.getUser();
		}else if(flag_user.equals("publish_my")){
			position = get_Intent.getIntExtra("position", 0);
			publish = appcontext.list_publish_my.get(position);
			user = publish.getUser();
		}
		else if(flag_user.equals("publish")){
			position = get_Intent.getIntExtra("position", 0);
			publish = appcontext.list_publish.get(position);
			user = publish.getUser();
		}else if(flag_user.equals("notice_publishcomment")){
			position = get_Intent.getIntExtra("position", 0);
			publish = appcontext.list_notice.get(position).getPublishComment().getPublish();
			user = publish.getUser();
		}else if(flag_user.equals("notice_publish")){
			position = get_Intent.getIntExtra("position", 0);
			publish = appcontext.list_notice.get(position).getPublish();
			user = publish.getUser();
		}
		bitmapManager = new BitmapManager();
		sharedPreferences =getSharedPreferences("kanqiula",Context.MODE_PRIVATE);
		
		// The footer has to exist before initView, which attaches it to the list.
		initFooter();
		initView();
	}
	/**
	 * Keeps the screen on while this screen is in front only if the stored preference flag_screen
	 * equals screen; otherwise the flag is cleared.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
		if(sharedPreferences.getString("flag_screen", "").equals("screen")){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	/**
	 * Clears keep-screen-on whenever the screen leaves the foreground, whatever the preference
	 * says.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	/**
	 * Dismisses the loading dialog so it is not left attached to a destroyed window.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
		
	/**
	 * Inflates the load-more footer. A tap sets flag to 1, so getPublishCommentData pages after
	 * the last loaded comment instead of refreshing.
	 */
	public void initFooter(){
		inflater= LayoutInflater.from(getApplicationContext());
		footer= (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_footer, null);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Setting flag before the call matters: the worker thread reads it to decide
				// whether to send since_id.
				flag = 1;
				getPublishCommentData();
			}
		});
	}
	
	/**
	 * Binds views and listeners, fills the header's vote state from publish, and ends by calling
	 * setListView_comment_listener, which fills the rest of the header and starts the first load.
	 * publish must be non-null here, since its type name and vote flag are read directly.
	 */
	public void initView(){
		user_comment_layout = (LinearLayout) findViewById(R.id.user_comment_layout);
		btn_return =(RelativeLayout) findViewById(R.id.user_comment_btn_return);
		btn_more =(RelativeLayout) findViewById(R.id.user_comment_btn_more);
		edit_comment =(EditText) findViewById(R.id.user_comment_eidt_comment);
		txt_comment_Numbercount = (TextView) findViewById(R.id.user_comment_txt_comment_Numbercount);
		btn_sendcomment = (Button) findViewById(R.id.user_comment_btn_send);
		layout_shade= (LinearLayout) findViewById(R.id.user_comment_layout_shade);
		txt_name = (TextView) findViewById(R.id.user_comment_txt_name);
		listView_comment = (PullToRefreshUserCommentListView) findViewById(R.id.user_comment_listview);
		
		// The header widgets live inside the custom list view; these copies let the rest of the
		// activity reach them directly.
		head_user_comment_layout_share_content =listView_comment.head_user_comment_layout_share_content;
		head_btn_face = listView_comment.btn_face;
		head_txt_name= listView_comment.txt_name;
		head_txt_type_name= listView_comment.txt_type_name;
		head_txt_time= listView_comment.txt_time;
		head_txt_comment= listView_comment.txt_comment;
		head_layout_content_news =listView_comment.layout_content_news ;
		head_news_small_img= listView_comment.news_small_img;
		head_txt_news_title= listView_comment.txt_news_title;
		head_txt_news_content= listView_comment.txt_news_content;
		head_layout_content_event = listView_comment.layout_content_event;
		head_txt_match_name= listView_comment.txt_match_name;
		head_txt_match_team= listView_comment.txt_match_team;
		head_txt_match_date= listView_comment.txt_match_date;
		
		head_user_comment_layout_votecount =listView_comment.head_user_comment_layout_votecount;
		head_user_comment_layout_voteuser = listView_comment.head_user_comment_layout_voteuser;
		head_user_comment_imgbtn_votecount =listView_comment.head_user_comment_imgbtn_votecount;
		head_user_comment_txt_votecount= listView_comment.head_user_comment_txt_votecount;
		head_user_comment_img_voteuser_one= listView_comment.head_user_comment_img_voteuser_one;
		head_user_comment_img_voteuser_two= listView_comment.head_user_comment_img_voteuser_two;
		head_user_comment_img_voteuser_three= listView_comment.head_user_comment_img_voteuser_three;
		head_user_comment_img_voteuser_four= listView_comment.head_user_comment_img_voteuser_four;
		head_user_comment_img_voteuser_five= listView_comment.head_user_comment_img_voteuser_five;
		head_user_comment_img_voteuser_six= listView_comment.head_user_comment_img_voteuser_six;
		head_user_comment_img_voteuser_seven= listView_comment.head_user_comment_img_voteuser_seven;
		head_user_comment_img_voteuser_eight= listView_comment.head_user_comment_img_voteuser_eight;
		
		btn_more.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		
		// The face button, voter row, vote counter and shared-content block in the header all
		// route to this activity's onClick.
		head_btn_face.setOnClickListener(this);
		head_user_comment_layout_voteuser.setOnClickListener(this);
		head_user_comment_layout_votecount.setOnClickListener(this);
		head_user_comment_layout_share_content.setOnClickListener(this);
		
		btn_sendcomment.setOnClickListener(this);
		head_txt_comment.setVisibility(View.GONE);
		
		// Makes the title in the header's news card draw in fake bold by changing its shared
		// TextPaint.
		tp = listView_comment.txt_news_title.getPaint(); 
		tp.setFakeBoldText(true);
		
		txt_name.setText(publish.getType_name());
		head_user_comment_txt_votecount.setText(publish.getVotecount()+"");
		// flag_vote is a string: false shows the plain vote icon and true the highlighted one. Any
		// other value leaves the background as laid out.
		if(publish.getFlag_vote().equals("false")){
			// setBackground exists from API 16; older versions go through the deprecated
			// setBackgroundDrawable. The same split appears wherever backgrounds are set below.
			if (Build.VERSION.SDK_INT >= 16) {
				head_user_comment_imgbtn_votecount.setBackground(getResources().getDrawable(R.drawable.upbtn01));
			} else {
				head_user_comment_imgbtn_votecount.setBackgroundDrawable(getResources().getDrawable(R.drawable.upbtn01));
			}
		}else if(publish.getFlag_vote().equals("true")){
			if (Build.VERSION.SDK_INT >= 16) {
				head_user_comment_imgbtn_votecount.setBackground(getResources().getDrawable(R.drawable.upbtn01_hl));
			} else {
				head_user_comment_imgbtn_votecount.setBackgroundDrawable(getResources().getDrawable(R.drawable.upbtn01_hl));
			}
		}
		
		adapter_comment = new CommentListViewAdapter(this,list_comment);
		// The footer is added before setAdapter, because on older platform versions ListView
		// refuses addFooterView once an adapter is set.
		listView_comment.addFooterView(footer);
		listView_comment.setAdapter(adapter_comment);
		
		// Takes the soft keyboard as open when the root view is more than 100 px taller than this
		// layout. For example, root 1920 and layout 1100 give 820, so the touch shade and the
		// remaining-character counter appear and RelayoutDown.flag becomes 1; otherwise both are
		// hidden and the flag is 0.
		user_comment_layout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				int heightDiff = user_comment_layout.getRootView().getHeight()- user_comment_layout.getHeight();
				if (heightDiff > 100) {
					layout_shade.setVisibility(View.VISIBLE);
					RelayoutDown.flag =1;
					txt_comment_Numbercount.setVisibility(View.VISIBLE);
				} else {
					layout_shade.setVisibility(View.GONE);
					RelayoutDown.flag =0;
					txt_comment_Numbercount.setVisibility(View.GONE);
				}
			}
		});
		// A touch on the shade hides the keyboard, and the result of hideSoftInputFromWindow is
		// returned as whether the touch was consumed.
		layout_shade.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent arg1) {
				imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		edit_comment.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			// Shows how many of 140 characters remain, counting untrimmed text. 25 typed
			// characters show 115, and 150 show -10; the send check trims before it compares.
			public void afterTextChanged(Editable arg0) {
				txt_comment_Numbercount.setText((140-edit_comment.getText().toString().length())+"");
			}
		});
		setListView_comment_listener();
	}
	/**
	 * Wires scrolling, pull-to-refresh and item clicks, then fills the header and fires the first
	 * comment load while flag is still 0. That load clears the list and then triggers the
	 * voter-avatar load.
	 */
	public void setListView_comment_listener(){
		// Scroll events are handed back to listView_comment's own onScrollStateChanged and
		// onScroll so its pull-to-refresh logic still receives them after this listener is set.
		listView_comment.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView_comment.onScrollStateChanged(view, scrollState);
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listView_comment.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		// Pull-down refresh uses flag 0: the list is cleared when the reply arrives and the newest
		// page replaces it.
		listView_comment.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				flag = 0;
				getPublishCommentData();
			}
		});
		// pos counts the header row; onCommentItemClick subtracts one.
		listView_comment.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
				onCommentItemClick(pos, view);
			}
		});
		setPublishData();
		getPublishCommentData();
	}
	/**
	 * Hides the keyboard and opens one of three popup variants for the comment at postion_onCLick
	 * minus one. If the current user (stored id, default 0) owns the post, the owner menu appears,
	 * whose actions include deleting any comment. Otherwise the variant depends on whether the
	 * current user wrote the clicked comment. The content-text listener passes its position plus
	 * one so both paths reach the same index.
	 */
	public void onCommentItemClick(int postion_onCLick, View view){
		imm = (InputMethodManager) appcontext.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		positon_comment = postion_onCLick-1;
		if(user.getUser_id() == sharedPreferences.getInt("id",0)){
			menuWindow = new PhotoPopupWindow(UserCommentActivity.this, popItemsOnClick, "user_publish_myitem");
			//显示窗口
			menuWindow.showAtLocation(findViewById(R.id.user_comment_layout), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
			flag_menuWindow = "user_publish_myitem";
		}else{
			if(list_comment.get(positon_comment).getUser().getUser_id() ==sharedPreferences.getInt("id",0)){
				menuWindow = new PhotoPopupWindow(UserCommentActivity.this, popItemsOnClick, "user_publish_otheritem_my");
				//显示窗口
				menuWindow.showAtLocation(findViewById(R.id.user_comment_layout), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
				flag_menuWindow = "user_publish_otheritem_my";
			}else{
				menuWindow = new PhotoPopupWindow(UserCommentActivity.this, popItemsOnClick, "user_publish_otheritem_other");
				//显示窗口
				menuWindow.showAtLocation(findViewById(R.id.user_comment_layout), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
				flag_menuWindow = "user_publish_otheritem_other";
			}
		}
	}
	//为弹出窗口实现监听类
	private OnClickListener popItemsOnClick = new OnClickListener() {
		// Dismisses the popup first, then acts on the pressed button.
		// pop_selectionphoto_btn_delete always inserts a mention of the selected comment's author.
		// pop_selectionphoto_btn_takephoto always reports that comment.
		// pop_selectionphoto_btn_pickphoto depends on flag_menuWindow: remove post, report post,
		// remove comment or insert a mention.
		public void onClick(View v) {
			menuWindow.dismiss();
			menuWindow = null;

			switch (v.getId()) {
			case R.id.pop_selectionphoto_btn_delete:
				if(sb_name ==null){
					sb_name = new StringBuilder();
				}
				String str_txt =edit_comment.getText().toString();
				// Appends @name and a space to the current text. Draft nice and author amy give
				// nice@amy plus a space; the trailing space is where the mention parser in getView
				// ends the name.
				sb_name.append(str_txt+"@"+list_comment.get(positon_comment).getName()+" ");
				edit_comment.setText(sb_name.toString());
				// Reset so the next mention does not repeat this text, because the builder already
				// held the whole previous draft.
				sb_name =null;
				CharSequence str_comment = edit_comment.getText();
				edit_comment.setFocusable(true);
				edit_comment.setFocusableInTouchMode(true);
				edit_comment.requestFocus();
				// The caret moves to the end of the replaced text so typing continues after the
				// mention.
				if(str_comment instanceof Spannable){
					Spannable spanText = (Spannable)str_comment;
					Selection.setSelection(spanText, str_comment.length());
				}
				imm = (InputMethodManager) appcontext.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//强制打开键盘

				break;
			// Opens the report screen with the comment id and type 0; reporting the post from the
			// more menu sends the post id with type 1.
			case R.id.pop_selectionphoto_btn_takephoto:
				Intent intent =new Intent();
				intent.setClass(UserCommentActivity.this, ReportActivity.class);
				intent.putExtra("comment_id", list_comment.get(positon_comment).getId());
				intent.putExtra("type", 0);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
				break;
			// The same button means different things per popup variant, so flag_menuWindow, set
			// when the popup was shown, picks the action.
			case R.id.pop_selectionphoto_btn_pickphoto:
				if(flag_menuWindow.equals("user_publish_cancle")){
					getRemovepublishData();
				}else if(flag_menuWindow.equals("user_publish_report")){
					Intent intent_report = new Intent();
					intent_report.setClass(UserCommentActivity.this, ReportActivity.class);
					intent_report.putExtra("comment_id", publish.getId());
					intent_report.putExtra("type", 1);
					startActivity(intent_report);
					overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
				}else if(flag_menuWindow.equals("user_publish_myitem")){
					getRemovecommentData();
				}else if(flag_menuWindow.equals("user_publish_otheritem_other")){
					if(sb_name ==null){
						sb_name = new StringBuilder();
					}
					str_txt =edit_comment.getText().toString();
					sb_name.append(str_txt+"@"+list_comment.get(positon_comment).getName()+" ");
					edit_comment.setText(sb_name.toString());
					sb_name =null;
					str_comment = edit_comment.getText();
					edit_comment.setFocusable(true);
					edit_comment.setFocusableInTouchMode(true);
					edit_comment.requestFocus();
					if(str_comment instanceof Spannable){
						Spannable spanText = (Spannable)str_comment;
						Selection.setSelection(spanText, str_comment.length());
					}
					imm = (InputMethodManager) appcontext.getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//强制打开键盘
				}else if(flag_menuWindow.equals("user_publish_otheritem_my")){
					getRemovecommentData();
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Fills the header from publish and its user. When flag_delete is non-empty, its text replaces
	 * the content and both cards are hidden. Otherwise the content is shown when present, and the
	 * type picks the card: 0 and 1 fill the match card, 2 and 3 the news card, 4 and 5 the news
	 * card with a video thumbnail, title and publish time. Other types leave both cards as they
	 * were.
	 */
	@SuppressLint("NewApi") public void setPublishData(){
		if(publish != null){
			if(user !=null){
				String imgUrl=user.getAvatar();
	        	// The avatar loads only for a non-empty URL that is not the literal text null;
	        	// otherwise the face button keeps its layout image.
	        	if(imgUrl != null && !imgUrl.equals("") && !imgUrl.equals("null")){
	        		bitmapManager.loadBitmap(imgUrl, head_btn_face, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
	        	}
				head_txt_name.setText(user.getNickname()+" ");
			}
        	head_txt_type_name.setText(publish.getType_name());
        	try {
				// The stored creation time is converted and shown as friendly relative text. A
				// ParseException only leaves the time field unchanged.
				head_txt_time.setText(Constants.getFriendly_time(Constants.Util_LocalTimeToGMT(publish.getCreated_time())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
        	
        	// A non-empty flag_delete wins over every type, so a removed post never shows its
        	// card.
        	if(!publish.getFlag_delete().equals("")){
        		head_layout_content_event.setVisibility(View.GONE);
        		head_layout_content_news.setVisibility(View.GONE);
        		head_txt_comment.setVisibility(View.VISIBLE);
        		head_txt_comment.setText(publish.getFlag_delete());
        	}else{
        		String comment =publish.getContent();
        		// Content that is missing, empty or the literal text null leaves the comment text
        		// hidden, as initView set it.
        		if(comment != null && !comment.equals("null") && !comment.equals("")){
        			head_txt_comment.setVisibility(View.VISIBLE);
        			head_txt_comment.setText(comment);
        		}
            	int type =publish.getType();
            	//0 是评论赛事，1是分享赛事，2是新闻，3是评论的新闻
            	if(type ==0){
            		head_layout_content_event.setVisibility(View.VISIBLE);
            		head_layout_content_news.setVisibility(View.GONE);
            		EventComment  eventComment = publish.getEventcomment();
            		if(eventComment != null){
            			Game game = eventComment.getGame();
            			if(game != null){
            				// The builder is set back to null after each use, so every call starts
            				// a fresh one. It holds the home label, the score and the away label.
            				if(stringBuilser == null){
            					stringBuilser = new StringBuilder();
    							if(game.getHome_name() !=null && !game.getHome_name().equals("null") && !game.getHome_name().equals("") ){
    								stringBuilser.append(game.getHome_name());
    							}else if(game.getHome_team() !=null && !game.getHome_team().equals("null") && !game.getHome_team().equals("") ){
    								stringBuilser.append(game.getHome_team());
    							}
    							// Home name Lions, scores 2 and 1 and away name Bears give Lions
    							// 2-1 Bears. A missing or null name falls back to the team field,
    							// and if both are missing that side is left blank.
    							stringBuilser.append(" " + game.getHome_score() + "-" + game.getAway_score() + " ");
    							if(game.getAway_name() !=null && !game.getAway_name().equals("null") && !game.getAway_name().equals("") ){
    								stringBuilser.append(game.getAway_name());
    							}else if(game.getAway_team() !=null && !game.getAway_team().equals("null") && !game.getAway_team().equals("") ){
    								stringBuilser.append(game.getAway_team());
    							}
    							head_txt_match_team.setText(stringBuilser.toString());
    							stringBuilser = null;
            				}
        					// The league name is mapped to display text through
        					// Constants.getCnMatch.
        					head_txt_match_name.setText(Constants.getCnMatch(game.getLeague_name(),getApplicationContext()));
							try {
								// Only the first 16 characters of the converted match date are
								// shown; a parse failure leaves the date field unchanged.
								head_txt_match_date.setText(Constants.Util_LocalTimeToGMT(game.getDate()).substring(0, 16));
							} catch (ParseException e) {
								e.printStackTrace();
							}
            			}
            		}
            	}else if(type ==1){
            		head_layout_content_event.setVisibility(View.VISIBLE);
            		head_layout_content_news.setVisibility(View.GONE);
            		// Type 1 reads the game straight from publish, while type 0 reaches it through
            		// the event comment.
            		Game game =publish.getGame();
            		if(game != null){
        				if(stringBuilser == null){
        					stringBuilser = new StringBuilder();
							if(game.getHome_name() !=null && !game.getHome_name().equals("null") && !game.getHome_name().equals("") ){
								stringBuilser.append(game.getHome_name());
							}else if(game.getHome_team() !=null && !game.getHome_team().equals("null") && !game.getHome_team().equals("") ){
								stringBuilser.append(game.getHome_team());
							}
							stringBuilser.append(" " + game.getHome_score() + "-" + game.getAway_score() + " ");
							if(game.getAway_name() !=null && !game.getAway_name().equals("null") && !game.getAway_name().equals("") ){
								stringBuilser.append(game.getAway_name());
							}else if(game.getAway_team() !=null && !game.getAway_team().equals("null") && !game.getAway_team().equals("") ){
								stringBuilser.append(game.getAway_team());
							}
							head_txt_match_team.setText(stringBuilser.toString());
							stringBuilser = null;
        				}
    					head_txt_match_name.setText(Constants.getCnMatch(game.getLeague_name(),getApplicationContext()));
						try {
							head_txt_match_date.setText(Constants.Util_LocalTimeToGMT(game.getDate()).substring(0, 16));
						} catch (ParseException e) {
							e.printStackTrace();
						}
            		}
			
            	}else if(type==2){
        			head_layout_content_event.setVisibility(View.GONE);
        			head_layout_content_news.setVisibility(View.VISIBLE);
        			// Type 2 reads the news object on publish; type 3 reaches it through the news
        			// comment.
        			News news= publish.getNews();
        			if(news!= null){
        				String news_img_url = news.getSmall_image();
        				if(news_img_url != null && !news_img_url.equals("null") && !news_img_url.equals("")){
                    		bitmapManager.loadBitmap(news_img_url, head_news_small_img, BitmapFactory.decodeResource(getResources(), R.drawable.defaultnews),"", "news_type");
        				}
        				head_txt_news_title.setText(news.getTitle());
            			head_txt_news_content.setText(news.getAbstractS());
        			}
            	}else if(type==3){
        			head_layout_content_event.setVisibility(View.GONE);
        			head_layout_content_news.setVisibility(View.VISIBLE);
        			NewsComment newsComment= publish.getNewscomment();
        			if(newsComment!= null){
        				News news = newsComment.getNews();
        				if(news!= null){
        					String news_img_url = news.getSmall_image();
            				if(news_img_url != null && !news_img_url.equals("null") && !news_img_url.equals("")){
                        		bitmapManager.loadBitmap(news_img_url, head_news_small_img, BitmapFactory.decodeResource(getResources(), R.drawable.defaultnews),"", "news_type");
            				}
            				head_txt_news_title.setText(news.getTitle());
                			head_txt_news_content.setText(news.getAbstractS());
        				}
        			}
			
            	}else if(type==4){
					head_layout_content_event.setVisibility(View.GONE);
					head_layout_content_news.setVisibility(View.VISIBLE);
					// Video posts reuse the news card widgets and the news default image.
					Video video = publish.getVideo();
					if(video != null){
						String video_img_url=video.getImage_small();
						if(video_img_url != null && !video_img_url.equals("null") && !video_img_url.equals("")){
							bitmapManager.loadBitmap(video_img_url, head_news_small_img, BitmapFactory.decodeResource(getResources(), R.drawable.defaultnews),"", "news_type");
						}
						head_txt_news_title.setText(video.getTitle());
						try {
							// The content line shows the label 发布时间 followed by the first 16
							// characters of the converted video publish date.
							head_txt_news_content.setText("发布时间:"+Constants.Util_LocalTimeToGMT(video.getDate_publish()).substring(0, 16));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
        		}else if(type==5){
        			head_layout_content_event.setVisibility(View.GONE);
        			head_layout_content_news.setVisibility(View.VISIBLE);
        			// Type 5 reaches the video through its video comment and fills the card the
        			// same way as type 4.
        			VideoComment videoComment= publish.getVideocomment();
        			if(videoComment != null){
        				Video video =videoComment.getVideo();
        				if(video != null){
        					String video_img_url=video.getImage_small();
        					if(video_img_url != null && !video_img_url.equals("null") && !video_img_url.equals("")){
        						bitmapManager.loadBitmap(video_img_url, head_news_small_img, BitmapFactory.decodeResource(getResources(), R.drawable.defaultnews),"", "news_type");
        					}
        					head_txt_news_title.setText(video.getTitle());
        					try {
        						head_txt_news_content.setText("发布时间:"+Constants.Util_LocalTimeToGMT(video.getDate_publish()).substring(0, 16));
        					} catch (ParseException e) {
        						e.printStackTrace();
        					}
        				}
        			}
        		}
        	}
		}
	}
	/**
	 * Every click on a registered view first hides the keyboard, then dispatches on the view id.
	 */
	public void onClick(View view) {
		imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

		switch (view.getId()) {
		case R.id.user_comment_btn_return:
			finish();
			overridePendingTransition(R.anim.translate_in_right,R.anim.translate_out_right);
			break;
		// The post's owner gets the cancel variant, whose pick-photo button deletes the post;
		// anyone else gets the report variant. Nothing opens when user is null.
		case R.id.user_comment_btn_more:
			if(user != null){
				int user_id =sharedPreferences.getInt("id",0);
				if(user_id ==user.getUser_id()){
					menuWindow = new PhotoPopupWindow(UserCommentActivity.this, popItemsOnClick, "user_publish_cancle");
					//显示窗口
					menuWindow.showAtLocation(findViewById(R.id.user_comment_layout), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
					flag_menuWindow = "user_publish_cancle";
				}else{
					menuWindow = new PhotoPopupWindow(UserCommentActivity.this, popItemsOnClick, "user_publish_report");
					//显示窗口
					menuWindow.showAtLocation(findViewById(R.id.user_comment_layout), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
					flag_menuWindow = "user_publish_report";
				}
			}
			break;
		case R.id.user_comment_btn_send:
			imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			
			// Checks the trimmed text. An empty draft or one over 140 characters shows a dialog
			// and returns without sending. 141 non-space characters are refused, while 140
			// followed by spaces is sent, trimmed.
			if(edit_comment.getText().toString().trim().length() ==0){
				if(!isFinishing()){
					Constants.getDialogs(appcontext.getResources().getString(R.string.comment_null), UserCommentActivity.this);
				}
				return;
			}else if(edit_comment.getText().toString().trim().length() >140){
				if(!isFinishing()){
					Constants.getDialogs(appcontext.getResources().getString(R.string.comment_long), UserCommentActivity.this);
				}
				return;
			}else{
				getSendCommentpublishData();
			}
			break;
		// Sends the position and flag_user, the same pair this screen used to find the post, to a
		// detail screen chosen by post type, with a flag naming the content kind. Types 0 and 1
		// open the match detail, 2 and 3 the news detail, 4 and 5 the video detail.
		case R.id.head_user_comment_layout_share_content:
			Intent intent_detail = new Intent();
			if(publish.getType() == 0){
				intent_detail.setClass(UserCommentActivity.this, SelectionDtailActivity.class);
				intent_detail.putExtra("position", position);
				intent_detail.putExtra("flag", "user_publish_comment");
				intent_detail.putExtra("flag_user", flag_user);
				startActivity(intent_detail);
				overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
			}else if(publish.getType() == 1){
				intent_detail.setClass(UserCommentActivity.this, SelectionDtailActivity.class);
				intent_detail.putExtra("position", position);
				intent_detail.putExtra("flag", "user_publish_match");
				intent_detail.putExtra("flag_user", flag_user);
				startActivity(intent_detail);
				overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
			}else if(publish.getType() == 2){
				intent_detail.setClass(UserCommentActivity.this, NewsDtailActivity.class);
				intent_detail.putExtra("position", position);
				intent_detail.putExtra("flag", "user_publish_news");
				intent_detail.putExtra("flag_user", flag_user);
				startActivity(intent_detail);
				overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
			}else if(publish.getType() == 3){
				intent_detail.setClass(UserCommentActivity.this, NewsDtailActivity.class);
				intent_detail.putExtra("position", position);
				intent_detail.putExtra("flag", "user_publish_comment");
				intent_detail.putExtra("flag_user", flag_user);
				startActivity(intent_detail);
				overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
			}else if(publish.getType() == 4){
				intent_detail.setClass(UserCommentActivity.this, VideoDetailActivity.class);
				intent_detail.putExtra("position", position);
				intent_detail.putExtra("flag", "user_publish_video");
				intent_detail.putExtra("flag_user", flag_user);
				startActivity(intent_detail);
				overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
			}else if(publish.getType() == 5){
				intent_detail.setClass(UserCommentActivity.this, VideoDetailActivity.class);
				intent_detail.putExtra("position", position);
				intent_detail.putExtra("flag", "user_publish_comment");
				intent_detail.putExtra("flag_user", flag_user);
				startActivity(intent_detail);
				overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
			}
			break;
		// Opens the user's own info screen when the post author is the current user, and otherwise
		// the other-user screen with the author passed in the intent.
		case R.id.head_user_comment_btn_face:
			if(user.getUser_id() == sharedPreferences.getInt("id",0)){
				Intent intent =new Intent();
				intent.setClass(UserCommentActivity.this, UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
			}else{
				Intent intent =new Intent();
				intent.setClass(UserCommentActivity.this, OtherUserActivity.class);
				intent.putExtra("user", user);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
			}
			break;
		// Picks vote or unvote from the post's current flag_vote and passes the AppContext list
		// this post came from. The notice flags pass list_notice in the second list slot instead.
		// PublishVoteThread sends its request from the constructor, so creating the object is the
		// whole action.
		case R.id.head_user_comment_layout_votecount:
			if(flag_user.equals("publish")){
				if(publish.getFlag_vote().equals("false")){
					new PublishVoteThread(getApplicationContext(), null, head_user_comment_imgbtn_votecount, "vote",head_user_comment_txt_votecount, appcontext.list_publish,null ,position);
				}else if(publish.getFlag_vote().equals("true")){
					new PublishVoteThread(getApplicationContext(), null, head_user_comment_imgbtn_votecount, "unvote",head_user_comment_txt_votecount, appcontext.list_publish,null, position);
				}
			}else if(flag_user.equals("publish_my")){
				if(publish.getFlag_vote().equals("false")){
					new PublishVoteThread(getApplicationContext(), null, head_user_comment_imgbtn_votecount, "vote",head_user_comment_txt_votecount, appcontext.list_publish_my,null ,position);
				}else if(publish.getFlag_vote().equals("true")){
					new PublishVoteThread(getApplicationContext(), null, head_user_comment_imgbtn_votecount, "unvote",head_user_comment_txt_votecount, appcontext.list_publish_my,null, position);
				}
			}else if(flag_user.equals("publish_other")){
				if(publish.getFlag_vote().equals("false")){
					new PublishVoteThread(getApplicationContext(), null, head_user_comment_imgbtn_votecount, "vote",head_user_comment_txt_votecount, appcontext.list_publish_other,null ,position);
				}else if(publish.getFlag_vote().equals("true")){
					new PublishVoteThread(getApplicationContext(), null, head_user_comment_imgbtn_votecount, "unvote",head_user_comment_txt_votecount, appcontext.list_publish_other,null, position);
				}
			}else if(flag_user.equals("notice_publishcomment") || flag_user.equals("notice_publish")){
				if(publish.getFlag_vote().equals("false")){
					new PublishVoteThread(getApplicationContext(), null, head_user_comment_imgbtn_votecount, "vote",head_user_comment_txt_votecount, null,appcontext.list_notice ,position);
				}else if(publish.getFlag_vote().equals("true")){
					new PublishVoteThread(getApplicationContext(), null, head_user_comment_imgbtn_votecount, "unvote",head_user_comment_txt_votecount,null, appcontext.list_notice, position);
				}
			}
			break;
		// Opens the full voter list for this post by id.
		case R.id.head_user_comment_layout_voteuser:
			Intent intent_voteuser =new Intent();
			intent_voteuser.setClass(UserCommentActivity.this, UserVoteActivity.class);
			intent_voteuser.putExtra("publish_id",publish.getId());
			startActivity(intent_voteuser);
			overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
			break;
		}
	}

	/**
	 * Shows the loading dialog and, when online, fetches up to 10 comments on a worker thread. The
	 * worker posts what 1 with the JSON, or -1 when there is no reply. Offline, it ends the
	 * refresh at once and shows the failure toast, without touching the list.
	 */
	public void getPublishCommentData(){
		// The dialog is created once and reused for every later load.
		if (progressDialog == null) {
			setProgressDialog(appcontext.getResources().getString(R.string.loading));
		}

		// Captured before the request so the refresh label shows when this load started.
		currentDate_publish =Constants.getCurrentDay();
		if(!isFinishing()){
			progressDialog.show();
		}
		if (((AppContext) getApplicationContext()).isNetworkConnected()) {
			
			Thread thread =new Thread(){
				public void run() {
					super.run();
					// The worker reads flag and list_comment when it runs, not when the load was
					// requested.
					URLWrapper urlWrapper = new URLWrapper("http://api.footballfeed.example/api/v2/publishcomments/");
					urlWrapper.addGetParameter("publish_id", String.valueOf(publish.getId()));
					// Only in append mode with comments present is since_id added, set to the id
					// of the last comment: last id 532 sends since_id=532. With an empty list the
					// first page is requested even when flag is 1.
					if(flag >0&& list_comment.size()>0){
						urlWrapper.addGetParameter("since_id", (list_comment.get(list_comment.size()-1).getId()+""));
					}
					urlWrapper.addGetParameter("count","10");
					String requestURL = urlWrapper.getRequestMapURL();
					String resultJson = new HttpHelper().connectGet(requestURL);

					Message msg =new Message();
					if(resultJson == null){
						msg.what=-1;
					}else{
						msg.what=1;
						msg.obj=resultJson;
					}
					publishCommentHandler.sendMessage(msg);

				}
			};
			thread.start();
		} else {
			if (progressDialog != null) {
				if(!UserCommentActivity.this.isFinishing()){
					progressDialog.dismiss();
				}
			}
			listView_comment.onRefreshComplete(getResources().getString(R.string.update)+currentDate_publish);

			Constants.getToast(getApplicationContext(),
					getResources().getString(R.string.faild), 1);
		}
	}
	/**
	 * Parses a JSON array of comments with nested user objects into Comment beans, clearing first
	 * on a refresh. Each comment's User is built in full so avatar taps can open that user's
	 * profile.
	 */
	public void setCommentData(String strJson){
		if(flag ==0){
			list_comment.clear();
		}
		
		// An empty array skips parsing but still notifies the adapter, so a refresh that returns
		// [] leaves the list empty.
		if(!strJson.equals("[]")){
			try {
				JSONArray array = new JSONArray(strJson);
				for (int i = 0; i <array.length(); i++) {
					JSONObject object =array.getJSONObject(i);
					Comment comment = new Comment();

					comment.setContent(object.getString("content"));
					comment.setTime(object.getString("created_time"));
					comment.setId(object.getInt("id"));
					
					JSONObject object_user= object.getJSONObject("user");

					comment.setFace_url(object_user.getString("avatar"));
					comment.setName(object_user.getString("nickname"));
					
					User user = new User();
					user.setCity_str(object_user.getString("city"));
					user.setGender(object_user.getString("gender"));
					user.setIntegral(object_user.getInt("integral")+"");
					user.setUser_id(object_user.getInt("id"));
					user.setFans(object_user.getInt("fans")+"");
					user.setBirthday(object_user.getString("birthday"));
					user.setFollowers(object_user.getString("followers"));
					user.setAvatar(object_user.getString("avatar"));
					user.setSignature(object_user.getString("signature"));
					user.setCreated_time(object_user.getString("created_time"));
					user.setPosition(object_user.getString("position"));
					user.setNickname(object_user.getString("nickname"));

					// Favourite team ids are joined with commas and no trailing comma: ids 3 and 8
					// become 3,8, and an empty array gives an empty string.
					JSONArray fav_team_array = object_user.getJSONArray("fav_team");
					StringBuffer sb = new StringBuffer();
					for (int n = 0; n < fav_team_array.length(); n++) {
						JSONObject fav_team_object = fav_team_array.getJSONObject(n);
						if (n == fav_team_array.length() - 1) {
							sb.append(fav_team_object.getInt("id")+"");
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
		adapter_comment.notifyDataSetChanged();
		// Only a refresh reloads voter avatars. That reply also drives the one-time auto-focus of
		// the editor.
		if(flag == 0){
			getPublishvoteusersData();
		}
	}
	
	//获取点赞用户的头像
	public void getPublishvoteusersData() {
		// Requests page 0 of up to 7 voters and posts what 2 with the reply, or -1 on no response,
		// to the activity handler. PublishVoteThread also calls this after a vote changes.
		Thread thread = new Thread() {
			public void run() {
				super.run();
				URLWrapper urlWrapper = new URLWrapper("http://api.footballfeed.example/api/v2/publishvoteusers/");
				urlWrapper.addGetParameter("publish_id", String.valueOf(publish.getId()));
				urlWrapper.addGetParameter("page", 0+ "");
				urlWrapper.addGetParameter("count", 7+ "");
				String requestURL = urlWrapper.getRequestMapURL();
				String resultJson = new HttpHelper().connectGet(requestURL);
				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 2;
					msg.obj = resultJson;
				}
				publishCommentHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	/**
	 * Clears all eight voter slots, then fills one slot per returned voter in order. Clearing
	 * first means a shorter list after an unvote does not leave old backgrounds, such as the more
	 * image, in place.
	 */
	public void setPublishvoteusersData(String jsonStr) {
		if (Build.VERSION.SDK_INT >= 16) {
			head_user_comment_img_voteuser_one.setBackground(null);
			head_user_comment_img_voteuser_two.setBackground(null);
			head_user_comment_img_voteuser_three.setBackground(null);
			head_user_comment_img_voteuser_four.setBackground(null);
			head_user_comment_img_voteuser_five.setBackground(null);
			head_user_comment_img_voteuser_six.setBackground(null);
			head_user_comment_img_voteuser_seven.setBackground(null);
			head_user_comment_img_voteuser_eight.setBackground(null);
		} 
		else {
			head_user_comment_img_voteuser_one.setBackgroundDrawable(null);
			head_user_comment_img_voteuser_two.setBackgroundDrawable(null);
			head_user_comment_img_voteuser_three.setBackgroundDrawable(null);
			head_user_comment_img_voteuser_four.setBackgroundDrawable(null);
			head_user_comment_img_voteuser_five.setBackgroundDrawable(null);
			head_user_comment_img_voteuser_six.setBackgroundDrawable(null);
			head_user_comment_img_voteuser_seven.setBackgroundDrawable(null);
			head_user_comment_img_voteuser_eight.setBackgroundDrawable(null);
		}

		try {
			JSONArray array = new JSONArray(jsonStr);
			// No voters hides the whole row; otherwise the row is shown.
			if (array.length() == 0) {
				head_user_comment_layout_voteuser.setVisibility(View.GONE);
			} else {
				head_user_comment_layout_voteuser.setVisibility(View.VISIBLE);
			
				// Each branch fills exactly array.length slots. With exactly 7 voters the eighth
				// slot also gets the more image. A longer array matches no branch, so no avatar is
				// loaded.
				if (array.length() == 1) {
					JSONObject object_one = array.getJSONObject(0);
					//给第一个头像设置头像
					bitmapManager.loadBitmap(object_one.getString("avatar"), head_user_comment_img_voteuser_one, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
				} else if (array.length() == 2) {
					JSONObject object_one = array.getJSONObject(0);
					//给第一个头像设置头像
					bitmapManager.loadBitmap(object_one.getString("avatar"), head_user_comment_img_voteuser_one, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_two = array.getJSONObject(1);
					//给第二个头像设置头像
					bitmapManager.loadBitmap(object_two.getString("avatar"), head_user_comment_img_voteuser_two, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
				} else if (array.length() == 3) {
					JSONObject object_one = array.getJSONObject(0);
					//给第一个头像设置头像
					bitmapManager.loadBitmap(object_one.getString("avatar"), head_user_comment_img_voteuser_one, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_two = array.getJSONObject(1);
					//给第二个头像设置头像
					bitmapManager.loadBitmap(object_two.getString("avatar"), head_user_comment_img_voteuser_two, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_three = array.getJSONObject(2);
					//给第三个头像设置头像
					bitmapManager.loadBitmap(object_three.getString("avatar"), head_user_comment_img_voteuser_three, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
				} else if (array.length() == 4) {
					JSONObject object_one = array.getJSONObject(0);
					//给第一个头像设置头像
					bitmapManager.loadBitmap(object_one.getString("avatar"), head_user_comment_img_voteuser_one, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_two = array.getJSONObject(1);
					//给第二个头像设置头像
					bitmapManager.loadBitmap(object_two.getString("avatar"), head_user_comment_img_voteuser_two, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_three = array.getJSONObject(2);
					//给第三个头像设置头像
					bitmapManager.loadBitmap(object_three.getString("avatar"), head_user_comment_img_voteuser_three, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_four = array.getJSONObject(3);
					//给第四个头像设置头像
					bitmapManager.loadBitmap(object_four.getString("avatar"), head_user_comment_img_voteuser_four, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
				} else if (array.length() == 5) {
					JSONObject object_one = array.getJSONObject(0);
					//给第一个头像设置头像
					bitmapManager.loadBitmap(object_one.getString("avatar"), head_user_comment_img_voteuser_one, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_two = array.getJSONObject(1);
					//给第二个头像设置头像
					bitmapManager.loadBitmap(object_two.getString("avatar"), head_user_comment_img_voteuser_two, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_three = array.getJSONObject(2);
					//给第三个头像设置头像
					bitmapManager.loadBitmap(object_three.getString("avatar"), head_user_comment_img_voteuser_three, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_four = array.getJSONObject(3);
					//给第四个头像设置头像
					bitmapManager.loadBitmap(object_four.getString("avatar"), head_user_comment_img_voteuser_four, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_five = array.getJSONObject(4);
					//给第五个头像设置头像
					bitmapManager.loadBitmap(object_five.getString("avatar"), head_user_comment_img_voteuser_five, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
				} else if (array.length() == 6) {
					JSONObject object_one = array.getJSONObject(0);
					//给第一个头像设置头像
					bitmapManager.loadBitmap(object_one.getString("avatar"), head_user_comment_img_voteuser_one, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_two = array.getJSONObject(1);
					//给第二个头像设置头像
					bitmapManager.loadBitmap(object_two.getString("avatar"), head_user_comment_img_voteuser_two, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_three = array.getJSONObject(2);
					//给第三个头像设置头像
					bitmapManager.loadBitmap(object_three.getString("avatar"), head_user_comment_img_voteuser_three, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_four = array.getJSONObject(3);
					//给第四个头像设置头像
					bitmapManager.loadBitmap(object_four.getString("avatar"), head_user_comment_img_voteuser_four, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_five = array.getJSONObject(4);
					//给第五个头像设置头像
					bitmapManager.loadBitmap(object_five.getString("avatar"), head_user_comment_img_voteuser_five, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_six = array.getJSONObject(5);
					//给第六个头像设置头像
					bitmapManager.loadBitmap(object_six.getString("avatar"), head_user_comment_img_voteuser_six, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
				} else if (array.length() == 7) {
					JSONObject object_one = array.getJSONObject(0);
					//给第一个头像设置头像
					bitmapManager.loadBitmap(object_one.getString("avatar"), head_user_comment_img_voteuser_one, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_two = array.getJSONObject(1);
					//给第二个头像设置头像
					bitmapManager.loadBitmap(object_two.getString("avatar"), head_user_comment_img_voteuser_two, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_three = array.getJSONObject(2);
					//给第三个头像设置头像
					bitmapManager.loadBitmap(object_three.getString("avatar"), head_user_comment_img_voteuser_three, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_four = array.getJSONObject(3);
					//给第四个头像设置头像
					bitmapManager.loadBitmap(object_four.getString("avatar"), head_user_comment_img_voteuser_four, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_five = array.getJSONObject(4);
					//给第五个头像设置头像
					bitmapManager.loadBitmap(object_five.getString("avatar"), head_user_comment_img_voteuser_five, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_six = array.getJSONObject(5);
					//给第六个头像设置头像
					bitmapManager.loadBitmap(object_six.getString("avatar"), head_user_comment_img_voteuser_six, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					JSONObject object_seven = array.getJSONObject(6);
					//给第七个头像设置头像
					bitmapManager.loadBitmap(object_seven.getString("avatar"), head_user_comment_img_voteuser_seven, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80),"", "users_type");
					//给第八个头像设置"更多"背景
					if (Build.VERSION.SDK_INT >= 16) {
						head_user_comment_img_voteuser_eight.setBackground(getResources().getDrawable(R.drawable.eventmore));
					} else {
						head_user_comment_img_voteuser_eight.setBackgroundDrawable(getResources().getDrawable(R.drawable.eventmore));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Notified here as well because this reply arrives after the comment reply, on a refresh.
		adapter_comment.notifyDataSetChanged();
		// When the screen was opened with flag_btn_comment set to yes, the first voter load to
		// finish focuses the editor and opens the keyboard. Clearing the flag stops later
		// refreshes from doing it again.
		if(flag_btn_comment !=null && flag_btn_comment.equals("yes")){
			edit_comment.setFocusable(true);
			edit_comment.setFocusableInTouchMode(true);
			edit_comment.requestFocus();
			imm = (InputMethodManager) appcontext.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//强制打开键盘
			flag_btn_comment =null;
			
		}
	}
	
	/**
	 * Created on the main thread, so every worker reply is handled there. Every message, of any
	 * kind, first dismisses the loading dialog and ends the pull-to-refresh state, then dispatches
	 * on what.
	 */
	public Handler publishCommentHandler= new Handler(){
		public void handleMessage(Message msg) {
			if ((progressDialog != null)&& (UserCommentActivity.this != null)&&(!UserCommentActivity.this.isFinishing())) {
				progressDialog.dismiss();
			}
			listView_comment.onRefreshComplete(getResources().getString(R.string.update)+currentDate_publish);
			switch (msg.what) {
			case 1:
				setCommentData(msg.obj.toString());
				break;
			case 2:
				setPublishvoteusersData(msg.obj.toString());
				break;
			case -1:
				Constants.getToast(getApplicationContext(),
						getResources().getString(R.string.faild), 1);
				break;
			// On a reply containing ok, the post is removed from the list named by flag_user, a
			// 已删除 toast is shown and the screen closes; the notice flags leave their list
			// untouched. Any other reply shows the failure toast.
			case 3:
				if(flag_user.equals("publish")){
					if(msg.obj.toString().contains("ok")){
						appcontext.list_publish.remove(position);
					}
				}else if(flag_user.equals("publish_my")){
					if(msg.obj.toString().contains("ok")){
						appcontext.list_publish_my.remove(position);
					}
				}
				else if(flag_user.equals("publish_other")){
					if(msg.obj.toString().contains("ok")){
						appcontext.list_publish_other.remove(position);
					}
				}
				if(msg.obj.toString().contains("ok")){
					Constants.getToast(appcontext, "已删除", 1);
					finish();
					overridePendingTransition(R.anim.translate_in_right,R.anim.translate_out_right);
				}else{
					Constants.getToast(getApplicationContext(),
							getResources().getString(R.string.faild), 1);
				}
				break;
			case 4:
				setSendCommentData(msg.obj.toString());
				break;
			// After a comment is removed, the list is cleared and reloaded with flag 1. Because
			// the list is empty, no since_id is sent and the first page comes back. Because flag
			// is not 0, setCommentData neither clears again nor reloads voters. A reply without ok
			// changes nothing.
			case 5:
				if(msg.obj.toString().contains("ok")){
					flag = 1;
					list_comment.clear();
					adapter_comment.notifyDataSetChanged();
					getPublishCommentData();
				}
				break;
			case 6:
				setSearchUserData(msg.obj.toString());
				break;
			}
		}
	};

	/**
	 * Posts the stored auth token and the post id. what 3 carries the raw reply, which the handler
	 * checks for ok.
	 */
	public void getRemovepublishData() {
		Thread thread = new Thread() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("auth", sharedPreferences.getString("auth", ""));
				map.put("publish_id", publish.getId()+"");
				String resultJson = new HttpHelper().connectPost(
						"http://api.footballfeed.example/api/v2/removepublish/", map);
				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 3;
					msg.obj = resultJson;
				}
				publishCommentHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	public void getSendCommentpublishData() {
		// The text is captured on the main thread as a final local, so the worker never reads the
		// EditText.
		final String content = edit_comment.getText().toString().trim();
		Thread thread = new Thread() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("auth", sharedPreferences.getString("auth", ""));
				map.put("publish_id", publish.getId()+"");
				map.put("content", content);
				// The device identifier comes from Constants.getIMSI and is sent with the comment.
				map.put("device_id", Constants.getIMSI(UserCommentActivity.this));
				String resultJson = new HttpHelper().connectPost(
						"http://api.footballfeed.example/api/v2/commentpublish/", map);
				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 4;
					msg.obj = resultJson;
				}
				publishCommentHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	/**
	 * Reads the reply to a sent comment. Any reply mentioning error_code counts as failure, and
	 * text that is not a JSON object is only logged.
	 */
	public void setSendCommentData(String strJson){
		try {
			JSONObject jsonObject =new JSONObject(strJson);
			// Code 20024 shows a dialog stating the user is muted until the deadline, with the
			// first 16 characters of the converted time, and clears the draft. Other codes only
			// toast failure and keep the draft.
			if (strJson.contains("error_code")) {
				String error_code = jsonObject.getString("error_code");
				if(error_code.equals("20024")){
					try {
						if(!isFinishing()){
							Constants.getDialogs("您已被禁言至"+Constants.Util_LocalTimeToGMT(jsonObject.getString("deadline")).substring(0,16), UserCommentActivity.this);
						}
						edit_comment.setText("");
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else{
					Constants.getToast(this, getResources().getString(R.string.faild), 1);
				}
			}else {
				Constants.getToast(this, "发送成功", 1);
				edit_comment.setText("");
				flag = 0;
				getPublishCommentData();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the selected comment's id for removal; what 5 carries the reply. positon_comment is
	 * read inside the worker, so it refers to whichever comment is selected when the thread runs.
	 */
	public void getRemovecommentData() {
		Thread thread = new Thread() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("auth", sharedPreferences.getString("auth", ""));
				map.put("comment_id", list_comment.get(positon_comment).getId()+"");
				String resultJson = new HttpHelper().connectPost(
						"http://api.footballfeed.example/api/v2/removepublishcomment/", map);
				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 5;
					msg.obj = resultJson;
				}
				publishCommentHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	/**
	 * Carries the searched nickname from getSearchUserData to its worker thread.
	 */
	public String nickName = "";
	public void getSearchUserData(String nn) {
		nickName =nn;
		Thread thread = new Thread() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("nickname", nickName);
				String resultJson = new HttpHelper().connectPost(
						"http://api.footballfeed.example/api/v2/searchuser/", map);
				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 6;
					msg.obj = resultJson;
				}
				publishCommentHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	/**
	 * A reply containing error_code 20015 shows a user-not-found dialog. Otherwise the reply is
	 * parsed as one user object and opens that profile; a parse error shows the failure toast
	 * instead.
	 */
	public void setSearchUserData(String jsonStr) {
		if(jsonStr.contains("\"error_code\":\"20015\"")){
			if(!isFinishing()){			
				Constants.getDialogs("该用户不存在", UserCommentActivity.this);
			}
		}else{
			try {
				JSONObject userObject = new JSONObject(jsonStr);
				User user = new User();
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

				JSONArray fav_team_array =userObject.getJSONArray("fav_team");
				StringBuffer sb = new StringBuffer();
				for(int n =0 ;n<fav_team_array.length(); n++){
					JSONObject fav_team_object =fav_team_array.getJSONObject(n);
					if(n == fav_team_array.length()-1){
						sb.append(fav_team_object.getInt("id")+"");
					}else{
						sb.append(fav_team_object.getInt("id")+",");
					}
				}
				user.setFav_team(sb.toString());
				// The current user's own match opens the user's own info screen without extras;
				// anyone else opens the other-user screen with the parsed User passed in the
				// intent.
				if(user.getUser_id() == sharedPreferences.getInt("id",0)){
					Intent intent =new Intent();
					intent.setClass(UserCommentActivity.this, UserInfoActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
				}else{
					Intent intent =new Intent();
					intent.setClass(UserCommentActivity.this, OtherUserActivity.class);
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
	
	@SuppressLint("NewApi") @TargetApi(16)
	public class CommentListViewAdapter extends BaseAdapter implements OnClickListener{
		private Activity context;
		private List<Comment> list_comment = null;
		private LayoutInflater inflater;
		/**
		 * Volley ImageLoader over a request queue built for this adapter, with bitmaps held in a
		 * BitmapCache.
		 */
		private ImageLoader imageLoader = null;
		private RequestQueue queue =null;
		/**
		 * Position read from the last clicked avatar's id; -1 before any click.
		 */
		private int pos  = -1;
		private int pos_txt = -1;
		private Intent intent = null;
		private SharedPreferences sharedPreferences = null;
		/**
		 * Set to 1 by a mention click so the content listener skips the popup once; that listener
		 * sets it back to 0 after every click it handles.
		 */
		private int flag_click = 0;
		public  CommentListViewAdapter(Activity context,List<Comment> l) {
			this.context =context;
			list_comment =l;
			inflater= LayoutInflater.from(context);
			queue = HttpHelper.newRequestQueue(context);
			imageLoader = new ImageLoader(queue,  new BitmapCache());
			intent = new Intent();
			sharedPreferences =context.getSharedPreferences("kanqiula",Context.MODE_PRIVATE);
		}
		public int getCount() {
			return list_comment.size();
		}

		public Object getItem(int arg0) {
			return list_comment.get(arg0);
		}
		/**
		 * The row id is simply the position.
		 */
		public long getItemId(int arg0) {
			return arg0;
		}
		/**
		 * Reuses rows through ViewHolder tags, fills name, time and content, builds mention spans,
		 * then loads the avatar. It stamps the position into the content and avatar views so the
		 * click handlers can recover the row.
		 */
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder =new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_news_detail_listview_item, null);
				viewHolder.item_face = (NetworkImageView) convertView.findViewById(R.id.news_detail_listview_item_face);
				viewHolder.item_name = (TextView) convertView.findViewById(R.id.news_detail_listview_item_name);
				viewHolder.item_time = (TextView) convertView.findViewById(R.id.news_detail_listview_item_time);
				viewHolder.item_content = (TextView) convertView.findViewById(R.id.news_detail_listview_item_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder =(ViewHolder) convertView.getTag();
				// A recycled row is cleared first so text or an avatar background from its
				// previous item does not show through.
				resetViewHolder(viewHolder);
			}
			viewHolder.item_name.setText(list_comment.get(position).getName());
			try {
				viewHolder.item_time.setText(Constants.getFriendly_time(Constants.Util_LocalTimeToGMT(list_comment.get(position).getTime())));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			// Splits the content on @ and tracks start, the offset in the original text where the
			// current piece begins: piece 0 adds its length, and each later piece adds one for the
			// removed @ plus its own length.
			String content = list_comment.get(position).getContent();
			SpannableString spanableInfo = new SpannableString(content); 
			int start =0;
			if(content.contains("@")){
				String[] content_one =content.split("@");
				
				for(int i = 0; i<content_one.length; i++){
					if(i ==0){
						start += content_one[i].length();
					}else{
						// A piece made only of spaces, as after a lone @, gets no span, but start
						// still moves past its @ and the piece.
						if(content_one[i].trim().length() == 0){
							start++;
							start = start + content_one[i].length();
						}else{
							// Putting @ back makes the piece's length include the separator, so
							// the final update of start stays aligned. The mention ends at the
							// first space: hi @bob ok splits into hi and bob ok, and a span covers
							// @bob from 3 to 7.
							content_one[i]="@"+content_one[i];
							String [] content_two = content_one[i].split(" ");
							int length = content_two[0].length();
							int end = start+ length;
							
							// The click span holds the name without @ for the user search, and a
							// green colour span covers the same range.
							ClickableSpan clickSpan = new CustomizedClickableSpan(content_two[0].substring(1));
							spanableInfo.setSpan(clickSpan, start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.deepgreen));
							spanableInfo.setSpan(foregroundColorSpan, start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							start = start+content_one[i].length();
						}
					}
				}
				viewHolder.item_content.setText(spanableInfo);
				// The custom movement method is set only on text that contains @, so spans receive
				// taps; plain content keeps the view's default.
				viewHolder.item_content.setMovementMethod(new CustomLinkMovementMethod());
				
			}else{
				viewHolder.item_content.setText(content);
			}
			// The id is set to the list position and read back by the click listeners; the tag
			// prefix tells content clicks from avatar clicks.
			viewHolder.item_content.setTag("content" + position);
			viewHolder.item_content.setId(position);
			viewHolder.item_content.setOnClickListener(linkViewClickListener);
			
			String imgUrl = list_comment.get(position).getFace_url();
			// Volley shows the default avatar while loading and on error.
			if(imgUrl != null && !imgUrl.equals("")){
				viewHolder.item_face.setDefaultImageResId(R.drawable.defaultavatar80);
				viewHolder.item_face.setErrorImageResId(R.drawable.defaultavatar80);
				viewHolder.item_face.setImageUrl(imgUrl, imageLoader);
			}else{
				// A null URL stops any image loading left on the recycled view, and the default
				// avatar is shown as the background.
				viewHolder.item_face.setImageUrl(null, imageLoader);
				if (Build.VERSION.SDK_INT >= 16) {
					viewHolder.item_face.setBackground(context.getResources().getDrawable(R.drawable.defaultavatar80));
				} 
				else {
					viewHolder.item_face.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.defaultavatar80));
				}
			}
			viewHolder.item_face.setTag("face" + position);
			viewHolder.item_face.setId(position);
			viewHolder.item_face.setOnClickListener(this);
			return convertView;
		}
		/**
		 * Resets a recycled row to blank text and the default avatar background before getView
		 * refills it.
		 */
		@TargetApi(16) 
    	protected void resetViewHolder(ViewHolder viewHolder){
    		if (Build.VERSION.SDK_INT >= 16) {
    			viewHolder.item_face.setBackground(context.getResources().getDrawable(R.drawable.defaultavatar80));
			} 
			else {
				viewHolder.item_face.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.defaultavatar80));
			}
			viewHolder.item_name.setText("");
			viewHolder.item_time.setText("");
			viewHolder.item_content .setText("");
    	}

		/**
		 * Recovers the position from the clicked view's id and acts only on face tags. It opens
		 * the user's own info screen when the comment's author id matches the stored id, and
		 * otherwise the other-user screen with that author.
		 */
		public void onClick(View btn) {
			pos = btn.getId();
			String tag =String.valueOf(btn.getTag());
			
			if (pos != -1 && tag.contains("face")) {
				// Looks up a view with that id in the activity and goes on only if one is found.
				NetworkImageView button = (NetworkImageView) context.findViewById(pos);
				if (button != null) {
					if(list_comment.get(pos).getUser().getUser_id() ==sharedPreferences.getInt("id",0)){
						intent.setClass(context,UserInfoActivity.class );
						context.startActivity(intent);
						context.overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
					}else{
						intent.setClass(context,OtherUserActivity .class);
						intent.putExtra("user", list_comment.get(pos).getUser());
						context.startActivity(intent);
						context.overridePendingTransition(R.anim.translate_in_left,R.anim.translate_out_left);
					}
				}
			}
		}
		
		/**
		 * Caches the four row widgets on the row view's tag so recycled rows skip findViewById.
		 */
		public class ViewHolder{
    		public NetworkImageView item_face;
    		public TextView item_name;
    		public TextView item_time;
    		public TextView item_content;
    	}
    	
    	/**
    	 * Content click handler. It opens the comment popup unless a mention click has just set
    	 * flag_click.
    	 */
    	private OnClickListener linkViewClickListener = new OnClickListener() {
			public void onClick(View v) {
				if(flag_click ==0){
					pos_txt = v.getId();
					String tag =String.valueOf(v.getTag());
					if(pos_txt != -1 && tag.contains("content")){
						// Adding one offsets the header subtraction in onCommentItemClick, so the
						// same comment is chosen as for a row click.
						onCommentItemClick(pos_txt+1, v);
					}
				}
				flag_click = 0;
			}
		};
		
		//点击@昵称时按昵称查找用户
		public class CustomizedClickableSpan extends ClickableSpan{
			String nickName ="";
			public CustomizedClickableSpan(String n) {
				nickName =n;
			}
		    public void updateDrawState(TextPaint ds) {
		                   super.updateDrawState(ds);
		                   ds.setUnderlineText(false);    //去除链接的下划线
		    }
		    
		    /**
		     * Marks the click so the content listener skips its popup, then starts a user search
		     * by the mention's name.
		     */
		    public void onClick(View widget) {
		    	flag_click =1;
		    		getSearchUserData(nickName);
		    }
		}     
	}

	/**
	 * Creates the dialog once, then sets its message, allows back-button cancel and uses the
	 * spinner style; callers show it.
	 */
	private void setProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//圈圈状的
	}
	/**
	 * Not a Thread subclass: it starts a worker from its constructor and keeps the views and
	 * shared list to update when the reply arrives. The activity passes a null layout and the
	 * header image button, so only the image-button branches of setvote and setunvoite apply on
	 * this screen.
	 */
	@SuppressLint("NewApi") 
	public class PublishVoteThread{
		private Context context = null;
		private RelativeLayout layout_votecount= null;
		private ImageButton imgbtn = null;
		private String flag_vote_str;
		private TextView txt_votecount;
		private List<Publish> list_publish = null;
		private List<Notice> list_notice = null;
		private int position=0;
		private SharedPreferences sp = null;
		private Publish publish = null;
		
		public PublishVoteThread(Context context,RelativeLayout view , ImageButton imgbtn,String flag_vote_str,TextView txtView, List<Publish> l,List<Notice> l_notice, int position){
			this.context= context;
			this.layout_votecount = view;
			this.imgbtn = imgbtn;
			this.flag_vote_str= flag_vote_str;
			this.txt_votecount = txtView;
			this.list_publish = l;
			this.list_notice= l_notice;
			this.position = position;
			sp = context.getSharedPreferences("kanqiula",Context.MODE_PRIVATE);
			// Finds the post in whichever list is non-null. For a notice it takes the publish
			// comment's post when present, and otherwise the notice's own post, matching the way
			// onCreate resolved notice posts.
			if(list_publish !=null){
				publish =list_publish.get(position);
			}else if(list_notice !=null){
				if(list_notice.get(position).getPublishComment() != null){
					publish =list_notice.get(position).getPublishComment().getPublish();
				}else{
					publish =list_notice.get(position).getPublish();
				}
			}
			// Any flag other than vote or unvote sends nothing.
			if(flag_vote_str.equals("vote")){
				vote();
			}else if(flag_vote_str.equals("unvote")){
				unvote();
			}
		}
		
		/**
		 * Posts the auth token and post id to the vote endpoint; what 1 carries the reply and -1
		 * means no response.
		 */
		public void vote(){
				Thread thread =new Thread(){
					public void run() {
						super.run();
						Map<String, String> map = new HashMap<String, String>();
						map.put("auth", sp.getString("auth",""));
						map.put("publish_id", publish.getId()+"");
						
						String resultJson =new HttpHelper().connectPost("http://api.footballfeed.example/api/v2/publishvote/", map);

						Message msg =new Message();
						if(resultJson == null){
							msg.what=-1;
						}else{
							msg.what=1;
							msg.obj=resultJson;
						}
						publishHandler.sendMessage(msg);
					}
				};
				thread.start();
		}
		/**
		 * Same request shape as vote, sent to the unvote endpoint; what 2 carries the reply.
		 */
		public void unvote(){
			Thread thread =new Thread(){
				public void run() {
					super.run();
					Map<String, String> map = new HashMap<String, String>();
					map.put("auth", sp.getString("auth",""));
					map.put("publish_id", publish.getId()+"");
					
					String resultJson =new HttpHelper().connectPost("http://api.footballfeed.example/api/v2/publishunvote/", map);

					Message msg =new Message();
					if(resultJson == null){
						msg.what=-1;
					}else{
						msg.what=2;
						msg.obj=resultJson;
					}
					publishHandler.sendMessage(msg);
				}
			};
			thread.start();
		}

		/**
		 * Marks the entry voted, switches the icon to highlighted, shows the count plus one and
		 * stores it, then reloads the voter avatars through the activity. A count of 12 becomes 13
		 * both on screen and in the list entry.
		 */
		public void setvote(){
			if(list_publish !=null){
				list_publish.get(position).setFlag_vote("true");
			}else if(list_notice !=null){
				if(list_notice.get(position).getPublishComment() !=null){
					list_notice.get(position).getPublishComment().getPublish().setFlag_vote("true");
				}else{
					list_notice.get(position).getPublish().setFlag_vote("true");
				}
				
			}
			
			// Exactly one of layout_votecount and imgbtn is expected to be set; if both or neither
			// are, no background changes.
			if(imgbtn ==null && layout_votecount != null){
				if (Build.VERSION.SDK_INT >= 16) {
					layout_votecount.setBackground(context.getResources().getDrawable(R.drawable.userbtn03hl));
				} 
				else {
					layout_votecount.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.userbtn03hl));
				}
			}else if(imgbtn !=null && layout_votecount ==null){
				if (Build.VERSION.SDK_INT >= 16) {
					imgbtn.setBackground(context.getResources().getDrawable(R.drawable.upbtn01_hl));
				} 
				else {
					imgbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.upbtn01_hl));
				}
			}
			
			// The new count is computed from publish before the list entry is updated, so an entry
			// that is the same object as publish still rises by one, not two.
			txt_votecount.setText((publish.getVotecount()+1)+"");
			if(list_publish !=null){
				list_publish.get(position).setVotecount(publish.getVotecount()+1);
				list_publish.get(position).setFlag_vote("true");
			}else if(list_notice !=null){
				if(list_notice.get(position).getPublishComment() !=null){
					list_notice.get(position).getPublishComment().getPublish().setVotecount(publish.getVotecount()+1);
					list_notice.get(position).getPublishComment().getPublish().setFlag_vote("true");
				}else{
					list_notice.get(position).getPublish().setVotecount(publish.getVotecount()+1);
					list_notice.get(position).getPublish().setFlag_vote("true");
				}
			}
			getPublishvoteusersData();
		}
		/**
		 * Mirror of setvote: the entry is marked not voted, the icon goes back to plain, and a
		 * count of 12 becomes 11 before the voters are reloaded.
		 */
		public void setunvoite(){
			if(list_publish !=null){
				list_publish.get(position).setFlag_vote("false");
			}else if(list_notice !=null){
				if(list_notice.get(position).getPublishComment() !=null){
					list_notice.get(position).getPublishComment().getPublish().setFlag_vote("false");
				}else{
					list_notice.get(position).getPublish().setFlag_vote("false");
				}
				
			}
			if(imgbtn ==null && layout_votecount != null){
				if (Build.VERSION.SDK_INT >= 16) {
					layout_votecount.setBackground(context.getResources().getDrawable(R.drawable.userbtn03));
				} 
				else {
					layout_votecount.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.userbtn03));
				}
			}else if(imgbtn !=null && layout_votecount ==null){
				if (Build.VERSION.SDK_INT >= 16) {
					imgbtn.setBackground(context.getResources().getDrawable(R.drawable.upbtn01));
				} 
				else {
					imgbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.upbtn01));
				}
			}
			
			txt_votecount.setText((publish.getVotecount()-1)+"");
			if(list_publish !=null){
				list_publish.get(position).setVotecount(publish.getVotecount()-1);
				list_publish.get(position).setFlag_vote("false");
			}else if(list_notice !=null){
				if(list_notice.get(position).getPublishComment() !=null){
					list_notice.get(position).getPublishComment().getPublish().setVotecount(publish.getVotecount()-1);
					list_notice.get(position).getPublishComment().getPublish().setFlag_vote("false");
				}else{
					list_notice.get(position).getPublish().setVotecount(publish.getVotecount()-1);
					list_notice.get(position).getPublish().setFlag_vote("false");
				}
			}
			getPublishvoteusersData();
		}
		/**
		 * A vote or unvote reply without ok changes nothing and shows nothing; only a missing
		 * reply shows the failure toast.
		 */
		public Handler publishHandler= new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if(msg.obj.toString().contains("ok")){
						setvote();
					}
					break;
				case 2:
					if(msg.obj.toString().contains("ok")){
						setunvoite();
					}
					break;
				case -1:
					Constants.getToast(context,
							context.getResources().getString(R.string.faild), 1);
					break;
				}
			}
		};
	}
	
}
