/*
 * Shows notices in a window sized to part of the screen and pinned to the top, in one of three
 * layouts chosen by the "type" extra: a plain message, a message with time and name, or a message
 * with two colored name and value pairs. onCreate sizes the window, builds the first notice with
 * showContent and registers a DialogReceiver for the dialog broadcast action, so later broadcasts
 * add more notices to the same window through showContent. Each notice schedules a
 * DialogDismissTask 5 seconds later. Notices stack in a static dialogContainer that is emptied and
 * detached in onDestroy.
 */
package com.selvedor.kanqiula.ui;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.utils.Constants;

public class DialogActivity extends Activity {
	
	
	private LinearLayout dialogLayout;
    private LinearLayout type2Layout;
    private LinearLayout type3Layout;
    
    private TextView mainText;
    private TextView type2Text1;
    private TextView type2Text2;
    private TextView type2Text3;
    private TextView type2Text4;
    
    private TextView type3Text1;
    private TextView type3Text2;
    private TextView type3Text3;
    private TextView type3Text4;
    private TextView type3Text5;
    private TextView type3Text6;
    private TextView type3Text7;
	
	
	private int type;
	private int color1;
	private int color2;
	
    /**
     * Static, so it outlives the activity; it is created once, and because a view can have only
     * one parent, onDestroy must empty and detach it before a later instance adds it to its own
     * root.
     */
    static LinearLayout dialogContainer;
    
    Display display;
    WindowManager windowManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.dialog_prent);
		Bundle extras=getIntent().getExtras(); 
		windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();
		LayoutParams lp = getWindow().getAttributes();
		lp.height = (int) (display.getHeight() * 0.88); // 高度设置为屏幕的0.88
		lp.width = (int) (display.getWidth() * 0.70); // 宽度设置为屏幕的0.7
		lp.alpha = 1.0f; // 设置本身透明度
		lp.dimAmount = 0.0f; // 设置黑暗度
		getWindow().setAttributes(lp);
		// With TOP gravity and 0.88 of the screen height, the window hangs from the top edge, and
		// showContent aligns the notices inside it to the bottom.
		getWindow().setGravity(Gravity.TOP);
		rootLayout = (LinearLayout)findViewById(R.id.prent);
		showContent(extras);
		// showContent must run first, because it creates dialogContainer on first use.
		rootLayout.addView(dialogContainer);
		receiver = new DialogReceiver(this);
    	filter = new IntentFilter();
    	// DialogReceiver forwards each broadcast with this action to showContent, which adds one
    	// more notice.
    	filter.addAction("com.selvedor.kanqiula.DIALOGBROADCAST");
		Constants.registerAppReceiver(this, receiver, filter);
		// True from the end of onCreate until onDestroy.
		active = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Emptying the static container drops its references to this activity's views, and
		// emptying rootLayout detaches the container so the next instance can add it again.
		dialogContainer.removeAllViews();
		rootLayout.removeAllViews();
		active = false;
		unregisterReceiver(receiver);
	}
	boolean active;
	private LinearLayout rootLayout;
	/**
	 * 提示
	 */
	public void showContent(Bundle bundle) {
		// Inflated without a parent; it gets one only when added to dialogContainer at the end of
		// this method.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog, null,false);
		dialogLayout = (LinearLayout)view.findViewById(R.id.dialog);
		type2Layout = (LinearLayout)view.findViewById(R.id.dialog_type2);
		type3Layout = (LinearLayout)view.findViewById(R.id.dialog_type3);
		mainText = (TextView)view.findViewById(R.id.dialog_textView1);
		type2Text1 = (TextView)view.findViewById(R.id.dialog_type2_textview1);
		type2Text2 = (TextView)view.findViewById(R.id.dialog_type2_textview2);
	 	type2Text3 = (TextView)view.findViewById(R.id.dialog_type2_textview3);
		type2Text4 = (TextView)view.findViewById(R.id.dialog_type2_textview4);
		
		type3Text1 = (TextView)view.findViewById(R.id.dialog_type3_textview1);
		type3Text2 = (TextView)view.findViewById(R.id.dialog_type3_textview2);
	 	type3Text3 = (TextView)view.findViewById(R.id.dialog_type3_textview3);
		type3Text4 = (TextView)view.findViewById(R.id.dialog_type3_textview4);
	 	type3Text5 = (TextView)view.findViewById(R.id.dialog_type3_textview5);
		type3Text6 = (TextView)view.findViewById(R.id.dialog_type3_textview6);
		type3Text7 = (TextView)view.findViewById(R.id.dialog_type3_textview7);
		dialogLayout.setOnClickListener(new DialogClickListener(this));
		// Each call schedules its own dismiss task 5000 ms later, so every notice from a broadcast
		// gets its own timer.
		new Handler().postDelayed(new DialogDismissTask(this), 5000);
		// Fills the texts before the view is added to the container.
		fillContent((int) (display.getWidth() * 0.7), (int) (display.getHeight() * 0.88), bundle);
		if(dialogContainer == null) {
			// Built with the application context, so the static field does not hold an activity as
			// its context.
			dialogContainer = new LinearLayout(getApplicationContext());
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			dialogContainer.setLayoutParams(params);
			dialogContainer.setOrientation(LinearLayout.VERTICAL);
		}
		dialogContainer.addView(view);
		// Bottom gravity packs the notices against the lower edge, and the one added last sits
		// lowest.
		dialogContainer.setGravity(Gravity.BOTTOM);
	}
	
	private void fillContent(int w, int h, Bundle bundle) {
		 // type 1 shows only mainText, 2 shows the time, name and message row, and 3 shows the
		 // time, message and two name and value pairs; any other value, including a missing extra,
		 // which getInt reads as 0, finishes the activity.
		 this.type = bundle.getInt("type");
		 if(type == 1) {
			 mainText.setVisibility(View.VISIBLE);
			 type2Layout.setVisibility(View.GONE);
			 type3Layout.setVisibility(View.GONE);
			 mainText.setText(bundle.getString("message"));
		 } else if(type == 2) {
			 mainText.setVisibility(View.GONE);
			 type2Layout.setVisibility(View.VISIBLE);
			 type3Layout.setVisibility(View.GONE);
			 type2Text2.setText(bundle.getString("time"));
			 type2Text3.setText(bundle.getString("name"));
			 type2Text4.setText(bundle.getString("message"));
		 } else if(type == 3) {
			 mainText.setVisibility(View.GONE);
			 type2Layout.setVisibility(View.GONE);
			 type3Layout.setVisibility(View.VISIBLE);
			 type3Text2.setText(bundle.getString("time"));
			 type3Text3.setText(bundle.getString("message"));
			 type3Text4.setText(bundle.getString("hn"));
			 type3Text5.setText(bundle.getString("hg"));
			 type3Text6.setText(bundle.getString("vn"));
			 type3Text7.setText(bundle.getString("vg"));
			 // color1 colors hn and hg, and color2 colors vn and vg: 0 gives red, 1 gives white,
			 // and any other value keeps the layout's color; a missing extra reads as 0, so red is
			 // the default.
			 color1 = bundle.getInt("color1");
			 color2 = bundle.getInt("color2");
			 if(color1 == 0) {
				 type3Text4.setTextColor(getResources().getColor(R.color.red));
				 type3Text5.setTextColor(getResources().getColor(R.color.red));
			 } else if(color1 == 1) {
				 type3Text4.setTextColor(getResources().getColor(R.color.white));
				 type3Text5.setTextColor(getResources().getColor(R.color.white));
			 }
			 if(color2 == 0) {
				 type3Text6.setTextColor(getResources().getColor(R.color.red));
				 type3Text7.setTextColor(getResources().getColor(R.color.red));
			 } else if(color2 == 1) {
				 type3Text6.setTextColor(getResources().getColor(R.color.white));
				 type3Text7.setTextColor(getResources().getColor(R.color.white));
			 }
		 } else {
			 finish();
		 }
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private DialogReceiver receiver;
	private IntentFilter filter;
    
}
