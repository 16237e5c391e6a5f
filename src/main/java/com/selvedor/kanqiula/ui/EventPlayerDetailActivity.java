/*
 * Shows one player's profile and season statistics, taking the player id, name, Chinese name, team
 * and shirt number from the launching Intent and filling the rest from two HTTP requests. onCreate
 * binds the views and starts getPlayerData, whose worker thread posts the result to
 * playerdetailEndHandler; setPlayerData then triggers getPlayerStatistics, whose result arrives
 * through the same handler. One progress dialog covers both requests and is dismissed when the
 * statistics arrive or when either request fails. A shared preference decides whether the screen
 * stays on while the page is visible.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.BitmapManager;
import com.selvedor.kanqiula.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(11)
public class EventPlayerDetailActivity extends BaseActivity {
	
	/**
	 * Read in onResume for the "flag_screen" setting.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Created lazily by setProgressDialog; shared by both requests and dismissed from the handler
	 * or onDestroy.
	 */
	private ProgressDialog progressDialog;
	
	private ImageView eventplayer_line = null;
	private LinearLayout layout_bg, layout_14, layout_chuchang, layout_shijian, layout_jinqiu, layout_honghuang;
	private ImageView img_face;
	private TextView txt_shirtnumber, txt_name, txt_name_cn, txt_year, txt_country, txt_height, txt_weight, txt_position, txt_team, txt_14, txt_chuchang, txt_shijian, txt_jinqiu, txt_honghuang;
	
	private BitmapManager bitmapManager;
	
	/**
	 * Defaults to 0 when the Intent carries no "player_id"; the value is sent as-is in both
	 * requests.
	 */
	private int player_id = 0;
	private String player_name;
	private String player_name_cn;
	private String team_name = "";
	/**
	 * 0 means no number was passed, and initViews then shows an empty label.
	 */
	private int shirtnumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_eventplayer_detail);
		
		// These extras must be read before initViews, which displays the name, Chinese name, shirt
		// number and team directly from them.
		player_id = getIntent().getIntExtra("player_id", 0);
		team_name = getIntent().getStringExtra("team_name");  
		shirtnumber = getIntent().getIntExtra("shirtnumber", 0);
		player_name = getIntent().getStringExtra("player_name");  
		player_name_cn = getIntent().getStringExtra("player_name_cn");  
		
		bitmapManager = new BitmapManager();
		
		sharedPreferences = getSharedPreferences("kanqiula", MODE_PRIVATE);
		
		initViews();
		
		getPlayerData();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Each onPageStart here is paired with the onPageEnd in onPause.
		MobclickAgent.onPageStart("EventPlayerDetailActivity"); // ! ! ! 统计页面

		MobclickAgent.onResume(this);
		
		// The flag is set only when the stored value is exactly "screen"; a missing key reads as
		// "" and clears it.
		if(sharedPreferences.getString("flag_screen", "").equals("screen")){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("EventPlayerDetailActivity");
		
		MobclickAgent.onPause(this);
		
		// Clearing on pause keeps the screen-on flag from outlasting the visible page; onResume
		// sets it again if the preference still asks for it.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The dialog may still be showing if a request is in flight, so it is dismissed and
		// dropped here.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public void initViews(){
		
		layout_bg = (LinearLayout)findViewById(R.id.eventplayer_detail_layout_bg);
		
		eventplayer_line = (ImageView) findViewById(R.id.eventplayer_line);
		img_face = (ImageView)findViewById(R.id.eventplayer_detail_img_face);
		txt_shirtnumber = (TextView)findViewById(R.id.eventplayer_detail_txt_shirtnumber);
		txt_name = (TextView)findViewById(R.id.eventplayer_detail_txt_name);
		txt_name_cn = (TextView)findViewById(R.id.eventplayer_detail_txt_name_cn);
		txt_year = (TextView)findViewById(R.id.eventplayer_detail_txt_year);
		txt_country = (TextView)findViewById(R.id.eventplayer_detail_txt_country);
		txt_height = (TextView)findViewById(R.id.eventplayer_detail_txt_height);
		txt_weight = (TextView)findViewById(R.id.eventplayer_detail_txt_weight);
		txt_position = (TextView)findViewById(R.id.eventplayer_detail_txt_position);
		txt_team = (TextView)findViewById(R.id.eventplayer_detail_txt_team);
		
		layout_14 = (LinearLayout)findViewById(R.id.eventplayer_detail_layout_14);
		txt_14 = (TextView)findViewById(R.id.eventplayer_detail_txt_14);
		layout_chuchang = (LinearLayout)findViewById(R.id.eventplayer_detail_layout_chuchang);
		txt_chuchang = (TextView)findViewById(R.id.eventplayer_detail_txt_chuchang);
		layout_shijian = (LinearLayout)findViewById(R.id.eventplayer_detail_layout_shijian);
		txt_shijian = (TextView)findViewById(R.id.eventplayer_detail_txt_shijian);
		layout_jinqiu = (LinearLayout)findViewById(R.id.eventplayer_detail_layout_jinqiu);
		txt_jinqiu = (TextView)findViewById(R.id.eventplayer_detail_txt_jinqiu);
		layout_honghuang = (LinearLayout)findViewById(R.id.eventplayer_detail_layout_honghuang);
		txt_honghuang = (TextView)findViewById(R.id.eventplayer_detail_txt_honghuang);		

		eventplayer_line.setBackgroundColor(this.getResources().getColor(R.color.green));
		// The literal text "null" is treated like a missing value, so the layout's default text is
		// kept.
		if (player_name != null && !player_name.equals("null")) {
			txt_name.setText(player_name);
		}
		
		if (player_name_cn != null && !player_name_cn.equals("null") && !player_name_cn.equals("")) {
			txt_name_cn.setText(player_name_cn);
		}
				
		// For example, 10 displays "10", while the default 0 displays an empty string.
		if(shirtnumber != 0){
			txt_shirtnumber.setText(shirtnumber+"");
		}else{
			txt_shirtnumber.setText("");
		}
		
		txt_team.setText(team_name);
		
	}
	
	public void getPlayerData(){
		if (progressDialog == null) {
			setProgressDialog(getResources().getString(R.string.loading));
		}
		// The dialog is not shown once the activity is finishing, since showing it on a closing
		// window can fail.
		if (this != null && !isFinishing()) {
			progressDialog.show();
		}
		
		// The network call runs off the UI thread, and the result goes back through the handler
		// because views may only be touched on the thread that owns them.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();

				URLWrapper urlWrapper = new URLWrapper("http://api.sportsfeed.example/api/v2/playerinfo/");
				urlWrapper.addGetParameter("player_id", String.valueOf(player_id));

				String requestURL = urlWrapper.getRequestMapURL();

				String resultJson = new HttpHelper().connectGet(requestURL);

				Message msg = new Message();
				// A null response is reported as code -1, which the handler turns into a failure
				// toast; otherwise code 1 carries the raw JSON text.
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 1;
					msg.obj = resultJson;
				}
				playerdetailEndHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	/**
	 * Called only from setPlayerData, so it runs after the profile response has been handled.
	 */
	public void getPlayerStatistics(){
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();

				URLWrapper urlWrapper = new URLWrapper("http://api.sportsfeed.example/api/v2/playertotal/");
				urlWrapper.addGetParameter("player_id", String.valueOf(player_id));
				// Both season labels go in one comma-separated "year" value, and the response can
				// hold one entry per matching season.
				urlWrapper.addGetParameter("year", String.valueOf("2014,2014/2015"));

				String requestURL = urlWrapper.getRequestMapURL();

				String resultJson = new HttpHelper().connectGet(requestURL);

				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 2;
					msg.obj = resultJson;
				}
				playerdetailEndHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity, the
	 * main thread, so handleMessage can update views.
	 */
	private Handler playerdetailEndHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				// Code 1 leaves the dialog showing, because the statistics request that
				// setPlayerData starts is still pending.
				case 1:
					setPlayerData(msg.obj.toString());
					break;
				case 2:
					if (progressDialog != null && EventPlayerDetailActivity.this != null && !EventPlayerDetailActivity.this.isFinishing()) {
						progressDialog.dismiss();
					}
					setPlayerStatistics(msg.obj.toString());
					break;
				case -1:
					if (progressDialog != null && EventPlayerDetailActivity.this != null && !EventPlayerDetailActivity.this.isFinishing()) {
						progressDialog.dismiss();
					}
					Constants.getToast(EventPlayerDetailActivity.this, getResources().getString(R.string.faild), Toast.LENGTH_LONG);
					break;
			}
		}
	};
	
	public void setPlayerData(String strJson){
		try {
			JSONObject playerObject = new JSONObject(strJson);
			
			// getString throws JSONException when a key is absent, which skips every later field
			// in this block but still reaches getPlayerStatistics below.
			if (playerObject.getString("image_small") != null && !playerObject.getString("image_small").equals("null") && !playerObject.getString("image_small").equals("")) {
				// The bundled default avatar is passed in alongside the image URL and target view.
				bitmapManager.loadBitmap(playerObject.getString("image_small"), img_face, BitmapFactory.decodeResource(getResources(),R.drawable.avatardefaultplayer2x), "", "");
			}

			if (playerObject.getString("birthday") != null && !playerObject.getString("birthday").equals("null")) {
				txt_year.setText(playerObject.getString("birthday"));
			}else{
				txt_year.setText("");
			}
			
			// A "null" Chinese country falls back to the "country" field.
			if (playerObject.getString("cn_country") != null && !playerObject.getString("cn_country").equals("null")) {
				txt_country.setText(playerObject.getString("cn_country"));
			}else{
				txt_country.setText(playerObject.getString("country"));
			}
			
			if (playerObject.getString("height") != null && !playerObject.getString("height").equals("null")) {
				// A unit is appended, so a height of "180" shows as "180cm"; the weight below gets
				// "kg" the same way.
				txt_height.setText(playerObject.getString("height") + "cm");
			}else{
				txt_height.setText("-");
			}
			
			if (playerObject.getString("weight") != null && !playerObject.getString("weight").equals("null")) {
				txt_weight.setText(playerObject.getString("weight") + "kg");
			}else{
				txt_weight.setText("-");
			}
			
			// Each known English position value maps to a fixed Chinese label; an unknown value
			// leaves the text view unchanged, and "null" shows "-".
			if (playerObject.getString("position") != null && !playerObject.getString("position").equals("null")) {
				if (playerObject.getString("position").equals("keeper")) {
					txt_position.setText("守门员");
				} else if (playerObject.getString("position").equals("defender")) {
					txt_position.setText("后卫");
				} else if (playerObject.getString("position").equals("midfielder")) {
					txt_position.setText("中场");
				} else if (playerObject.getString("position").equals("forward")) {
					txt_position.setText("前锋");
				} else if (playerObject.getString("position").equals("Substitute player")) {
					txt_position.setText("替补");
				} else if (playerObject.getString("position").equals("coach")) {
					txt_position.setText("教练");
				} else if (playerObject.getString("position").equals("injured")) {
					txt_position.setText("伤病");
				}
			}else{
				txt_position.setText("-");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The statistics request starts only after the info has been applied, or parsing has
		// failed, which chains the two requests.
		getPlayerStatistics();
	}
	
	public void setPlayerStatistics(String strJson){
		try{
			JSONArray playerStatisticsArray = new JSONArray(strJson);
			// Exactly one entry fills the static text views from the layout; an empty array
			// changes nothing.
			if(playerStatisticsArray.length() == 1){
				JSONObject playerStatisticsObject = playerStatisticsArray.getJSONObject(0);
				txt_14.setText(Constants.getAbbrCnTemplate(playerStatisticsObject.getString("template_name"), EventPlayerDetailActivity.this));
				// Appearances display as playedlineup/played, e.g. 10 and 12 give "10/12"; cards
				// display as ycards/rcards the same way.
				txt_chuchang.setText(playerStatisticsObject.getString("playedlineup")+"/"+playerStatisticsObject.getString("played"));
				txt_shijian.setText(playerStatisticsObject.getString("min"));
				// getInt throws JSONException if "goals" is not numeric, which skips the card
				// count below.
				txt_jinqiu.setText(playerStatisticsObject.getInt("goals")+"");
				txt_honghuang.setText(playerStatisticsObject.getString("ycards")+"/"+playerStatisticsObject.getString("rcards"));
			} else if(playerStatisticsArray.length() > 1){
				txt_14.setVisibility(View.GONE);
				txt_chuchang.setVisibility(View.GONE);
				txt_shijian.setVisibility(View.GONE);
				txt_jinqiu.setVisibility(View.GONE);
				txt_honghuang.setVisibility(View.GONE);
				// A JSONException partway through leaves the rows already added for earlier
				// entries in place.
				for(int i=0;i<playerStatisticsArray.length(); i++){
					JSONObject playerStatisticsObject = playerStatisticsArray.getJSONObject(i);
				
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					
					TextView txt_new_14 = new TextView(this);
					txt_new_14.setTextColor(getResources().getColor(R.color.white));
					txt_new_14.setTextSize(14);
					txt_new_14.setPadding(0, 15, 0, 0);
					txt_new_14.setText(Constants.getAbbrCnTemplate(playerStatisticsObject.getString("template_name"), EventPlayerDetailActivity.this));					
					layout_14.addView(txt_new_14, layoutParams);
					
					TextView txt_new_chuchang = new TextView(this);
					txt_new_chuchang.setTextColor(getResources().getColor(R.color.white));
					txt_new_chuchang.setTextSize(14);
					txt_new_chuchang.setPadding(0, 15, 0, 0);
					txt_new_chuchang.setText(playerStatisticsObject.getString("playedlineup")+"/"+playerStatisticsObject.getString("played"));
					layout_chuchang.addView(txt_new_chuchang, layoutParams);
					
					TextView txt_new_shijian = new TextView(this);
					txt_new_shijian.setTextColor(getResources().getColor(R.color.white));
					txt_new_shijian.setTextSize(14);
					txt_new_shijian.setPadding(0, 15, 0, 0);
					txt_new_shijian.setText(playerStatisticsObject.getString("min"));
					layout_shijian.addView(txt_new_shijian, layoutParams);
					
					TextView txt_new_jinqiu = new TextView(this);
					txt_new_jinqiu.setTextColor(getResources().getColor(R.color.white));
					txt_new_jinqiu.setTextSize(14);
					// This column alone gets a left padding of 6, while the other columns use 0.
					txt_new_jinqiu.setPadding(6, 15, 0, 0);
					txt_new_jinqiu.setText(playerStatisticsObject.getInt("goals")+"");
					layout_jinqiu.addView(txt_new_jinqiu, layoutParams);
					
					TextView txt_new_honghuang = new TextView(this);
					txt_new_honghuang.setTextColor(getResources().getColor(R.color.white));
					txt_new_honghuang.setTextSize(14);
					txt_new_honghuang.setPadding(0, 15, 0, 0);
					txt_new_honghuang.setText(playerStatisticsObject.getString("ycards")+"/"+playerStatisticsObject.getString("rcards"));
					layout_honghuang.addView(txt_new_honghuang, layoutParams);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	private void setProgressDialog(String message) {
		// An existing dialog is reused and only its message and style are set again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		
		progressDialog.setMessage(message);
		// Cancelable, so the user can dismiss the spinner with the back key while requests
		// continue.
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	
	public void btn_onClick(View view) {
		// Only the return button's id finishes the activity; clicks from any other view are
		// ignored.
		if (view.getId() == R.id.eventplayer_detail_btn_return) {
			finish();
		}
	}
	
}
