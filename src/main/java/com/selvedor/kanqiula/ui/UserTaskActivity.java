/*
 * Shows the signed-in user's task feed as a paged list of Task rows, ten per request. onCreate
 * builds the tap-to-load footer and the list, then requests page 0. getTaskData posts the page,
 * the count and any stored auth token from a background thread, and taskHandler hands the reply to
 * setTaskData on the main thread. A page-0 reply that has entries puts an empty Task first, so
 * real tasks start at list position 1. The footer raises page before each fetch, and a failed
 * request lowers it again.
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
import com.selvedor.kanqiula.adapter.TastListViewAdapter;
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
 *		用户任务列表的activity
 */
public class UserTaskActivity extends BaseActivity {
	/**
	 * Created by the first setProgressDialog call and reused; released in onDestroy.
	 */
	private ProgressDialog progressDialog;
	private BouncyListView listview_task = null ;
	private TastListViewAdapter adapter_task;
	/**
	 * On page 0 this holds an empty placeholder Task first, followed by the parsed tasks; later
	 * pages are appended after them.
	 */
	private List<Task> list_task = new ArrayList<Task>();
	private SharedPreferences sharedPreferences = null ;
	/**
	 * Zero-based page index sent with each request.
	 */
	private int page  = 0 ;
	private int count = 10 ;
	private LayoutInflater inflater = null;
	private LinearLayout footer = null ;
	private Intent intent = null ;
	private AppContext appContext = null ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_userinfo_take);
		appContext  = (AppContext)getApplicationContext();
		sharedPreferences = appContext.getSharedPreferences("kanqiula", 0);
		// One Intent reused for every row tap; its class and extras are set again on each tap.
		intent = new Intent();
		initFooter();
		initViews();
		// The list starts empty on a new instance, so page 0 is fetched here.
		if(list_task.isEmpty()){
			getTaskData();
		}
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("MainScreen"); //统计页面
	    // Keeps the screen on only when flag_screen equals "screen"; otherwise the flag is
	    // cleared.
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
	    // Screen-on is dropped while paused and restored from the preference in onResume.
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
	
	public void initFooter() {
		inflater = LayoutInflater.from(appContext);
		footer = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_footer,null);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves to the next page before fetching; taskHandler steps it back only when the
				// request itself fails.
				page = page + 1;
				getTaskData();
			}
		});
	}
	public void initViews(){
		listview_task = (BouncyListView) findViewById(R.id.userinfo_take_listview);
		adapter_task = new TastListViewAdapter(UserTaskActivity.this, list_task);
		// The footer is added before setAdapter, as older ListView versions require.
		listview_task.addFooterView(footer);
		listview_task.setAdapter(adapter_task);
		listview_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the placeholder entry added in setTaskData
				if(!(position<=0)){
					intent.setClass(UserTaskActivity.this, SelectionDtailActivity.class);
					intent.putExtra("flag", "history");
					// Because the placeholder sits at index 0, the position maps straight to the
					// matching task.
					intent.putExtra("event_id", list_task.get(position).getEvent_id());
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in_up,R.anim.translate_no );
				}
				
			}
		});
	}
	/**
	 * Only the return button is handled: it finishes the screen with a slide-out-right transition.
	 */
	public void usertaskClick(View v){
		switch (v.getId()) {
		case R.id.usertask_btn_return:
			finish();
			overridePendingTransition(R.anim.translate_in_right,R.anim.translate_out_right );
			break;
		default:
			break;
		}
	}
	
	/**
	   * 				获取任务数据
	   */
	  public void getTaskData(){
		  setProgressDialog(appContext.getResources().getString(R.string.loading));
		  // Shows the spinner before starting the request; taskHandler closes it.
		  if( this!=null && !isFinishing()){
				progressDialog.show();
			}
		  // The request runs on a worker thread; taskHandler brings the result back to the main
		  // thread, where the list is changed.
		  Thread thread=new Thread(){
			  @Override
			public void run() {
				super.run();
				Map<String,String> map = new HashMap<String,String>();
				// An auth token is sent only if a non-empty one is stored.
				if(!sharedPreferences.getString("auth", "").equals("")){
					map.put("auth", sharedPreferences.getString("auth", ""));
				}
				map.put("page", String.valueOf(page));
				map.put("count", String.valueOf(count));
				String url_str = "https://api.matchday.example/api/v2/myfeed/";
				HttpHelper httpHelper = new HttpHelper();
				String str_task_json = httpHelper.connectPost(url_str, map);
				Message msg = new Message();
				// A null reply is reported as failure, with what = -1.
				if(str_task_json == null){
					msg.what = -1;
				}else{
					msg.what = 1;
					msg.obj = str_task_json ;
				}
				taskHandler.sendMessage(msg);
			}
		  };
		  thread.start();
	  }
	  /**
	   * 						处理任务请求结果的handler			
	   */
	  public Handler taskHandler = new Handler(){
		  public void handleMessage(Message msg){
			  if(progressDialog != null && UserTaskActivity.this!=null && !isFinishing()){
					progressDialog.dismiss();
				}
			  switch (msg.what) {
			case 1:
				setTaskData(msg.obj.toString());
				break;
			case -1:
				// Undoes the footer's increment, never going below 0.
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
	  public void setTaskData(String strJson){
		  // Page 0 replaces the list, including the old placeholder; later pages only append.
		  if(page == 0){
			  list_task.clear();
		  }
		  // A reply of exactly "[]" adds nothing. On page 0 the list ends empty with no
		  // placeholder; on a later page, page is kept. For example, if page 2 returns "[]", the
		  // next tap asks for page 3.
		  if(!strJson.equals("[]")){
			  try {
					JSONArray taskArray = new JSONArray(strJson);
					// The placeholder is added before the parsed rows, so each task's list index
					// equals its list-view position.
					if(page == 0){
						Task task = new Task();
						list_task.add(task);
					}
					for (int i = 0; i < taskArray.length(); i++) {
						JSONObject taskObject = taskArray.getJSONObject(i);
						Task task = new Task();
						// A JSON null quiz_result reads back as "null". The quiz numbers are then
						// set to -1, and the quiz keys are read only when a result exists.
						if(String.valueOf(taskObject.getString("quiz_result")).equals("null")){
							task.setQuiz_away(-1);
							task.setQuiz_home(-1);
							task.setQuiz_result("null");
							task.setQuiz_integral(-1);
						}else{
							task.setQuiz_away(taskObject.getInt("quiz_away"));
							task.setQuiz_home(taskObject.getInt("quiz_home"));
							task.setQuiz_result(taskObject.getString("quiz_result"));
							task.setQuiz_integral(taskObject.getInt("quiz_integral"));
						}
						// These keys are all required; a missing one throws and stops the loop.
						task.setHome_name(taskObject.getString("home_name"));
						task.setHome_id(taskObject.getInt("home_id"));
						task.setEvent_round(taskObject.getString("event_round"));
						task.setAway_team(taskObject.getString("away_team"));
						task.setStatus_id(taskObject.getInt("status_id"));
						task.setEvent_id(taskObject.getInt("event_id"));
						task.setHome_team(taskObject.getString("home_team"));
						task.setAway_name(taskObject.getString("away_name"));
						task.setTournament_template_name(taskObject.getString("tournament_template_name"));
						task.setAway_id(taskObject.getInt("away_id"));
						task.setLeague_name(taskObject.getString("league_name"));
						task.setDate(taskObject.getString("date"));
						task.setEvent_status(taskObject.getString("event_status"));
						task.setId(taskObject.getInt("id"));
						list_task.add(task);
					}
				} catch (JSONException e) {
					// Tasks parsed before the error stay in the list and page is not stepped back.
					// For example, if page 1 fails on its 5th item, the first 4 remain and the
					// next tap requests page 2.
					e.printStackTrace();
					Constants.getToast(appContext, appContext.getResources().getString(R.string.faild), 1);
				}
		  }
		  // Runs for every reply, including "[]" and parse errors, so a cleared page-0 list is
		  // redrawn empty.
		  adapter_task.notifyDataSetChanged();
	  }
	  /**
	   * Reuses one cancelable spinner dialog for all requests.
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
