/*
 * Lets the user write or reply to a comment. onCreate loads the layout, fills the text box from
 * the "commentContent" intent extra and raises the soft keyboard after half a second. onResume and
 * onPause report the page to MobclickAgent and keep the screen on only while the screen is visible
 * and the "flag_screen" preference says so. The complete button checks the length and saves
 * through appContext.addPostComment, then returns result code 2 to the calling screen.
 */
package com.selvedor.kanqiula.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.utils.Constants;
import com.umeng.analytics.MobclickAgent;

/**
 * 提交、回复评论界面
 */
public class ComPostCommentActivity extends BaseActivity {
	
	/**
	 * 输入评论内容
	 */
	private EditText edit_commentContent = null;
	/**
	 * AppContext
	 */
	private AppContext appContext = null;
	/**
	 * SharedPreferences
	 */
	private SharedPreferences sharedPreferences = null;
	/**
	 * InputMethodManager
	 */
	private InputMethodManager imm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postcomment);
		appContext = (AppContext) getApplicationContext();
		// The same "kanqiula" preferences file supplies flag_screen, id and nickname, which are
		// read later.
		sharedPreferences = getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
		edit_commentContent = (EditText) findViewById(R.id.postcomment_edit_comment);
		// 延迟0.5秒 自动弹出软键盘
		new Handler().postDelayed(new Runnable() {
		  public void run() {
		    // imm is set only inside this delayed runnable, so it is still null if a button is
		    // pressed within the first 500 ms; the null checks before hideSoftInputFromWindow
		    // cover that case.
		    imm = (InputMethodManager) appContext.getSystemService(INPUT_METHOD_SERVICE);
		    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);         
		  }
		}, 500);
		// 用传入的内容初始化EditText
		setCommentContent();
	}
	
	/** 
     * 根据设置保持屏幕常亮
     * */  
	@Override
    public void onResume() {  
		 super.onResume();  
	     MobclickAgent.onPageStart("SplashScreen");
		 MobclickAgent.onResume(this);
        // A missing key reads as "" and clears the flag, so the screen stays on only when the
        // value is exactly "screen".
        if (sharedPreferences.getString("flag_screen", "").equals("screen")){  
             this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
        }else{  
             this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        }     
    } 
	
	 /** 
     * 取消屏幕常亮
     * */  
    @Override  
    public void onPause() {  
    	super.onPause();  
    	MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
    } 
	
	/**
     * 如果传入了非空的commentContent，则用它初始化输入框
     */
	public void setCommentContent() {
		String commentContent = getIntent().getStringExtra("commentContent");
		// A null or empty extra leaves the box with the layout's own text.
		if(commentContent != null && !commentContent.equals("")) {
			edit_commentContent.setText(commentContent);
		}
	}
	
	/**
	 * 返回、完成按钮的点击事件
	 * @param view 
	 */
	public void postcomment_btnClick(View view) {
		switch (view.getId()) {
		case R.id.postcomment_btn_return:
			if(imm != null && this.getCurrentFocus() != null)  {
		         imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		    }
			finish();
			overridePendingTransition(R.anim.translate_no, R.anim.translate_out_down);
			break;
		case R.id.postcomment_btn_complete:
			String commentContent_str = edit_commentContent.getText().toString();
			// Whitespace counts toward the length; for example, an empty box or 1001 characters
			// fails this check and shows the warning dialog.
			if(commentContent_str.length() >= 1 && commentContent_str.length() <= 1000) {
				// 用户名 id
				int userId = sharedPreferences.getInt("id", 0);
				String userName = sharedPreferences.getString("nickname", "");
				// DeviceId
				String deviceId = Constants.getIMSI(appContext);
				if(!appContext.addPostComment(commentContent_str, userId, userName, deviceId, Constants.getCurrentDay())) {
					// Not saved: the screen stays with the text for another try.
					Constants.getToast(appContext, appContext.getString(R.string.faild), 1);
					break;
				}
				// 传递到ComPostDetailActivity
				Intent intent = new Intent();
				intent.setClass(this, ComPostDetailActivity.class);
				intent.putExtra("flag_sendComment", true);
				// The result goes back to whichever activity started this one for a result;
				// setClass does not change that, and the caller reads flag_sendComment.
				setResult(2, intent);
				if(imm != null && this.getCurrentFocus() != null)  {
			         imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
				}
				finish();
				overridePendingTransition(R.anim.translate_no, R.anim.translate_out_down);
			  }else {
				  // The dialog is skipped while the activity is already finishing.
				  if(!isFinishing()) {
						Constants.getDialogs(appContext.getString(R.string.comment_warn), this);
				  }
				}
			break;
		}
		
	}
	
}
