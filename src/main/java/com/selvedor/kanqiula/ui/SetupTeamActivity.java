/*
 * A settings screen for three push toggles and up to three favourite-team icons. Each toggle
 * writes 1 or 0 to the shared preferences as soon as it changes, while the flag_* fields keep the
 * values read when the views were set up. When the user returns, if any stored value differs from
 * its snapshot, the stored values are posted with the stored auth value from a background thread,
 * and the screen closes only once the handler gets a reply. If nothing changed, the screen closes
 * at once. Team icons come from the comma-separated "fav_team" preference at start, and from the
 * "strfaTeamIds" extra when FavoriteTeamActivity returns result code 1.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
@TargetApi(16)
public class SetupTeamActivity extends BaseActivity{
	private RelativeLayout layout_team = null;
	private ImageView img_team_one = null;
	private ImageView img_team_two = null;
	private ImageView img_team_three = null;
	private ToggleButton btn_kaiqiu = null;
	private ToggleButton btn_jinqiu = null;
	private ToggleButton btn_saiguo = null;
	private SharedPreferences sharedPreferences;
	private Intent intent;
	/**
	 * Snapshots of the three toggle preferences taken in initiViews; these are never updated
	 * afterwards, so btn_onClick compares against them.
	 */
	private int flag_kaiqiu=0;
	private int flag_jinqiu=0;
	private int flag_saiguo=0;
	public ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setupteam);//设置
		sharedPreferences = getSharedPreferences("kanqiula",Context.MODE_PRIVATE);
		// A single Intent is reused each time the team picker is launched.
		intent = new Intent();
		initiViews();
		
	}
    /* 是否保持屏幕常亮由配置决定 */
    @Override 
    public void onResume() 
    {
    	super.onResume();
    	MobclickAgent.onPageStart("SetupTeamActivity"); // 统计页面
        MobclickAgent.onResume(this);
        // The keep-screen-on setting is applied from the shared preference exactly as on the
        // feedback screen.
        String flag_screen = sharedPreferences.getString("flag_screen", "");
        if(flag_screen.equals("screen"))
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("SetupTeamActivity"); // 统计页面
        MobclickAgent.onPause(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
	public void onDestroy() {

		super.onDestroy();
		// Dismissed so a dialog still showing does not outlive the window it belongs to.
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog=null;
		}
	}
	@SuppressLint("NewApi")
	public void initiViews(){
		layout_team = (RelativeLayout) findViewById(R.id.setupteam_layout_team);
		img_team_one = (ImageView) findViewById(R.id.setupteam_img_fa_teamone);
		img_team_two = (ImageView) findViewById(R.id.setupteam_img_fa_teamtwo);
		img_team_three = (ImageView) findViewById(R.id.setupteam_img_fa_teamthree);
		btn_kaiqiu = (ToggleButton) findViewById(R.id.setupteam_btn_kaiqiu);
		btn_jinqiu = (ToggleButton) findViewById(R.id.setupteam_btn_jinqiu);
		btn_saiguo = (ToggleButton) findViewById(R.id.setupteam_btn_saiguo);
		// Missing keys read as 0, so a toggle starts unchecked until it has been saved once.
		flag_kaiqiu = sharedPreferences.getInt("setupkaiqiu", 0);
		flag_jinqiu = sharedPreferences.getInt("setupjinqiu", 0);
		flag_saiguo = sharedPreferences.getInt("setupsaiguo", 0);
		// The checked state is restored before any listener is attached, so this restore writes
		// nothing back to the preferences.
		if(flag_kaiqiu==1){
			btn_kaiqiu.setChecked(true);
		}
		if(flag_jinqiu==1){
			btn_jinqiu.setChecked(true);
		}
		if(flag_saiguo==1){
			btn_saiguo.setChecked(true);
		}
		// Every change is committed synchronously. Switching a toggle back to its starting value
		// makes the stored value equal the snapshot again, and then returning sends nothing.
		btn_kaiqiu.setOnCheckedChangeListener(new OnCheckedChangeListener(){
		    @Override
			public void onCheckedChanged(CompoundButton arg0,boolean ischecked) {
		    	if(ischecked){
		    		Editor editor = sharedPreferences.edit();
		    		editor.putInt("setupkaiqiu", 1);
		    		editor.commit();
		    	}else{
		    		Editor editor = sharedPreferences.edit();
		    		editor.putInt("setupkaiqiu", 0);
		    		editor.commit();
		    	}
		    	
			}
		});
		btn_jinqiu.setOnCheckedChangeListener(new OnCheckedChangeListener(){
		    @Override
			public void onCheckedChanged(CompoundButton arg0,boolean ischecked) {
		    	if(ischecked){
		    		Editor editor = sharedPreferences.edit();
		    		editor.putInt("setupjinqiu", 1);
		    		editor.commit();
		    	}else{
		    		Editor editor = sharedPreferences.edit();
		    		editor.putInt("setupjinqiu", 0);
		    		editor.commit();
		    	}
			}
		});
		btn_saiguo.setOnCheckedChangeListener(new OnCheckedChangeListener(){
		    @Override
			public void onCheckedChanged(CompoundButton arg0,boolean ischecked) {
		    	if(ischecked){
		    		Editor editor = sharedPreferences.edit();
		    		editor.putInt("setupsaiguo", 1);
		    		editor.commit();
		    	}else{
		    		Editor editor = sharedPreferences.edit();
		    		editor.putInt("setupsaiguo", 0);
		    		editor.commit();
		    	}
			}
		});
		
		// Both branches do the same work; API 16 and later use setBackground, and older devices
		// use setBackgroundDrawable.
		if(Build.VERSION.SDK_INT>=16){
			// All three slots are cleared first, so a shorter list leaves no stale icon behind.
			img_team_one.setBackground(null);
			img_team_two.setBackground(null);
			img_team_three.setBackground(null);
			String fav_team = sharedPreferences.getString("fav_team", "");
			// For example, "12,7" splits into ["12","7"], which gives slot one t_12_40 and slot
			// two t_7_40 and leaves slot three empty; ids after the third are ignored.
			if(!fav_team.equals("")&&!fav_team.contains(",")){
				img_team_one.setBackground(getResources().getDrawable(Constants.getDrawableId("t_"+fav_team+"_40")));
			}else{
				if(!fav_team.equals("")){
					String[] fav_teams = fav_team.split(",");
					// Empty segments are skipped, so ",5" leaves slot one blank and puts t_5_40 in
					// slot two.
					if(fav_teams.length>0&&!fav_teams[0].equals(""))
						img_team_one.setBackground(getResources().getDrawable(Constants.getDrawableId("t_"+fav_teams[0]+"_40")));
					if(fav_teams.length>1&&!fav_teams[1].equals(""))
						img_team_two.setBackground(getResources().getDrawable(Constants.getDrawableId("t_"+fav_teams[1]+"_40")));
					if(fav_teams.length>2&&!fav_teams[2].equals(""))
						img_team_three.setBackground(getResources().getDrawable(Constants.getDrawableId("t_"+fav_teams[2]+"_40")));
				}
			}
		}else{
			img_team_one.setBackgroundDrawable(null);
			img_team_two.setBackgroundDrawable(null);
			img_team_three.setBackgroundDrawable(null);
			String fav_team = sharedPreferences.getString("fav_team", "");
			if(!fav_team.equals("")&&!fav_team.contains(",")){
				img_team_one.setBackgroundDrawable(getResources().getDrawable(Constants.getDrawableId("t_"+fav_team+"_40")));
			}else{
				if(!fav_team.equals("")){
					String[] fav_teams = fav_team.split(",");
					if(fav_teams.length>0&&!fav_teams[0].equals(""))
						img_team_one.setBackgroundDrawable(getResources().getDrawable(Constants.getDrawableId("t_"+fav_teams[0]+"_40")));
					if(fav_teams.length>1&&!fav_teams[1].equals(""))
						img_team_two.setBackgroundDrawable(getResources().getDrawable(Constants.getDrawableId("t_"+fav_teams[1]+"_40")));
					if(fav_teams.length>2&&!fav_teams[2].equals(""))
						img_team_three.setBackgroundDrawable(getResources().getDrawable(Constants.getDrawableId("t_"+fav_teams[2]+"_40")));
				}
			}
		}
	}
	public void btn_onClick(View view){
		int curId=view.getId();
		if(curId==R.id.setupteam_btn_return){//返回
			// A request is sent only when at least one stored toggle differs from its snapshot.
			if(flag_kaiqiu!=sharedPreferences.getInt("setupkaiqiu", 0)
					||flag_jinqiu!=sharedPreferences.getInt("setupjinqiu", 0)
					||flag_saiguo!=sharedPreferences.getInt("setupsaiguo", 0)){
			setProgressDialog(getResources().getString(R.string.sending));
			if(this != null && !isFinishing())
			progressDialog.show();
			Thread thread = new Thread() {
				@Override
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("auth", sharedPreferences.getString("auth", ""));
					// The current stored values are sent as "0" or "1", read when the worker runs.
					map.put("prematch", sharedPreferences.getInt("setupkaiqiu", 0)+"");
					map.put("goal", sharedPreferences.getInt("setupjinqiu", 0)+"");
					map.put("result", sharedPreferences.getInt("setupsaiguo", 0)+"");
					HttpHelper helper=new HttpHelper();
					String resultJson = helper.connectPost("http://api.example/api/v2/pushsettings/", map);
					// what -1 means no reply; what 1 carries the JSON string.
					Message msg = new Message();
					if(resultJson == null) msg.what=-1;
					else{
						msg.what=1;
	    				msg.obj=resultJson;
					}
					setupteamHandler.sendMessage(msg);
				}
			};
			thread.start();
			}else{
				// With nothing changed, the screen closes without a network call.
				finish();
				overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
			}
		}else if(curId==R.id.setupteam_layout_team){//选择关注队伍
			intent.setClass(this, FavoriteTeamActivity.class);
			// Request code 0 is the one onActivityResult checks for.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 for request 0 redraws the icons; any other result leaves them as they
		// were. The preferences are not written here.
		if (requestCode == 0 && resultCode == 1) {
			String strFaTeamIds = data.getStringExtra("strfaTeamIds");
			if(Build.VERSION.SDK_INT>=16){
				img_team_one.setBackground(null);
				img_team_two.setBackground(null);
				img_team_three.setBackground(null);
				if(!strFaTeamIds.equals("")&&!strFaTeamIds.contains(",")){
					img_team_one.setBackground(getResources().getDrawable(Constants.getDrawableId("t_"+strFaTeamIds+"_40")));
				}else{
					// An empty extra lands here as well; "".split(",") gives one empty element, so
					// all three slots stay cleared.
					String[] fav_teams = strFaTeamIds.split(",");
					if(fav_teams.length>0&&!fav_teams[0].equals(""))
						img_team_one.setBackground(getResources().getDrawable(Constants.getDrawableId("t_"+fav_teams[0]+"_40")));
					if(fav_teams.length>1&&!fav_teams[1].equals(""))
						img_team_two.setBackground(getResources().getDrawable(Constants.getDrawableId("t_"+fav_teams[1]+"_40")));
					if(fav_teams.length>2&&!fav_teams[2].equals(""))
						img_team_three.setBackground(getResources().getDrawable(Constants.getDrawableId("t_"+fav_teams[2]+"_40")));
				}
			}else{
				img_team_one.setBackgroundDrawable(null);
				img_team_two.setBackgroundDrawable(null);
				img_team_three.setBackgroundDrawable(null);
				if(!strFaTeamIds.equals("")&&!strFaTeamIds.contains(",")){
					img_team_one.setBackgroundDrawable(getResources().getDrawable(Constants.getDrawableId("t_"+strFaTeamIds+"_40")));
				}else{
					String[] fav_teams = strFaTeamIds.split(",");
					if(fav_teams.length>0&&!fav_teams[0].equals(""))
						img_team_one.setBackgroundDrawable(getResources().getDrawable(Constants.getDrawableId("t_"+fav_teams[0]+"_40")));
					if(fav_teams.length>1&&!fav_teams[1].equals(""))
						img_team_two.setBackgroundDrawable(getResources().getDrawable(Constants.getDrawableId("t_"+fav_teams[1]+"_40")));
					if(fav_teams.length>2&&!fav_teams[2].equals(""))
						img_team_three.setBackgroundDrawable(getResources().getDrawable(Constants.getDrawableId("t_"+fav_teams[2]+"_40")));
				}
			}
		}
	}

	/**
	 * On -1 the toast is shown and the screen stays open, and because the snapshots still differ,
	 * the next return press sends again. On 1 the screen closes whatever the reply contains.
	 */
	public Handler setupteamHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(progressDialog!=null&&SetupTeamActivity.this!=null&&!SetupTeamActivity.this.isFinishing())
			progressDialog.dismiss();
			switch(msg.what){
			case -1:
				Constants.getToast(SetupTeamActivity.this,SetupTeamActivity.this.getResources().getString(R.string.faild), 1);
				break;
			case 1:
				finish();
				overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
			break;
			}
		}
	};
	
	/**
	 * The dialog can be cancelled, but cancelling does not stop the worker; its message still
	 * reaches setupteamHandler, which then finishes the screen on a reply.
	 */
	private void setProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
