/*
 * Shows the signed-in user's match history as a paged list of Task rows, ten per request. onCreate
 * builds a tap-to-load footer and the list, then asks for page 0. getHistoryData posts the page,
 * the count and any stored auth token from a background thread. historyHandler takes the reply on
 * the main thread, and setHistoryData parses it into list_history, which was handed to the
 * adapter. The page field links these steps: the footer raises it before a fetch, and a failed
 * request or parse lowers it again so the next tap retries the same page.
 */
package com.selvedor.kanqiula.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.HistoryListViewAdapter;
import com.selvedor.kanqiula.bean.Task;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.widget.BouncyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *		用户历史记录的activity
 */
public class UserHistoryActivity extends BaseActivity {
	/**
	 * Created by the first setProgressDialog call and reused for later requests; onDestroy
	 * dismisses it and drops the reference.
	 */
	private ProgressDialog progressDialog ;
	/**
	 * Rows behind the adapter: a page-0 reply replaces them and later pages are appended.
	 */
	private List<Task> list_history = new ArrayList<Task>();
	private BouncyListView listView_history = null ;
	private HistoryListViewAdapter adapter_history= null ;
	private SharedPreferences sharedPreferences = null ;
	/**
	 * Zero-based page index sent with each request; it is only changed by the footer click and by
	 * the failure paths.
	 */
	private int page  = 0 ;
	/**
	 * Page size sent with every request.
	 */
	private int count = 10;
	private LayoutInflater inflater = null;
	private LinearLayout footer = null ;
	private int flag = 0 ;
	/**
	 * One Intent reused for every row tap; each tap sets its class and extras again.
	 */
	private Intent intent = null ;
	private AppContext appContext = null ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_userinfo_history);
		appContext  = (AppContext)getApplicationContext();
		// This preferences file supplies the auth token sent with requests and the flag_screen
		// setting read in onResume.
		sharedPreferences = appContext.getSharedPreferences("kanqiula", 0);
		intent = new Intent();
		// The footer has to exist before initViews adds it to the list.
		initFooter();
		initViews();
		// The field starts as a new empty list, so a freshly created screen requests page 0 here.
		if(list_history.isEmpty()){
			getHistoryData();
		}
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Starts analytics page timing, which onPageEnd in onPause closes.
	    MobclickAgent.onPageStart("MainScreen"); //统计页面
	    // Keeps the screen on only when flag_screen is exactly "screen"; a missing or different
	    // value clears the flag.
	    if(sharedPreferences.getString("flag_screen", "").equals("screen")){
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("MainScreen"); 
	    // Screen-on is cleared while paused and set again from the preference in onResume.
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    if (progressDialog != null) {
	    	progressDialog.dismiss();
	        progressDialog = null;
	    }
	}
	
	
	/**
	 * Tapping the footer loads the next page. For example, with page at 1 a tap sends page 2; if
	 * that fails, page drops back to 1, so the next tap asks for 2 again.
	 */
	public void initFooter() {
		inflater = LayoutInflater.from(appContext);
		footer = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_footer,null);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page = page + 1;
				getHistoryData();
			}
		});
	}
	public void initViews(){
		listView_history = (BouncyListView) findViewById(R.id.userinfo_history_listview);
		adapter_history = new HistoryListViewAdapter(UserHistoryActivity.this, list_history);
		// The footer is added before setAdapter, which older Android ListView versions require.
		listView_history.addFooterView(footer);
		listView_history.setAdapter(adapter_history);
		listView_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position indexes list_history directly. The detail screen receives
				// flag "history" and the event id.
				intent.setClass(UserHistoryActivity.this, SelectionDtailActivity.class);
				intent.putExtra("flag", "history");
				intent.putExtra("event_id", list_history.get(position).getEvent_id());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_up,R.anim.translate_no );
			}
		});
	}
	/**
	 * Only the return button does anything: it finishes the screen with a slide-out-right
	 * transition.
	 */
	public void userhistoryClick(View v){
		switch (v.getId()) {
		case R.id.userhistory_btn_return:
			finish();
			overridePendingTransition(R.anim.translate_in_right,R.anim.translate_out_right );
			break;
		default:
			break;
		}
	}
	
	/**
	   * 				获取历史记录数据
	   */
	  public void getHistoryData(){
		  // Shows the spinner before the request starts; historyHandler dismisses it whatever the
		  // outcome.
		  setProgressDialog(appContext.getResources().getString(R.string.loading));
		  if( this!=null && !isFinishing()){
				progressDialog.show();
			}
		  // The network call runs off the main thread. Its result goes through historyHandler, so
		  // list and adapter changes happen on the main thread.
		  Thread thread=new Thread(){
			  @Override
			public void run() {
				super.run();
				Map<String,String> map = new HashMap<String,String>();
				// The auth token is sent only when a non-empty one is stored.
				if(!sharedPreferences.getString("auth", "").equals("")){
					map.put("auth", sharedPreferences.getString("auth", ""));
				}
				map.put("page", String.valueOf(page));
				map.put("count", String.valueOf(count));
				String url_str = "https://api.matchday.example/api/v2/myhistory/";
				HttpHelper httpHelper = new HttpHelper();
				// A null reply counts as a failed request and is sent as what = -1.
				String str_history_json = httpHelper.connectPost(url_str, map);
				Message msg = new Message();
				if(str_history_json == null){
					msg.what = -1;
				}else{
					msg.what = 1;
					msg.obj = str_history_json ;
				}
				historyHandler.sendMessage(msg);
			}
		  };
		  thread.start();
	  }
	  /**
	   * 						处理历史记录请求结果的handler			
	   */
	  public Handler historyHandler = new Handler(){
		  public void handleMessage(Message msg){
			  // The spinner is closed before the result is handled, for success and failure alike.
			  if(progressDialog != null && UserHistoryActivity.this!=null && !isFinishing()){
					progressDialog.dismiss();
				}
			  switch (msg.what) {
			case 1:
				setHistoryData(msg.obj.toString());
				break;
			case -1:
				// Undoes the footer's increment, but never goes below 0.
				if(page > 0){
					page = page - 1;
				}
				Constants.getToast(appContext, appContext.getResources().getString(R.string.faild), 1);
				break;
			default:
				break;
			}
		  }
	  };
	  public void setHistoryData(String strJson){
		  if(page == 0){
			  list_history.clear();
		  }
		  // Size before this page is added, so a parse error can remove only the rows added from
		  // this reply.
		  int start = list_history.size();
		  try {
				JSONArray historyArray = new JSONArray(strJson);
				for (int i = 0; i < historyArray.length(); i++) {
					JSONObject historyObject = historyArray.getJSONObject(i);
					Task task = new Task();
					// A JSON null quiz_result reads back as the text "null". Such rows get -1 for
					// the three quiz numbers, and the quiz_away, quiz_home and quiz_integral keys
					// are read only when a result exists.
					if(String.valueOf(historyObject.getString("quiz_result")).equals("null")){
						task.setQuiz_away(-1);
						task.setQuiz_home(-1);
						task.setQuiz_result("null");
						task.setQuiz_integral(-1);
					}else{
						task.setQuiz_away(historyObject.getInt("quiz_away"));
						task.setQuiz_home(historyObject.getInt("quiz_home"));
						task.setQuiz_result(historyObject.getString("quiz_result"));
						task.setQuiz_integral(historyObject.getInt("quiz_integral"));
					}
					// The remaining keys are required; a missing or mistyped one throws
					// JSONException and jumps to the catch.
					task.setEvent_status(historyObject.getString("event_status"));
					task.setId(historyObject.getInt("id"));
					task.setTournament_template_name(historyObject.getString("tournament_template_name"));
					task.setEvent_round(historyObject.getString("event_round"));
					task.setAway_team(historyObject.getString("away_team"));
					task.setEvent_id(historyObject.getInt("event_id"));
					task.setHome_id(historyObject.getInt("home_id"));
					task.setHome_name(historyObject.getString("home_name"));
					task.setStatus_id(historyObject.getInt("status_id"));
					task.setVideo_exsit(historyObject.getInt("video_exsit"));
					task.setHome_score(historyObject.getString("home_score"));
					task.setDate(historyObject.getString("date"));
					task.setAway_id(historyObject.getInt("away_id"));
					task.setHome_team(historyObject.getString("home_team"));
					task.setNews_exsit(historyObject.getInt("news_exsit"));
					task.setLeague_name(historyObject.getString("league_name"));
					task.setAway_score(historyObject.getString("away_score"));
					task.setAway_name(historyObject.getString("away_name"));
					list_history.add(task);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Example: page 1 arrives with 10 rows already shown, and the 4th item fails.
				// start is 10, the 3 new rows (indexes 10 to 12) are removed, the size goes back
				// to 10, and page returns to 0.
				list_history.subList(start, list_history.size()).clear();
				if(page > 0){
					page = page - 1;
				}
				Constants.getToast(appContext, appContext.getResources().getString(R.string.faild), 1);
			}
			// Runs even after a parse error so the list shows the rows kept.
			adapter_history.notifyDataSetChanged();
	  }
	  /**
	   * One dialog is reused for every request. It is cancelable, so the user can dismiss the
	   * spinner while the request keeps running.
	   */
	  private void setProgressDialog(String message) {
			if(progressDialog == null){
				progressDialog = new ProgressDialog(this);
			}
			progressDialog.setMessage(message);
			progressDialog.setCancelable(true);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);    
		}
}
