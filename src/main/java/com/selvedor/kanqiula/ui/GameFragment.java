/*
 * Shows the match list for a competition chosen earlier and stored in shared preferences.
 * getGameData fetches the list as JSON on a background thread and posts it to gameHandler, and
 * setGameData parses it into list_game for the adapter's getView to draw. A repeating Timer posts
 * message 2 to reload the list at an interval read from preferences, and flag_timer keeps the
 * lifecycle and hidden-state callbacks from scheduling it twice. A second one-second timer posts
 * message 4 so that rows of matches in play show a running clock; getView registers and drops
 * those rows through setSituationTime and stopSituationTime. The vote buttons send a vote through
 * VoteThread, whose handler marks the match as voted and adds one to its count.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.Game;
import com.selvedor.kanqiula.bean.Livecast;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.widget.BouncyListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The API 16 target lets getView call View.setBackground behind a runtime SDK check, while older
 * devices take the setBackgroundDrawable branch instead.
 */
@SuppressLint("NewApi") @TargetApi(16) 
public class GameFragment extends Fragment implements View.OnClickListener{
	/**
	 * Made visible in place of the list when no competition has been chosen yet, that is when
	 * value is empty.
	 */
	private TextView game_txt_nodata=null;//代表没数据
	private SharedPreferences sharedPreferences;
	/**
	 * Created lazily by setProgressDialog and reused for every load, so repeated shows act on the
	 * same dialog.
	 */
	private ProgressDialog progressDialog = null;
	private RelativeLayout game_btn_game;
	private RelativeLayout game_btn_list;
	private RelativeLayout game_btn_refresh;
	private RelativeLayout game_btn_live;
	
	private GameListViewAdapter adapter;
	/**
	 * The current matches in server order; adapter row k shows list_game.get(k), and list clicks
	 * are shifted by one for the header.
	 */
	private List<Game> list_game=new ArrayList<Game>();
	/**
	 * Scratch copy of the previous list, used only inside setGameData to carry vote flags over a
	 * reload and emptied again before it returns.
	 */
	private List<Game> list_flag =new ArrayList<Game>();
	/**
	 * Kept in a static field, so it points at the list view of the most recently created fragment
	 * view.
	 */
	public static BouncyListView listView;//分段列表
	
	private LayoutInflater inflater_header;
	private View headerView;
	private TextView txt_title;
	
	/**
	 * One Intent is reused for each activity launch; setClass changes its target, and extras put
	 * on it by earlier launches stay on it.
	 */
	private Intent intent;
	public SlidingMenu mSlidingMenu;
	private RightMenuFragment rightMenuFragment;
	private LeftMenuFragment leftMenuFragment;
	
	/**
	 * Selects the query form: "Lian" sends stage id and round, "Bei" sends tournament id and a
	 * start/end window, and an empty string means nothing has been chosen yet.
	 */
	private String value;
	private String competitionName,roundStr;
	private int id;
	private int tournament_stage_id;
	private String round;
	private String start,end;
	/**
	 * The reload timer and its task are both null while stopped; a cancelled Timer cannot be
	 * scheduled again, so stopUpdate drops both and startUpdate builds new ones.
	 */
	private Timer timer = null;//定时器
	private TimerTask task = null;//任务
	/**
	 * The one-second clock timer runs independently of the reload timer and is cancelled by a tick
	 * that finds no running clocks, or by onDestroy.
	 */
	private Timer timer_situation=null;
	private TimerTask task_situation=null;
	/**
	 * Keys are the row position plus "view" (row 3 gives "3view") and map to that row's situation
	 * TextView; a null value marks a row whose clock was stopped.
	 */
	private HashMap<String, Object> map_timer=new HashMap<String, Object>();
	private int postion_situation=-1;
	/**
	 * Positions whose clock is currently running; each message 4 rewrites the text of every
	 * position in it.
	 */
	private List<Integer> list_situation_postion=new ArrayList<Integer>();
	
	/**
	 * One holder field shared by all rows; each getView call reassigns it before use.
	 */
	private GameListViewAdapter.ViewHolder viewHolder = null;
	private String updatetime="";
	/**
	 * Cleared in onResume after the refresh timer has been restarted there.
	 */
	private int flag_startActivity=0;//判断是否是重新启动了新的activity的标记，是为1，不是为0
	/**
	 * Set to 1 when the fragment is hidden, so that the next time it is shown the refresh timer is
	 * restarted.
	 */
	private int flag_hidden=0;
	/**
	 * True from the moment a refresh timer is started until a lifecycle callback stops it; every
	 * start path checks it so the same TimerTask is not scheduled twice.
	 */
	private boolean flag_timer=false;
	Animation anim=null;//按钮动画类
	private Animation anim_btn_support=null;
	private TextPaint tp=null;
	private AppContext appContext=null;
	
	//刷新的handler
	public Handler gameHandler =new Handler(){
		// Message codes: -1 is a failed request, 1 carries the JSON text, 2 is a timed reload and
		// 4 is a one-second clock tick.
		@Override
		public void handleMessage(Message msg) {
			// This runs for every message. The per-second clock ticks (4) leave an open loading
			// dialog in place.
			if(msg.what!=4&&progressDialog!=null&&getActivity()!=null&&!getActivity().isFinishing()){progressDialog.dismiss();}
			switch(msg.what){
				case -1:{
					Constants.getToast(appContext,"网络链接失败，请稍后重试", Toast.LENGTH_LONG);
					break;
				}
				case 1:{setGameData(msg.obj.toString());break;}
				case 2:{
					// A timed reload restarts the refresh button animation and fetches again;
					// getGameData opens the loading dialog, which message 1 or -1 then dismisses.
					game_btn_refresh.startAnimation(anim);
					getGameData();
					break;
				}
				case 4:{
					// With no matches or no running clocks left, the clock timer is cancelled so
					// ticks stop; setSituationTime creates a new one when a row needs a clock
					// again.
					if(!(list_game!=null&&list_situation_postion!=null&&list_game.size()>0&&list_situation_postion.size()>0)){
						if(timer_situation!=null){timer_situation.cancel();timer_situation=null;}
						if(task_situation!=null){task_situation.cancel();task_situation=null;}
					}
					else{
						for (Integer i : list_situation_postion) {
							// getView set each situation TextView's id to its row, so a recycled
							// view now showing another row is skipped; a view stored under "3view"
							// that was reused for row 10 has id 10 and is left alone.
							if(((View)map_timer.get(i+"view")).getId()==i){
								((TextView)map_timer.get(i+"view")).setText("");
								try {
									// Empty timestamps are compared against the text "null", which
									// is what Android's JSONObject.getString returns for a JSON
									// null; first half: started but not ended.
									if(!list_game.get(i).getGameStarted().equals("null")&&list_game.get(i).getFirstHalfEnded().equals("null")){
										((TextView)map_timer.get(i+"view")).setText(Constants.getInprogressTime(Constants.Util_LocalTimeToGMT(list_game.get(i).getGameStarted())));
									}
									else {
										// Second half: started, with neither the second half nor
										// the game ended; in any other state the text stays empty
										// after the clear above.
										if(!list_game.get(i).getSecondHalfStarted().equals("null")&&list_game.get(i).getGameEnded().equals("null")&&list_game.get(i).getSecondHalfEnded().equals("null")){
											((TextView)map_timer.get(i+"view")).setText(Constants.getInprogressSecondTime(Constants.Util_LocalTimeToGMT(list_game.get(i).getSecondHalfStarted())));
										}
									}
								} catch (ParseException e) {e.printStackTrace();}
							}
						}
					}
					break;
				}
			}
		};
	};
	
	@Override public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The choice saved by the menus is read here; getGameData reads it again on every fetch,
		// so later changes take effect on the next load.
		appContext=(AppContext) getActivity().getApplicationContext();
		sharedPreferences=appContext.getSharedPreferences("kanqiula",Context.MODE_PRIVATE);
		value=sharedPreferences.getString("value", "");
		intent=new Intent();
		anim=AnimationUtils.loadAnimation(appContext, R.anim.btn_refresh);
		// Fill-after keeps the refresh button at the animation's end state instead of snapping
		// back.
		anim.setFillAfter(true);//保留动画的结果
		anim_btn_support=AnimationUtils.loadAnimation(appContext, R.anim.btn_support);
		
	}

	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		// The three init calls must run before the branch below, because it uses game_txt_nodata,
		// listView and mSlidingMenu, which they set.
		View viewcontainer=inflater.inflate(R.layout.fragment_game,container,false);
		initListView(viewcontainer);
		initSlidingMenu(viewcontainer);
		initBtn(viewcontainer);
		// With no competition chosen, the left menu fragment is added once and the menu is toggled
		// open so a choice can be made, and the list is hidden.
		if(value.equals("")){
			if(leftMenuFragment==null){
				leftMenuFragment=new LeftMenuFragment();
				FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
				fragmentTransaction.add(R.id.frame_left_menu_a, leftMenuFragment);
				fragmentTransaction.commit();
				if(mSlidingMenu.isMenuShowing()){mSlidingMenu.showContent();}
				else{mSlidingMenu.showMenu();}
			}
			
			game_txt_nodata.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			// list_game is a fragment field, so a recreated view with data already loaded skips
			// the fetch; only the first load fetches and starts the timer here.
			if(list_game.isEmpty()){
				getGameData();
				if((timer==null||task==null)&&!flag_timer){
					flag_timer=true;
					startUpdate();
				}
			}
		}
		return viewcontainer;
	}
	
	@Override public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		// Restart only on a real hidden-to-shown change, marked by flag_hidden, and only if no
		// timer is running already.
		if(this.isVisible()&&flag_hidden==1){
			if((timer==null||task==null)&&!flag_timer){
				flag_timer=true;
				startUpdate();
			}
			flag_hidden=0;
		}
		// Hiding stops the reload timer; the clock timer keeps its own lifetime.
		if(this.isHidden()){
			flag_timer=false;
			stopUpdate();
			flag_hidden=1;
		}
		
	}
	@Override public void onPause(){
		super.onPause();
		// Page-end here pairs with the page-start analytics call in onResume.
		MobclickAgent.onPageEnd("MainScreen");
		flag_timer=false;
		stopUpdate();
	}
	/**
	 * Resuming re-marks the analytics page start.
	 */
	@Override public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
		// onPause/onStop cancelled the refresh timer when another activity was opened from this
		// screen or the app went to the background. It is restarted on the return from such an
		// activity, marked by flag_startActivity, or when the visible list resumes.
		if(flag_startActivity==1||(!isHidden()&&!value.equals(""))){
			if((timer==null||task==null)&&!flag_timer){
				flag_timer=true;
				startUpdate();
			}
			flag_startActivity=0;
		}
	}
	@Override public void onStop(){
		super.onStop();
		// onStop also stops the timer, so a stop that follows onPause finds nothing left to
		// cancel, since both fields are already null.
		flag_timer=false;
		stopUpdate();
	}
	
	@Override public void onDestroy(){
		super.onDestroy();
		// The dialog is dismissed here because a fetch still in flight would otherwise leave it
		// showing.
		if(progressDialog!=null){progressDialog.dismiss();progressDialog=null;}
		flag_timer=false;
		stopUpdate();
		// Only here and in an empty tick is the clock timer cancelled, so it must be stopped on
		// destroy to end its posts.
		if(timer_situation!=null){timer_situation.cancel();timer_situation=null;}
		if(task_situation!=null){task_situation.cancel();task_situation=null;}
		
	}
	public void initListView(View view){
		listView=(BouncyListView)view.findViewById(R.id.game_listview);	
		
		// The header row sits at list position 0, which is why clicks and adapter positions differ
		// by one.
		inflater_header=LayoutInflater.from(appContext);
		headerView=inflater_header.inflate(R.layout.fragment_game_header, null);
		txt_title=(TextView)headerView.findViewById(R.id.game_header);
		listView.addHeaderView(headerView);
		
		adapter=new GameListViewAdapter(getActivity());
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 0 is the header and is ignored; list position 3 maps to list_game index
				// 2.
				if(position>0){
					position=position-1;
					intent.setClass(getActivity(), SelectionDtailActivity.class);
					Game game=list_game.get(position);
					
					intent.putExtra("flag", "game");
					intent.putExtra("video_exsit",game.getVideo_exsit());
					intent.putExtra("home_vote",game.getHome_vote());
					intent.putExtra("away_vote", game.getAway_vote());
					
					intent.putExtra("home_id", game.getHome_id());
					intent.putExtra("away_id", game.getAway_id());
					intent.putExtra("home_score", game.getHome_score());
					intent.putExtra("away_score", game.getAway_score());
					intent.putExtra("home_name", game.getHome_name());
					intent.putExtra("away_name", game.getAway_name());
					
					intent.putExtra("home_team", game.getHome_team());
					intent.putExtra("away_team", game.getAway_team());
					intent.putExtra("event_status", game.getEvent_status());
					intent.putExtra("status_type", game.getStatus_type());
					intent.putExtra("event_id", game.getEvent_id());
					
					intent.putExtra("date", game.getDate());
					intent.putExtra("event_spectators", game.getEvent_spectators());
					intent.putExtra("event_venue", game.getEvent_venue());
					intent.putExtra("start_date", game.getTeam_start_data());
					
					// The match's livecast list travels as parcelables, so the detail screen gets
					// the sources without another request.
					intent.putParcelableArrayListExtra("livecast",game.getList_livecast());
					intent.putExtra("game_flag",game.getFlag());
					intent.putExtra("game_flag_type",game.getFlag_type());
					
					startActivityForResult(intent, 0);
					// Marks that another activity was opened, so onResume restarts the reload
					// timer on return.
					flag_startActivity=1;
					getActivity().overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
				}
			}
		});
		
	}
	
	/**
	 * 设置侧滑
	 * @param view
	 */
	public void initSlidingMenu(View view){
		// The host activity must be a SlidingFragmentActivity or this cast fails; left and right
		// menus get separate frames and shadows.
		mSlidingMenu=((SlidingFragmentActivity)getActivity()).getSlidingMenu();
		mSlidingMenu.setBackgroundColor(appContext.getResources().getColor(R.color.black));
		mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		mSlidingMenu.setSecondaryMenu(R.layout.frame_right_menu);
		mSlidingMenu.setShadowWidth(R.dimen.shadow_width);
		mSlidingMenu.setSecondaryShadowDrawable(R.drawable.drawer_shadoww);
		mSlidingMenu.setMenu(R.layout.frame_left_menu);
		mSlidingMenu.setShadowDrawable(R.drawable.layershadowright);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		// TOUCHMODE_NONE disables swipe-open, so the menus open only through the header buttons.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}
	
	/**
	 * 初始化button
	 * @param view
	 */
	public void initBtn(View view){
		game_txt_nodata=(TextView)view.findViewById(R.id.game_txt_nodata);
		game_btn_game=(RelativeLayout) view.findViewById(R.id.game_btn_game);
		game_btn_list=(RelativeLayout) view.findViewById(R.id.game_btn_list);
		game_btn_refresh=(RelativeLayout) view.findViewById(R.id.game_btn_refresh);
		game_btn_live=(RelativeLayout)view.findViewById(R.id.game_btn_live);
		
		// All four header buttons share the fragment's onClick, which tells them apart by view id.
		game_btn_game.setOnClickListener(this);
		game_btn_list.setOnClickListener(this);
		game_btn_refresh.setOnClickListener(this);
		game_btn_live.setOnClickListener(this);
	}
	
	@Override public void onClick(View v){
		switch (v.getId()) {
		case R.id.game_btn_game:{
			// The first press creates the left menu fragment and opens it; later presses toggle
			// between menu and content.
			if(leftMenuFragment==null){
				leftMenuFragment=new LeftMenuFragment();
				FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
				fragmentTransaction.add(R.id.frame_left_menu_a, leftMenuFragment);
				fragmentTransaction.commit();
				mSlidingMenu.showMenu();
			}else{
				if(mSlidingMenu.isMenuShowing()){
					mSlidingMenu.showContent();
				}
				else{mSlidingMenu.showMenu();}	
			}
			break;
		}
		case R.id.game_btn_list:{
			if(mSlidingMenu.isSecondaryMenuShowing()){mSlidingMenu.showContent();}
			else{
				// A new right menu fragment replaces the previous one each time the menu is opened.
				rightMenuFragment=new RightMenuFragment();
				FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.frame_right_menu,rightMenuFragment,"rightmenu");
				fragmentTransaction.commit();
				mSlidingMenu.showSecondaryMenu();
			}
			break;
		}
		case R.id.game_btn_live:{
			// Same shared Intent as the detail launch, retargeted; the flag makes onResume restart
			// the timer after returning.
			intent.setClass(getActivity(), RunningeventActivity.class);
			startActivity(intent);
			flag_startActivity=1;
			getActivity().overridePendingTransition(R.anim.translate_in_up, R.anim.translate_no);
			break;
		}
		case R.id.game_btn_refresh:{
			if(getActivity()!=null&&!getActivity().isFinishing()){
				// The dialog shown here is the same object getGameData shows again, so a single
				// spinner appears.
				setProgressDialog(getResources().getString(R.string.loading));
				progressDialog.show();	
			}
			game_btn_refresh.startAnimation(anim);
			getGameData();
			break;
		}
		}
	}
	
	/**
	 * 开始刷新
	 */
	public void startUpdate(){
		// Callers must check timer, task and flag_timer first, because scheduling a TimerTask that
		// is already scheduled makes Timer throw IllegalStateException.
		if(timer==null){timer=new Timer();}
		if(task==null){
			task=new TimerTask() {
				@Override public void run() {
					Message message=new Message();
					message.what=2;
					gameHandler.sendMessage(message);
				}
			};
		}
		updatetime = sharedPreferences.getString("updatetime", "");
		if(timer!=null&&task!=null){
			// An empty "updatetype" means automatic reload; "off" cancels the new timer at once,
			// and any other value schedules nothing.
			if(sharedPreferences.getString("updatetype", "").equals("")){
				// The first delay equals the period, so with "30s" the first reload comes 30000 ms
				// after start and then every 30000 ms; an unlisted "updatetime" schedules nothing.
				if(updatetime.equals("")||updatetime.equals("45s")){timer.schedule(task, 45000,45000);}//默认先延时45s后才执行刷新，间隔时间为45s
				else if(updatetime.equals("30s")){timer.schedule(task, 30000,30000);}
				else if(updatetime.equals("60s")){timer.schedule(task, 60000,60000);}
				else if(updatetime.equals("120s")){timer.schedule(task, 120000,120000);}
			}else if(sharedPreferences.getString("updatetype", "").equals("off")){
				flag_timer=false;
				stopUpdate();
			}
		}
	}
	
	/**
	 * 结束刷新
	 */
	public void stopUpdate(){
		// Both references are cancelled and cleared together so that the next startUpdate builds a
		// fresh Timer and TimerTask.
		if(timer!=null){timer.cancel();timer=null;}
		if(task!=null){task.cancel();task=null;}
	}
	
	/**
	 * 获取服务器的数据
	 */
	public void getGameData(){
		// The dialog is shown only while the activity is alive, which avoids showing it on a
		// finishing window.
		if(getActivity()!=null&&!getActivity().isFinishing()){
			setProgressDialog(appContext.getResources().getString(R.string.loading));
			progressDialog.show();	
		}
		// The ids default to -1 when never stored, and -1 is then sent as-is in the query.
		id=sharedPreferences.getInt("gameId", -1);
		tournament_stage_id=sharedPreferences.getInt("tournament_stage_id", -1);
		value=sharedPreferences.getString("value","");
		round=sharedPreferences.getString("round", "");
		start=sharedPreferences.getString("start", "");
		end=sharedPreferences.getString("end", "");
		roundStr=sharedPreferences.getString("roundStr", "");
		competitionName=sharedPreferences.getString("competitionName", "");
		// The title is "competition-round" and is left unchanged when no competition name is
		// stored.
		if(!competitionName.equals("")){
			txt_title.setText(competitionName+"-"+roundStr);
		}
		Thread thread=new Thread(){
			@Override public void run(){
				super.run();
				URLWrapper urlWrapper=new URLWrapper("http://api.kickoff.example/api/v2/livematch/");
				// "Lian" sends tournament_stage_id and round as value, "Bei" sends tournament_id
				// with start and end; any other value requests the base URL with no parameters.
				if(value.equals("Lian")){
					urlWrapper.addGetParameter("tournament_stage_id",tournament_stage_id+"");
					urlWrapper.addGetParameter("value", round);
				}
				else if(value.equals("Bei")){
					urlWrapper.addGetParameter("tournament_id", id+"");
					urlWrapper.addGetParameter("start", start);
					urlWrapper.addGetParameter("end",end);
				}
				String url=urlWrapper.getRequestMapURL();
				// Any space in the built URL is encoded as %20 before the request is sent.
				String urlpost=url.replaceAll(" ", "%20");
				HttpHelper httpHelper=new HttpHelper();
				String gamejson=httpHelper.connectGet(urlpost);
				Message msg=new Message();
				// A null body from connectGet becomes message -1 (error toast); otherwise the JSON
				// text goes to message 1 and is parsed on the handler's thread.
				if (gamejson==null){
					msg.what=-1;
				}else{
					msg.what=1;
					msg.obj=gamejson;
				}
				gameHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	/**
	 * 改变数据
	 * @param gamejson
	 */
	public void setGameData(String gamejson){
		
		// The old list is kept in list_flag for the vote merge below, and the running clocks are
		// cleared because their positions refer to the old list.
		list_flag.clear();
		list_flag.addAll(list_game);
		list_game.clear();
		list_situation_postion.clear();
		map_timer.clear();
		try {
			// An exact "[]" body shows the no-data toast and leaves the list empty, which also
			// lets the next tick stop the clock timer.
			if(gamejson.equals("[]")){
				Constants.getToast(appContext, appContext.getResources().getString(R.string.no_data), Toast.LENGTH_LONG);
			}else{
				    // Any missing key or wrong type throws JSONException and ends parsing; matches
				    // already added stay in list_game and are still shown.
				    JSONArray gameArray=new JSONArray(gamejson);
				    for (int i = 0; i < gameArray.length(); i++) {
						JSONObject gameObject=gameArray.getJSONObject(i);
						Game game=new Game();
						
						game.setGameEnded(gameObject.getString("GameEnded"));
						game.setHome_vote_id(gameObject.getInt("home_vote_id"));
						game.setSecondHalfStarted(gameObject.getString("SecondHalfStarted"));
						game.setGameStarted(gameObject.getString("GameStarted"));
						game.setAway_vote(gameObject.getInt("away_vote"));
						game.setEvent_status(gameObject.getString("event_status"));
						game.setFirstHalfEnded(gameObject.getString("FirstHalfEnded"));
						game.setEvent_venue(gameObject.getString("event_venue"));
						game.setAway_team(gameObject.getString("away_team"));
						game.setSecondHalfEnded(gameObject.getString("SecondHalfEnded"));
						game.setEvent_id(gameObject.getInt("event_id"));
						game.setHome_id(gameObject.getInt("home_id"));
						game.setAway_vote_id(gameObject.getInt("away_vote_id"));
						game.setTeam_start_data(gameObject.getString("start_date"));
						game.setStatus_type(gameObject.getString("status_type"));
						game.setHome_name(gameObject.getString("home_name"));
						// Each livecast entry is appended to the game's own list, whose size later
						// decides the row's status icon.
						JSONArray livecastArray=gameObject.getJSONArray("livecast");
						for (int m = 0; m < livecastArray.length(); m++) {
							JSONObject livecastObject=livecastArray.getJSONObject(m);
							Livecast livecast=new Livecast();
							
							livecast.setId(livecastObject.getInt("id"));
							livecast.setMatch_id(livecastObject.getInt("match_id"));
							livecast.setSource(livecastObject.getString("source"));
							livecast.setTv(livecastObject.getInt("tv"));
							game.getList_livecast().add(livecast);
						}
						game.setReferee_cn_name(gameObject.getString("referee_cn_name"));
						game.setStaturs_id(gameObject.getInt("status_id"));
						game.setHome_formation(gameObject.getString("home_formation"));
						game.setVideo_exsit(gameObject.getInt("video_exsit"));
						game.setHome_score(gameObject.getString("home_score"));
						game.setDate(gameObject.getString("date"));
						game.setAway_id(gameObject.getInt("away_id"));
						game.setHome_team(gameObject.getString("home_team"));
						game.setAway_formation(gameObject.getString("away_formation"));
						game.setNews_exsit(gameObject.getInt("news_exsit"));
						game.setReferee_name(gameObject.getString("referee_name"));
						game.setHome_vote(gameObject.getInt("home_vote"));
						game.setLeague_name(gameObject.getString("league_name"));
						game.setEvent_spectators(gameObject.getString("event_spectators"));
						game.setAway_score(gameObject.getString("away_score"));
						game.setAway_name(gameObject.getString("away_name"));
						list_game.add(game);
					}
			}
		} catch (JSONException e) {e.printStackTrace();}
		
		// Vote flags are local and are carried over by event_id; a match with event 17 voted
		// "home" before the reload keeps flag 1 and type "home", so its buttons stay locked.
		for (int k = 0; k < list_game.size(); k++) {
			for (int m = 0; m < list_flag.size(); m++) {
				if(list_game.get(k).getEvent_id()==list_flag.get(m).getEvent_id()){
					list_game.get(k).setFlag(list_flag.get(m).getFlag());
					list_game.get(k).setFlag_type(list_flag.get(m).getFlag_type());
				}
				
			}
		}
		list_flag.clear();
		// The adapter is notified only after the merge, so getView sees the restored flags.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 弹出窗体
	 * @param message
	 */
	private void setProgressDialog(String message) {
		// One dialog per fragment is created on first use and its message and style are set again
		// on each call; it is cancelable, so the user can dismiss a slow load.
		if(progressDialog==null){
			progressDialog=new ProgressDialog(getActivity());
		}
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	
	/**
	 * 设置比赛进行时间的timer
	 */
	public void setSituationTime(View view,final int position){
		// Registers a row as having a running clock; rows 2 and 5 in play give list [2,5], and
		// every tick rewrites both views.
		postion_situation=position;
		// get returns null both for a new key and for one stopped earlier, so a restarted row is
		// added to the list again; stopSituationTime has removed it, so it appears only once.
		if(map_timer.get(position+"view")==null){
			list_situation_postion.add(position);
		}
		map_timer.put(position+"view", view);
		// The clock timer is created only if absent; the first tick comes after 10 ms so the clock
		// appears at once, then every 1000 ms.
		if(timer_situation==null&&task_situation==null){
			timer_situation=new Timer();
			task_situation=new TimerTask() {
				@Override public void run() {
					Message message=new Message();
					message.what=4;
					gameHandler.sendMessage(message);
				}
			};
			timer_situation.schedule(task_situation, 10, 1000);
		}
	}
	
	/**
	 * 关闭比赛进行时间的timer
	 */
	public void stopSituationTime(int position){
		// The key stays in the map with a null value rather than being removed, which is what
		// setSituationTime checks.
		if(map_timer.size()>0&&map_timer.get(position+"view")!=null){
			map_timer.put(position+"view", null);
			if(list_situation_postion.size()>0){
				// Integer.valueOf makes this remove by value; remove(int) would remove by index,
				// so position 5 would drop the sixth entry instead.
				list_situation_postion.remove(Integer.valueOf(position));
			}
		}
	}
	
	/**
	 * listview的adapter
	 *
	 */
	public class GameListViewAdapter extends BaseAdapter{
		/**
		 * pos_home and pos_away hold the row of the last clicked vote button, read from that
		 * button's id.
		 */
		private LayoutInflater inflater;
		private Context context;
		private int pos_home=-1;private int pos_away=-1;

		/**
		 * 构造函数
		 * @param context
		 */
		public GameListViewAdapter(Context context){
			this.context=context;
			this.inflater=LayoutInflater.from(this.context);
		}
		
		@Override public int getCount() {
			// The count covers match rows only; ListView adds the header row itself.
			return list_game.size();
		}
		@Override public Object getItem(int position) {
			return list_game.get(position);
		}
		@Override public long getItemId(int position) {
			return position;
		}
		@TargetApi(16)
		@Override public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			// A new row inflates the layout and caches its views in the holder; a recycled row is
			// reset to unclickable buttons, default vote icons and no team logos so nothing
			// carries over from its last match.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=inflater.inflate(R.layout.fragment_game_item, null);
				viewHolder.item_txt_date=(TextView)convertView.findViewById(R.id.game_item_txt_date);
				viewHolder.item_layout_date=(RelativeLayout)convertView.findViewById(R.id.game_item_layout_date);
				viewHolder.item_txt_time=(TextView)convertView.findViewById(R.id.game_item_txt_time);
				viewHolder.item_img_status=(ImageView)convertView.findViewById(R.id.game_item_img_status);
				viewHolder.item_btn_supportA=(Button)convertView.findViewById(R.id.game_item_btn_supportA);
				viewHolder.item_btn_supportB=(Button)convertView.findViewById(R.id.game_item_btn_supportB);
				viewHolder.item_img_teamA=(ImageView)convertView.findViewById(R.id.game_item_img_teamA);
				viewHolder.item_img_teamB=(ImageView)convertView.findViewById(R.id.game_item_img_teamB);
				viewHolder.item_txt_score=(TextView)convertView.findViewById(R.id.game_item_txt_score);
				viewHolder.item_txt_teamA=(TextView)convertView.findViewById(R.id.game_item_txt_teamA);
				viewHolder.item_txt_teamB=(TextView)convertView.findViewById(R.id.game_item_txt_teamB);
				viewHolder.item_txt_situation=(TextView)convertView.findViewById(R.id.game_item_txt_situation);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
				viewHolder.item_btn_supportA.setClickable(false);
				viewHolder.item_btn_supportB.setClickable(false);
				viewHolder.item_btn_supportA.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.upbtn01), null, null);
				viewHolder.item_btn_supportB.setCompoundDrawablesWithIntrinsicBounds(null,context.getResources().getDrawable(R.drawable.upbtn02), null, null);
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
					viewHolder.item_img_teamA.setBackground(null);
					viewHolder.item_img_teamB.setBackground(null);	
				}
				else{
					viewHolder.item_img_teamA.setBackgroundDrawable(null);
					viewHolder.item_img_teamB.setBackgroundDrawable(null);	
				}
			}
			
			// Vote counts and score are drawn in fake bold through their paints on every bind.
			tp=viewHolder.item_btn_supportA.getPaint();
			tp.setFakeBoldText(true);
			tp=viewHolder.item_btn_supportB.getPaint();
			tp.setFakeBoldText(true);
			tp=viewHolder.item_txt_score.getPaint();
			tp.setFakeBoldText(true);
			
			// The date header appears only when a match's date differs from the row above; row 0
			// compares against " ", so with dates A, A, B headers show on rows 0 and 2.
			String currentAddress=list_game.get(position).getDate();
			String previewAddress=null;
			if(position-1>=0){previewAddress=list_game.get(position-1).getDate();}
			else{previewAddress=" ";}
			
			if(previewAddress.equals(currentAddress)){
				viewHolder.item_layout_date.setVisibility(View.GONE);
			}
			else{
				viewHolder.item_layout_date.setVisibility(View.VISIBLE);
				try {
					// From the converted date string, characters 0–9 form the date shown with its
					// weekday, and characters 11–15 the time.
					String date=Constants.Util_LocalTimeToGMT(list_game.get(position).getDate());
					viewHolder.item_txt_date.setText(date.substring(0,10)+" "+Constants.getWeakDay(date));
					viewHolder.item_txt_time.setText(date.substring(11,16));
				} catch (ParseException e) {e.printStackTrace();}
			}
			// A lookup result of 0 or less selects the default 60-pixel logo; otherwise the
			// drawable that getDrawableId gives for "t_<home_id>_60" is used.
			int resID=context.getResources().getIdentifier(""+Constants.getDrawableId("t_"+list_game.get(position).getHome_id()+"_60"), "drawable", context.getPackageName());
			if(resID<=0){
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){viewHolder.item_img_teamA.setBackground(context.getResources().getDrawable(R.drawable.logodefault60));}
				else{viewHolder.item_img_teamA.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.logodefault60));}
			}else{
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){viewHolder.item_img_teamA.setBackground(context.getResources().getDrawable(Constants.getDrawableId("t_"+list_game.get(position).getHome_id()+"_60")));}
				else{
					viewHolder.item_img_teamA.setBackgroundDrawable(context.getResources().getDrawable(Constants.getDrawableId("t_"+list_game.get(position).getHome_id()+"_60")));
				}
			}
			
			// The same logo lookup for the away team, keyed on away_id.
			int resS=context.getResources().getIdentifier(""+Constants.getDrawableId("t_"+list_game.get(position).getAway_id()+"_60"), "drawable", context.getPackageName());
			if(resS<=0){
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){viewHolder.item_img_teamB.setBackground(context.getResources().getDrawable(R.drawable.logodefault60));}
				else{viewHolder.item_img_teamB.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.logodefault60));}
			}else{
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){viewHolder.item_img_teamB.setBackground(context.getResources().getDrawable(Constants.getDrawableId("t_"+list_game.get(position).getAway_id()+"_60")));}
				else{viewHolder.item_img_teamB.setBackgroundDrawable(context.getResources().getDrawable(Constants.getDrawableId("t_"+list_game.get(position).getAway_id()+"_60")));}
			}
			// The score is shown as "home - away" from the stored strings.
			viewHolder.item_txt_score.setText(list_game.get(position).getHome_score()+" - "+list_game.get(position).getAway_score());
			//包含中文和英文的球队名称，默认先显示中文
			if(list_game.get(position).getHome_name()!=null&&!list_game.get(position).getHome_name().equals("null")&&!list_game.get(position).getHome_name().equals("")){
				viewHolder.item_txt_teamA.setText(list_game.get(position).getHome_name());
			}
			else{
				viewHolder.item_txt_teamA.setText(list_game.get(position).getHome_team());
			}
			
			if(list_game.get(position).getAway_name()!=null&&!list_game.get(position).getAway_name().equals("null")&&!list_game.get(position).getAway_name().equals("")){
				viewHolder.item_txt_teamB.setText(list_game.get(position).getAway_name());
			}
			else{
				viewHolder.item_txt_teamB.setText(list_game.get(position).getAway_team());
			}
			// Status icon priority: a video label first, then a live label that depends on whether
			// the match is in progress, otherwise no icon.
			if(list_game.get(position).getVideo_exsit()>0){
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){viewHolder.item_img_status.setBackground(context.getResources().getDrawable(R.drawable.celllabel03));}
				else{viewHolder.item_img_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.celllabel03));}
			}else if(list_game.get(position).getList_livecast().size()>0){
				if(list_game.get(position).getStatus_type().equals("inprogress")){
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){viewHolder.item_img_status.setBackground(context.getResources().getDrawable(R.drawable.celllabel02));}
					else{
						viewHolder.item_img_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.celllabel02));
					}
				}else{
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){viewHolder.item_img_status.setBackground(context.getResources().getDrawable(R.drawable.celllabel01));}
					else{
						viewHolder.item_img_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.celllabel01));
					}
				}
			}else{
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){viewHolder.item_img_status.setBackground(null);}
				else{
					viewHolder.item_img_status.setBackgroundDrawable(null);
				}
			}
			
			// Row 4's buttons get id 4 and tags "home4" and "away4"; the click handlers read the
			// row from the id and check the tag.
			viewHolder.item_btn_supportA.setId(position);//传递进去position，方便使用时区分
			viewHolder.item_btn_supportA.setTag("home"+position);//传递进去position，方便使用时区分
			viewHolder.item_btn_supportB.setId(position);//传递进去position，方便使用时区分
			viewHolder.item_btn_supportB.setTag("away"+position);//传递进去position，方便使用时区分
			// Flag 1 means this match was voted on during this session: both buttons are locked
			// and the chosen side is highlighted yellow, the other grey.
			if(list_game.get(position).getFlag()==1){
				
				// Both ids were just set to the same position, so this check always passes and
				// both buttons are locked.
				if(viewHolder.item_btn_supportA.getId()==viewHolder.item_btn_supportB.getId()){
					viewHolder.item_btn_supportA.setClickable(false);
					viewHolder.item_btn_supportB.setClickable(false);
				}
				
				if(list_game.get(position).getFlag_type().equals("home")){
					viewHolder.item_btn_supportA.setText(list_game.get(position).getHome_vote()+"");
					viewHolder.item_btn_supportB.setText(list_game.get(position).getAway_vote()+"");
					viewHolder.item_btn_supportA.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.upbtn01_hl), null, null);
					viewHolder.item_btn_supportA.setTextColor(context.getResources().getColor(R.color.yellow));
					viewHolder.item_btn_supportB.setTextColor(context.getResources().getColor(R.color.gray));
					viewHolder.item_btn_supportB.setCompoundDrawablesWithIntrinsicBounds(null,context.getResources().getDrawable(R.drawable.upbtn02), null, null);
				}else if(list_game.get(position).getFlag_type().equals("away")){
					viewHolder.item_btn_supportB.setText(list_game.get(position).getAway_vote()+"");
					viewHolder.item_btn_supportA.setText(list_game.get(position).getHome_vote()+"");
					viewHolder.item_btn_supportA.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.upbtn01), null, null);
					viewHolder.item_btn_supportB.setCompoundDrawablesWithIntrinsicBounds(null,context.getResources().getDrawable(R.drawable.upbtn02_hl), null, null);
					viewHolder.item_btn_supportB.setTextColor(context.getResources().getColor(R.color.yellow));
					viewHolder.item_btn_supportA.setTextColor(context.getResources().getColor(R.color.gray));
				}
				
			}else{
				// An unvoted row shows both counts in grey with plain icons and clickable buttons.
				viewHolder.item_btn_supportA.setText(list_game.get(position).getHome_vote()+"");
				viewHolder.item_btn_supportB.setText(list_game.get(position).getAway_vote()+"");
				viewHolder.item_btn_supportA.setClickable(true);
				viewHolder.item_btn_supportB.setClickable(true);
				viewHolder.item_btn_supportA.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.upbtn01), null, null);
				viewHolder.item_btn_supportA.setTextColor(context.getResources().getColor(R.color.gray));
				viewHolder.item_btn_supportB.setCompoundDrawablesWithIntrinsicBounds(null,context.getResources().getDrawable(R.drawable.upbtn02), null, null);
				viewHolder.item_btn_supportB.setTextColor(context.getResources().getColor(R.color.gray));
			}
			
			viewHolder.item_btn_supportA.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// The row comes from the button id; a match already voted on ignores the
					// click.
					pos_home=v.getId();
					if(list_game.get(pos_home).getFlag()!=1){
						if(pos_home!=-1){
							Button button=(Button)v;
							if(button.getTag().equals("home"+pos_home)&&button!=null){
								// Constructing VoteThread sends the request at once; the local
								// count changes only when its handler gets a reply.
								VoteThread voteThread=new VoteThread(button, list_game.get(pos_home).getHome_vote_id(), "home", context,list_game.get(pos_home).getHome_vote()+1,pos_home);
								button.startAnimation(anim_btn_support);
							}
						}
					}
				}
			});
			
			viewHolder.item_btn_supportB.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					pos_away=v.getId();
					if(list_game.get(pos_away).getFlag()!=1){
						if(pos_away!=-1){
							Button button=(Button)v;
							if(button.getTag().equals("away"+pos_away)&&button!=null){
								VoteThread voteThread=new VoteThread(button, list_game.get(pos_away).getAway_vote_id(), "away",context,list_game.get(pos_away).getAway_vote()+1,pos_away);
								button.startAnimation(anim_btn_support);
							}
						}
					}
				}
			});
			
			// The situation view's id is the row position, which the one-second tick uses to skip
			// recycled views.
			viewHolder.item_txt_situation.setId(position);//传递进去position，方便使用时区分
			// Each branch that shows a fixed label or final status stops the row's clock; only the
			// two running-half states register it with setSituationTime.
			if(list_game.get(position).getEvent_status().equals("Penalty")){
				stopSituationTime(position);
				viewHolder.item_txt_situation.setText("点球");
				viewHolder.item_txt_situation.setBackgroundColor(context.getResources().getColor(R.color.red_2));
			}
			else{
				if(list_game.get(position).getStatus_type().equals("inprogress")){
					// First half running: started, first half not ended; the tick then writes the
					// elapsed time.
					if(!(list_game.get(position).getGameStarted().equals("null"))&&(list_game.get(position).getFirstHalfEnded().equals("null"))){
						setSituationTime(viewHolder.item_txt_situation,position);
						viewHolder.item_txt_situation.setBackgroundColor(context.getResources().getColor(R.color.red_2));
					}else{
						// First half over and second not yet started shows a fixed label.
						if(!(list_game.get(position).getFirstHalfEnded().equals("null"))&&(list_game.get(position).getSecondHalfStarted().equals("null"))){
							stopSituationTime(position);
							viewHolder.item_txt_situation.setText("中场");
							viewHolder.item_txt_situation.setBackgroundColor(context.getResources().getColor(R.color.red_2));
						}else{
							// Second half running: started, with neither the game nor the second
							// half ended.
							if(!(list_game.get(position).getSecondHalfStarted().equals("null"))&&(list_game.get(position).getGameEnded().equals("null"))&& list_game.get(position).getSecondHalfEnded().equals("null")){
								setSituationTime(viewHolder.item_txt_situation,position);
								viewHolder.item_txt_situation.setBackgroundColor(context.getResources().getColor(R.color.red_2));
							}
							else{
								// Second half over but game not ended shows a fixed label; other
								// in-progress states leave the text as it was.
								if(!(list_game.get(position).getSecondHalfEnded().equals("null"))&&(list_game.get(position).getGameEnded().equals("null"))){
									stopSituationTime(position);
									viewHolder.item_txt_situation.setText("加时");
									viewHolder.item_txt_situation.setBackgroundColor(context.getResources().getColor(R.color.red_2));
								}
							}
						}
					}
				}
				else{
					// Any status type other than inprogress gets a blue background and the text
					// that Constants.getEvent_status maps from event_status.
					stopSituationTime(position);
					viewHolder.item_txt_situation.setBackgroundColor(context.getResources().getColor(R.color.deepblue));
					viewHolder.item_txt_situation.setText(Constants.getEvent_status(context, list_game.get(position).getEvent_status()));
				}
			}
			return convertView;
		}
		
		public class ViewHolder{
			/**
			 * Caches the views of one row so a recycled row skips the findViewById calls.
			 */
			public TextView item_txt_date;
			public TextView item_txt_situation;
			public TextView item_txt_time;
			public TextView item_txt_score;
			public TextView item_txt_teamA;
			public TextView item_txt_teamB;
			public RelativeLayout item_layout_date;
			public ImageView item_img_status;
			public ImageView item_img_teamA;
			public ImageView item_img_teamB;
			public Button item_btn_supportA;
			public Button item_btn_supportB;
		}
	}
	
	/**
	 * 投票的线程
	 */
	public class VoteThread{
		/**
		 * Per-vote state copied from the constructor; position is recomputed by findPosition when
		 * the reply arrives.
		 */
		Button btn;
		int vote_id;
		int vote_count;
		String flag="";
		Context context;
		int position;
		
		/**
		 * Without a position argument, position stays 0 until the reply handler recomputes it.
		 */
		public VoteThread(Button btn,int vote_id,String flag,Context context,int vote_count){
			this.btn=btn;
			this.vote_id=vote_id;
			this.flag=flag;
			this.context=context;
			this.vote_count=vote_count;
			setVoteData();
		}
		/**
		 * Constructing the object starts the request at once. The row marked when the response
		 * arrives is found again by vote_id.
		 */
		public VoteThread(Button btn,int vote_id,String flag,Context context,int vote_count,int position){
			this.btn=btn;
			this.vote_id=vote_id;
			this.flag=flag;
			this.context=context;
			this.vote_count=vote_count;
			this.position=position;
			setVoteData();
		}
		
		/**
		 * 投票
		 */
		public void setVoteData(){
			// Sends a POST whose only parameter is vote_id; a null reply posts -1, which han
			// ignores, so a failed vote leaves the row unvoted and clickable.
			Thread thread=new Thread(){
				@Override public void run(){
					super.run();
					Map<String, String> map=new HashMap<String, String>();
					map.put("vote_id",vote_id+"");
					String url="http://api.kickoff.example/api/v2/vote/";
					HttpHelper httpHelper=new HttpHelper();
					String gameVotejson=httpHelper.connectPost(url, map);
					Message msg=new Message();
					if (gameVotejson==null){
						msg.what=-1;
					}else{
						msg.what=1;
						msg.obj=gameVotejson;
					}
					han.sendMessage(msg);
				}
			};
			thread.start();
		}
		
		/**
		 * The list may have been reloaded between the click and the reply, so the row is found
		 * again by vote id on the voted side; if the clicked match moved from row 3 to row 5 this
		 * returns 5, and -1 if it is gone.
		 */
		private int findPosition(){
			for (int k = 0; k < list_game.size(); k++) {
				Game game=list_game.get(k);
				if(flag.equals("home")?game.getHome_vote_id()==vote_id:game.getAway_vote_id()==vote_id){return k;}
			}
			return -1;
		}
		
		/**
		 * Created with the VoteThread on the click's thread; on message 1 it marks the match, adds
		 * one to the local count and redraws, without reading the reply body.
		 */
		@SuppressLint("NewApi") public Handler han=new Handler(){
			@Override public void handleMessage(Message msg) {
				if(msg.what==1){
					position=findPosition();
					// A match no longer in the list, position -1, is left alone.
					if(position>=0&&flag.equals("home")){
						list_game.get(position).setFlag(1);
						list_game.get(position).setFlag_type("home");
						list_game.get(position).setHome_vote(list_game.get(position).getHome_vote()+1);
						adapter.notifyDataSetChanged();
					}else if(position>=0&&flag.equals("away")){
						list_game.get(position).setFlag(1);
						list_game.get(position).setFlag_type("away");
						list_game.get(position).setAway_vote(list_game.get(position).getAway_vote()+1);
						adapter.notifyDataSetChanged();
					}
				}
			}
		};
	}
}
