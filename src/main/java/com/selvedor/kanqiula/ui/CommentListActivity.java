/*
 * Lists comments for the item given by the "id" and "type" extras in an expandable list with
 * pull-to-refresh, and posts comments or reports through a bottom popup. Loaded comments are kept
 * in AppDataStore: LoadCommentPageTask replaces them on a first page or appends them otherwise,
 * and refreshList copies them into the adapter and expands every group. The loading flag lets only
 * one paged load run at a time; it is set before each start and cleared by the task's onFinish, or
 * at once when execute returns a cancelled task. Paging starts from cursor "0" and continues from
 * the id of the last comment held.
 */
package com.selvedor.kanqiula.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.adapter.CommentExpandableAdapter;
import com.selvedor.kanqiula.response.AddCommentResponse;
import com.selvedor.kanqiula.response.CommentListResponse;
import com.selvedor.kanqiula.task.AddCommentTask;
import com.selvedor.kanqiula.task.CommentListTask;
import com.selvedor.kanqiula.task.ReportTask;
import com.selvedor.kanqiula.utils.DateUtils;
import com.selvedor.kanqiula.utils.KeyboardUtils;
import com.selvedor.kanqiula.view.PullToRefreshListener;
import com.selvedor.kanqiula.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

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
	/**
	 * 1 means the popup sends a comment; any other value sends a report. Set on every
	 * showCommentPopup call.
	 */
	int dialogType;
	/**
	 * Read from the intent (default 0) and passed unchanged to every load, comment and report
	 * task.
	 */
	int commentType;
	PopupWindow commentPopup;
	EditText commentEdit;
	private TextView dialogTitle;
	private ImageView backIcon;
	private ImageView okIcon;
	private void readIntentExtras(){
		newsId = this.getIntent().getStringExtra("id");
		commentType = this.getIntent().getIntExtra("type", 0);
	}
	
	/**
	 * Guards onHeaderRefresh and onFloorRefresh so a second paged load cannot start while one is
	 * running.
	 */
	boolean loading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.comment_list);
	    // The extras are read before the first load, because that load needs newsId and
	    // commentType.
	    readIntentExtras();
	    initViews();
	    // The flag is raised before the first-page load (cursor "0", first = true), so a pull
	    // during it is ignored.
	    loading =true;
	    loadCommentPage(true, "0", newsId, commentType, true);
	}
    /**
     * Bound to the main looper; it handles no messages and keeps no reference to the activity.
     */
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
    	// The comment-count view from the shared layout is hidden on this screen.
    	commentText.setVisibility(View.GONE);
    	// "写跟帖"
		inputText.setOnTouchListener(new CommentListInputTouchListener(this));
    }
    
    /**
     * The popup is built before the keyboard is requested, so commentEdit refers to the new
     * popup's field.
     */
    public void openCommentDialog(String defaultCommentText, int type){
    	showCommentPopup(inputText, defaultCommentText, type);
	 	KeyboardUtils.showKeyboard(this, commentEdit);
    }
    
    /**
     * A new popup is inflated on every call and replaces commentPopup and commentEdit. Default
     * text puts the cursor at its end, so "abc" gives selection 3; null clears the field.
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
		// Dims the activity window until CommentListDismissListener restores it to 1.
		setWindowAlpha(Float.valueOf("0.5"));
	}
	
	View.OnClickListener clickListener = new CommentListClickListener(this);
    
	public void submitComment(Context context, boolean doRefresh, String id, int type, String text){
		// The context argument goes to the task, and this activity is the target that onSuccess
		// reloads.
		new SubmitCommentTask(this, context, doRefresh, id, type, text).execute(new Void[0]);
    }

    public void loadComments(boolean doRefresh, String newsId, int type, String cursor){
		// Replaces the stored comments through LoadCommentsTask, which does not read or change the
		// loading flag.
		new LoadCommentsTask(this, this, doRefresh, newsId, type, cursor).execute(new Void[0]);
    }
    
    private void loadCommentPage(boolean doRefresh, String cursor, String newsId, int type, boolean loading){
		// A load cancelled at the start (no network) never finishes, so the flag is cleared here.
		if(new LoadCommentPageTask(this, this, doRefresh, cursor, newsId, type, loading).execute(new Void[0]).isCancelled()){
			// The parameter loading shadows the field and is passed as the task's first flag, so
			// this.loading is needed to reach the guard.
			this.loading = false;
		}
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
		// An empty store leaves the adapter's earlier contents in place, but groups are still
		// expanded and the header spinner is still stopped.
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
		// Header refresh waits for any running load to finish and always restarts from cursor "0".
		if(loading){
			// Stops the spinner the user just pulled, since this pull starts no load.
			refreshView.onHeaderRefreshComplete();
			return;
		}
		loading = true;
		loadCommentPage(false,"0", newsId, commentType, true);
	}

	@Override
	public void onFloorRefresh(PullToRefreshView view) {
		if(!loading){
			loading = true;
			// The cursor is the id of the last comment held, or "0" when none are held.
			int size = AppDataStore.getInstance().getComments().size();
			// Example: held comments with ids "11", "12" and "15" give cursor "15"; first = false
			// below appends the new page after them.
			String cursor = size == 0 ? "0" : ((CommentListResponse.Comment) AppDataStore.getInstance().getComments().get(size-1)).id;
			loadCommentPage(false, cursor, newsId, commentType, false);
		}
	}

	@Override
	public void onLeft(PullToRefreshView view) {
		
	}

	@Override
	public void onRight(PullToRefreshView view) {
		
	}

	static class CommentListHandler extends Handler {
		CommentListHandler(CommentListActivity activity) {
			super(Looper.getMainLooper());
		}
	}

	/** 标题返回；弹出框的返回和发送（type 1 发评论，其余为举报，内容为空时不发送） */
	static class CommentListClickListener implements View.OnClickListener {
		private final CommentListActivity activity;

		CommentListClickListener(CommentListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_left_layout) {
				activity.finish();
			} else if (v.getId() == R.id.back) {
				activity.commentPopup.dismiss();
			} else if (v.getId() == R.id.ok) {
				String text = activity.commentEdit.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					Toast.makeText(activity, "内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// A comment goes through submitComment, which reloads the list on success. A
				// report runs ReportTask with the same id and type and only shows a toast. The
				// popup closes in both cases.
				if (activity.dialogType == 1) {
					activity.submitComment(activity, true, activity.newsId, activity.commentType, text);
				} else {
					new ReportTask(activity, true, activity.newsId, activity.commentType, text) {
						@Override
						protected void onSuccess(Object result) {
							Toast.makeText(AppContext.instance, "举报成功", Toast.LENGTH_SHORT).show();
						}
					}.execute(new Void[0]);
				}
				activity.commentPopup.dismiss();
			}
		}
	}

	static class CommentListDismissListener implements PopupWindow.OnDismissListener {
		private final CommentListActivity activity;

		CommentListDismissListener(CommentListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			// Hides the keyboard for the current commentEdit and removes the window dimming.
			KeyboardUtils.setKeyboardVisible(activity.commentEdit, false);
			activity.setWindowAlpha(1f);
		}
	}

	/** 点在弹出框外面时关闭它 */
	static class CommentListTouchInterceptor implements View.OnTouchListener {
		private final CommentListActivity activity;

		CommentListTouchInterceptor(CommentListActivity activity) {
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

	/** 点"写跟帖"打开评论框 */
	static class CommentListInputTouchListener implements View.OnTouchListener {
		private final CommentListActivity activity;

		CommentListInputTouchListener(CommentListActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Always opens an empty comment popup (type 1). Returning true consumes every touch,
			// so inputText never takes focus itself.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.openCommentDialog(null, 1);
			}
			return true;
		}
	}

	/** 发表评论，成功后从头重新读取评论 */
	static class SubmitCommentTask extends AddCommentTask {
		private final CommentListActivity activity;

		SubmitCommentTask(CommentListActivity activity, Context context, boolean showDialog, String id, int type, String text) {
			super(context, showDialog, id, type, text);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(AddCommentResponse result) {
			Toast.makeText(AppContext.instance, "评论成功", Toast.LENGTH_SHORT).show();
			// Reloads from cursor "0", replacing whatever pages were held with the newest page.
			activity.loadComments(false, activity.newsId, activity.commentType, "0");
		}
	}

	/** 从cursor之后读取评论，替换已有的评论 */
	static class LoadCommentsTask extends CommentListTask {
		private final CommentListActivity activity;

		LoadCommentsTask(CommentListActivity activity, Context context, boolean showDialog, String newsId, int type, String cursor) {
			super(context, showDialog, cursor, newsId, type);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(CommentListResponse result) {
			// A null result or data keeps the stored comments, but the list is still refreshed.
			if (result != null && result.data != null) {
				AppDataStore.getInstance().setComments(result.data);
			}
			activity.refreshList();
		}
	}

	/** 读一页评论：first为true时是第一页（替换），否则接在已有的评论后面 */
	static class LoadCommentPageTask extends CommentListTask {
		private final CommentListActivity activity;
		private final boolean first;

		LoadCommentPageTask(CommentListActivity activity, Context context, boolean showDialog, String cursor, String newsId, int type, boolean first) {
			super(context, showDialog, cursor, newsId, type);
			this.activity = activity;
			this.first = first;
		}

		@Override
		protected void onSuccess(CommentListResponse result) {
			if (result != null && result.data != null) {
				// Builds a new list instead of changing the stored one: with [a, b] held and [c,
				// d] received, first = false stores [a, b, c, d] and first = true stores [c, d].
				List<CommentListResponse.Comment> comments = new ArrayList<CommentListResponse.Comment>();
				if (!first) {
					comments.addAll(AppDataStore.getInstance().getComments());
				}
				comments.addAll(result.data);
				AppDataStore.getInstance().setComments(comments);
			}
			activity.refreshList();
		}

		@Override
		protected void onFinish(CommentListResponse result) {
			super.onFinish(result);
			// Clearing the flag here lets the next header or floor pull start a load, and the
			// header spinner is stopped as well.
			activity.loading = false;
			activity.refreshView.onHeaderRefreshComplete();
		}
	}
}
