package com.selvedor.kanqiula.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.adapter.CommentExpandableAdapter;
import com.selvedor.kanqiula.response.CommentListResponse$Comment;
import com.selvedor.kanqiula.utils.DateUtils;
import com.selvedor.kanqiula.utils.KeyboardUtils;
import com.selvedor.kanqiula.view.PullToRefreshListener;
import com.selvedor.kanqiula.view.PullToRefreshView;

/**
 * Lists comments for one news id. Pulling the header reloads from the start. Pulling the floor
 * loads the page after the last comment held.
 */
public class CommentListActivity extends BaseActivity implements PullToRefreshListener {

	private ExpandableListView listView;
	private CommentExpandableAdapter commentAdapter;

	
	private LinearLayout titleLeftLayout;
	PullToRefreshView refreshView;
	
	private TextView titleText;
	private TextView commentText;
	private TextView sendText;
	TextView inputText;
	String newsId;
	int dialogType;
	int commentType;
	PopupWindow commentPopup;
	EditText commentEdit;
	private TextView dialogTitle;
	private ImageView backIcon;
	private ImageView okIcon;
	private void readIntentExtras(){
		newsId = this.getIntent().getStringExtra("id");
		// A missing "type" extra reads as 0.
		commentType = this.getIntent().getIntExtra("type", 0);
	}
	
	boolean loading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.comment_list);
	    readIntentExtras();
	    initViews();
	    // onFloorRefresh starts no load while loading is true.
	    loading =true;
	    // Cursor "0" asks for the first page.
	    loadCommentPage(true, "0", newsId, commentType, true);
	}
    final  Handler handler = new CommentListHandler(this);

    private void initViews(){
    	refreshView = (PullToRefreshView) findViewById(R.id.home_schedule_listview_refreshview);
    	listView = (ExpandableListView) findViewById(R.id.schedule_show_listview);
        commentAdapter = new CommentExpandableAdapter(this, this);
        listView.setAdapter(commentAdapter);
        refreshView.setOnHeaderRefreshListener(this);
		refreshView.setLastUpdated(DateUtils.getCurrentTime());
		titleText = (TextView) findViewById(R.id.title_content);
		inputText = (TextView) findViewById(R.id.input_sms);
		commentText = (TextView) findViewById(R.id.comment);
		sendText = (TextView) findViewById(R.id.send_sms);
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
    	
    	titleText.setText("评论");
    	titleLeftLayout.setOnClickListener(clickListener);
    	commentText.setVisibility(View.GONE);
    	// "写跟帖"
		inputText.setOnTouchListener(new CommentListInputTouchListener(this));
    }
    
    /**
     * The popup must be shown first, because showCommentPopup creates the commentEdit that
     * receives the keyboard.
     */
    public void openCommentDialog(String defaultCommentText, int type){
    	showCommentPopup(inputText, defaultCommentText, type);
	 	KeyboardUtils.showKeyboard(context, commentEdit);
    }
    
    /**
     * Builds a new popup on each call. dialogType keeps the mode for the send action: 1 titles it
     * as a reply and any other value as a report.
     */
    final void showCommentPopup(View parent, String defaultCommentText, int type) {
		dialogType = type;
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialog = layoutInflater.inflate(R.layout.comment_dialog, null);
		backIcon = (ImageView) dialog.findViewById(R.id.back);
		okIcon = (ImageView) dialog.findViewById(R.id.ok);
		dialogTitle = (TextView) dialog.findViewById(R.id.title);
		commentEdit = (EditText) dialog.findViewById(R.id.write_comment);
		okIcon.setOnClickListener(clickListener);
		backIcon.setOnClickListener(clickListener);
		if(defaultCommentText!=null){
			commentEdit.setText(defaultCommentText);
			// Puts the cursor after any prefilled text. Null text clears the field.
			commentEdit.setSelection(defaultCommentText.length());
		}else {
			commentEdit.setText("");
			commentEdit.setSelection(0);
		}
		if(type == 1){
			dialogTitle.setText("写跟帖");
		}else {
			dialogTitle.setText("举报");
		}
		commentPopup = new PopupWindow(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		commentPopup.setFocusable(true);
		commentPopup.setOutsideTouchable(false);
		commentPopup.setBackgroundDrawable(new BitmapDrawable());
		commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		commentPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		commentPopup.setOnDismissListener(new CommentListDismissListener(this));
		commentPopup.setTouchInterceptor(new CommentListTouchInterceptor(this));
		setWindowAlpha(Float.valueOf("0.5"));
	}
	
	View.OnClickListener clickListener = new CommentListClickListener(this);
    
	public void submitComment(Context context, boolean doRefresh, String id, int type, String text){
		new SubmitCommentTask(this, context, doRefresh, id, type, text).execute(new Void[0]);
    }

    public void loadComments(boolean doRefresh, String newsId, int type, String cursor){
		new LoadCommentsTask(this, this, doRefresh, newsId, type, cursor).execute(new Void[0]);
    }
    
    private void loadCommentPage(boolean doRefresh, String cursor, String newsId, int type, boolean loading){
		new LoadCommentPageTask(this, this, doRefresh, cursor, newsId, type, loading).execute(new Void[0]);
    }
	
	/**
     * 设置窗口背景透明度
     */
    public void setWindowAlpha(float alpha) {
	   WindowManager.LayoutParams params = getWindow().getAttributes();
	   params.alpha = alpha;
	   getWindow().setAttributes(params);
    }
	
	final void refreshList(){
		// An empty store leaves the adapter's previous comments in place. Groups are expanded on
		// every refresh, and the header spinner is always stopped.
		if(AppDataStore.getInstance().getComments().size()!=0){
			commentAdapter.setComments(AppDataStore.getInstance().getComments(), true); 
			commentAdapter.notifyDataSetChanged();
		}
		for (int i = 0; i<commentAdapter.getGroupCount();i++){
			listView.expandGroup(i);
		}
		refreshView.onHeaderRefreshComplete();// 结束下拉
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Header refresh does not check the loading flag and always restarts from cursor "0".
		loadCommentPage(false,"0", newsId, commentType, true);
	}

	@Override
	public void onFloorRefresh(PullToRefreshView view) {
		if(!loading){
			loading = true;
			// The cursor is the id of the last comment held. The store must not be empty here, or
			// the index is -1.
			loadCommentPage(false,((CommentListResponse$Comment) AppDataStore.getInstance().getComments().get(AppDataStore.getInstance().getComments().size()-1)).id, newsId, commentType, false);
		}
	}

	@Override
	public void onLeft(PullToRefreshView view) {
		
	}

	@Override
	public void onRight(PullToRefreshView view) {
		
	}
}
