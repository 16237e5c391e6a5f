/*
 * Shows the detail screen for one match: both teams with logos, the score, a live match clock,
 * vote counters, a follow button and four swappable tab fragments below the header. onCreate
 * builds a Game either from intent extras or from the shared lists held by AppContext, then
 * getMatchInfoData fetches the match JSON on a worker thread. getHandler, running on the main
 * thread, hands that JSON to setMatchInfo, which updates the Game, redraws the header through
 * setGameData and re-shows the selected tab. A refresh timer driven by preferences and a
 * one-second clock timer both post messages to getHandler instead of touching views themselves;
 * onResume starts the refresh timer, and onPause and onDestroy cancel the timers.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selvedor.kanqiula.widget.LinearLayoutDown;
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
 * Activity that owns one Game for its lifetime and routes every network reply, timer tick and tab
 * click back through the main-thread getHandler. The same object is also each view's click
 * listener, so onClick dispatches on view id.
 */
@SuppressLint("NewApi")
@TargetApi(16)
public class SelectionDtailActivity extends BaseActivity implements View.OnClickListener{

	//视图
	public static LinearLayout selection_detail_main = null;
	/**
	 * Overlay made visible while the soft keyboard is judged to be open; the global-layout
	 * listener set up in initViews toggles it.
	 */
	private LinearLayout layout_shade = null;
	private ImageView img_one,img_two,img_return;
	private RelativeLayout btn_return,layout_statistics;
	/**
	 * btn_supportA and btn_supportB send home and away votes, btn_imgA and btn_imgB open the
	 * player list for the home (flag 1) or away (flag 2) side, and btn_line, btn_comment and
	 * btn_state select tabs 0, 1 and 3.
	 */
	private Button btn_refresh,btn_live,btn_addcheck,btn_share_to_publish,btn_share,btn_supportA,btn_supportB,btn_line,btn_comment,btn_state,btn_imgA,btn_imgB;
	private ImageView img_statistics;
	private TextView txt_teamA,txt_teamB,txt_score,txt_statistics,txt_situation;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	/**
	 * One field per tab fragment; each stays null until its tab is first shown, and hideFragments
	 * hides every non-null one before another is added or shown.
	 */
	private SelectionLiveTrendFragment fragment_liveTrend;
	private SelectionCommentFragment fragment_comment;
	private SelectionStateFragment fragment_state;
	private SelectionLiveEndFragment fragment_liveEnd;
	private SelectionStatisticsFragment fragment_statistics;

	//数据
	private AppContext app;
	/**
	 * A single Intent reused for every screen this activity opens from onClick, so extras put for
	 * one target remain set on later launches.
	 */
	private Intent intent;	
	/**
	 * The match shown on screen; both the header and the bundles handed to the tab fragments read
	 * from it, and setMatchInfo mutates it in place on each refresh.
	 */
	private Game game;
	private SharedPreferences sharedPreferences;
	/**
	 * Entry-point tag read from the "flag" extra; it decides how onCreate fills the Game, which
	 * fields setMatchInfo copies from the server, and which back icon and exit animation are used.
	 */
	private String flag_intent;

	//变量
	private int flag_bottom = 0;//区别点击事件
	/**
	 * Follow settings returned by the checkevent request or by AddCheckActivity; they are only
	 * stored here and passed back to AddCheckActivity when the follow button is pressed.
	 */
	private int result=0,goal = 0, prematch=0;
	/**
	 * While this holds "refresh", each tab method builds a new fragment instead of reusing the old
	 * one; every successful commit resets it to "", and the refresh button sets it again.
	 */
	private String flag_refresh = "refresh";
	/**
	 * Periodic refresh timer; both timer and task are nulled after cancel because a cancelled
	 * java.util.Timer cannot schedule again, and setUpdate and onResume use null to mean "not
	 * running".
	 */
	private Timer timer = null;
	private TimerTask task = null;
	/**
	 * Spin animation played on the refresh button for manual and automatic refreshes; setFillAfter
	 * keeps its final frame.
	 */
	private Animation anim = null;
	private TextPaint tp = null;
	/**
	 * One-second clock timer, kept non-null only while a half is in progress; setSituationTime
	 * refuses to start a second one while these are set.
	 */
	private Timer timer_situation = null;
	private TimerTask task_situation = null;
	/**
	 * Animation played on a vote button when it is pressed.
	 */
	private Animation animation = null;
	/**
	 * Text for the system share sheet; when date conversion fails it keeps whatever it held
	 * before, starting from "".
	 */
	private String share_str = "";
	InputMethodManager imm;
	/**
	 * Index into whichever AppContext list the entry point named; it has to be valid for that list
	 * when onCreate reads it.
	 */
	private int position = 0;
	/**
	 * Spinner dialog built by setProgressDialog and dismissed and released in onDestroy.
	 */
	public ProgressDialog progressDialog;

	/**
	 * Requires a "flag" extra, since initViews and every branch here call equals on it.
	 * Fetch-based entry points (push, top, news, history, task, teamfixtures) put only event_id
	 * into a blank Game, and the header fills once setMatchInfo runs. List and extra-based ones
	 * draw the header first with setGameData, then fetch the latest data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selection_detail);
		app = (AppContext) getApplicationContext();
		sharedPreferences = getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
		//常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Shared Intent for later navigation; see the field comment on reuse of extras.
		intent = new Intent();

		// Both animations are loaded once here and replayed on each click or refresh.
		anim = AnimationUtils.loadAnimation(this, R.anim.btn_refresh);
		anim.setFillAfter(true);
		fragmentManager = getSupportFragmentManager();
		animation = AnimationUtils.loadAnimation(this,R.anim.btn_support);

		// Read before initViews because initViews picks the back icon from this value.
		flag_intent = getIntent().getStringExtra("flag");
		initViews();

		// Today and calendar lists pass the whole match as extras, including the livecast list and
		// flag fields that other entry points leave out.
		if(flag_intent.equals("game")){//今日、比赛日历
			game = new Game();
			game.setHome_vote(getIntent().getIntExtra("home_vote", 0));
			game.setAway_vote(getIntent().getIntExtra("away_vote", 0));
			game.setHome_id(getIntent().getIntExtra("home_id", 0));
			game.setAway_id(getIntent().getIntExtra("away_id", 0));
			game.setHome_name(getIntent().getStringExtra("home_name"));
			game.setAway_name(getIntent().getStringExtra("away_name"));
			game.setHome_team(getIntent().getStringExtra("home_team"));
			game.setAway_team(getIntent().getStringExtra("away_team"));
			game.setHome_score(getIntent().getStringExtra("home_score"));
			game.setAway_score(getIntent().getStringExtra("away_score"));
			game.setEvent_id(getIntent().getIntExtra("event_id", 0));
			game.setEvent_status(getIntent().getStringExtra("event_status"));
			game.setStatus_type(getIntent().getStringExtra("status_type"));
			game.setEvent_venue(getIntent().getStringExtra("event_venue"));
			game.setEvent_spectators(getIntent().getStringExtra("event_spectators"));
			game.setDate(getIntent().getStringExtra("date"));
			game.setTeam_start_data(getIntent().getStringExtra("start_date"));
			game.setVideo_exsit(getIntent().getIntExtra("video_exsit", 0));
			game.setList_livecast((ArrayList<Livecast>)getIntent().getSerializableExtra("livecast"));
			game.setFlag(getIntent().getIntExtra("game_flag", 0));
			game.setFlag_type(getIntent().getStringExtra("game_flag_type"));

			// The header is drawn from the extras straight away; getMatchInfoData then replaces
			// them with server data once the reply comes back through getHandler.
			setGameData();
			getMatchInfoData();

		}else if(flag_intent.equals("user_publish_match")){//用户发的信息(比赛)

			// flag_user chooses which AppContext list position indexes into; every case unwraps a
			// Game attached to the post or notice at that index.
			position = getIntent().getIntExtra("position", 0);
			if(getIntent().getStringExtra("flag_user").equals("publish")){//好友

				game = app.list_publish.get(position).getGame();

			}else if(getIntent().getStringExtra("flag_user").equals("publish_my")){//我自己

				game = app.list_publish_my.get(position).getGame();

			}else if(getIntent().getStringExtra("flag_user").equals("publish_other")){//我自己的朋友

				game = app.list_publish_other.get(position).getGame();

			}else if(getIntent().getStringExtra("flag_user").equals("notice_publish")){//消息

				game = app.list_notice.get(position).getPublish().getGame();

			}else if(getIntent().getStringExtra("flag_user").equals("notice_publishcomment")){

				game = app.list_notice.get(position).getPublishComment().getPublish().getGame();

			}

			setGameData();
			getMatchInfoData();

		}else if(flag_intent.equals("user_publish_comment")){//用户发的信息(赛事评论)

			// Entry points that open a comment thread set tab 1 (comments) before the first fetch,
			// so setMatchInfo shows the comment fragment instead of the live tab.
			flag_bottom = 1;
			position = getIntent().getIntExtra("position", 0);
			if(getIntent().getStringExtra("flag_user").equals("publish")){//朋友

				game = app.list_publish.get(position).getEventcomment().getGame();

			}else if(getIntent().getStringExtra("flag_user").equals("publish_my")){//我自己

				game = app.list_publish_my.get(position).getEventcomment().getGame();

			}else if(getIntent().getStringExtra("flag_user").equals("publish_other")){//我自己的朋友

				game = app.list_publish_other.get(position).getEventcomment().getGame();

			}else if(getIntent().getStringExtra("flag_user").equals("notice_publishcomment")){//消息

				game = app.list_notice.get(position).getPublishComment().getPublish().getEventcomment().getGame();

			}else if(getIntent().getStringExtra("flag_user").equals("notice_publish")){

				game = app.list_notice.get(position).getPublish().getEventcomment().getGame();

			}

			setGameData();
			getMatchInfoData();

		}else if(flag_intent.equals("notice_eventcomment")){//消息(赛事评论)

			flag_bottom = 1;
			position = getIntent().getIntExtra("position", 0);
			// Notice entries of this kind hold an event comment directly, so the Game is taken
			// from it with no flag_user choice.
			game = app.list_notice.get(position).getEventComment().getGame();
			setGameData();
			getMatchInfoData();

		}else if(flag_intent.equals("selection")){//推荐赛程

			// The recommended-schedule path fills the same fields as the "game" path except
			// home_team, away_team, video_exsit and the game flags, so the team-name fallback in
			// setGameData has nothing to use until the server reply arrives.
			game = new Game();
			game.setHome_vote(getIntent().getIntExtra("home_vote", 0));
			game.setAway_vote(getIntent().getIntExtra("away_vote", 0));
			game.setHome_id(getIntent().getIntExtra("home_id", 0));
			game.setAway_id(getIntent().getIntExtra("away_id", 0));
			game.setHome_name(getIntent().getStringExtra("home_name"));
			game.setAway_name(getIntent().getStringExtra("away_name"));
			game.setHome_score(getIntent().getStringExtra("home_score"));
			game.setAway_score(getIntent().getStringExtra("away_score"));
			game.setEvent_id(getIntent().getIntExtra("event_id", 0));
			game.setEvent_status(getIntent().getStringExtra("event_status"));
			game.setStatus_type(getIntent().getStringExtra("status_type"));
			game.setEvent_venue(getIntent().getStringExtra("event_venue"));
			game.setEvent_spectators(getIntent().getStringExtra("event_spectators"));
			game.setDate(getIntent().getStringExtra("date"));
			game.setTeam_start_data(getIntent().getStringExtra("start_date"));
			game.setList_livecast((ArrayList<Livecast>)getIntent().getSerializableExtra("livecast"));

			setGameData();
			getMatchInfoData();

		}else if(flag_intent.equals("push")){//推送

			// Only event_id is known here, so no header is drawn yet; setMatchInfo's first branch
			// later copies every field, team ids and names included.
			game = new Game();
			flag_intent = "push";
			game.setEvent_id(getIntent().getIntExtra("event_id", 0));
			getMatchInfoData();

		}else if(flag_intent.equals("top")){

			game = new Game();
			game.setEvent_id(getIntent().getIntExtra("event_id", 0));
			flag_intent = "top";
			getMatchInfoData();

		}else if(flag_intent.equals("news")){

			game = new Game();
			game.setEvent_id(getIntent().getIntExtra("event_id", 0));
			flag_intent = "news";
			getMatchInfoData();

		}else if(flag_intent.equals("history")){//历史比赛

			game = new Game();
			game.setEvent_id(getIntent().getIntExtra("event_id", 0));
			flag_intent = "history";
			getMatchInfoData();

		}else if(flag_intent.equals("task")){//任务大厅

			game = new Game();
			game.setEvent_id(getIntent().getIntExtra("event_id", 0));
			flag_intent = "task";
			getMatchInfoData();

		}else if(flag_intent.equals("teamfixtures")){//球队赛程

			game = new Game();
			game.setEvent_id(getIntent().getIntExtra("event_id", 0));
			flag_intent = "teamfixtures";
			getMatchInfoData();

		}else if(flag_intent.equals("yesterday")){//昨日

			game = new Game();
			game.setHome_vote(getIntent().getIntExtra("home_vote", 0));
			game.setAway_vote(getIntent().getIntExtra("away_vote", 0));
			game.setHome_id(getIntent().getIntExtra("home_id", 0));
			game.setAway_id(getIntent().getIntExtra("away_id", 0));
			game.setHome_name(getIntent().getStringExtra("home_name"));
			game.setAway_name(getIntent().getStringExtra("away_name"));
			game.setHome_score(getIntent().getStringExtra("home_score"));
			game.setAway_score(getIntent().getStringExtra("away_score"));
			game.setEvent_id(getIntent().getIntExtra("event_id", 0));
			game.setEvent_status(getIntent().getStringExtra("event_status"));
			game.setStatus_type(getIntent().getStringExtra("status_type"));
			game.setEvent_venue(getIntent().getStringExtra("event_venue"));
			game.setEvent_spectators(getIntent().getStringExtra("event_spectators"));
			game.setDate(getIntent().getStringExtra("date"));
			game.setTeam_start_data(getIntent().getStringExtra("start_date"));
			game.setVideo_exsit(getIntent().getIntExtra("video_exsit", 0));
			// The yesterday path copies video_exsit but no livecast extra; setMatchInfo fills the
			// livecast list after the fetch.
			setGameData();
			getMatchInfoData();

		}

	}

	/**
	 * Runs on every return to the screen: it refreshes the static root-view reference, reapplies
	 * the keep-screen-on preference, closes any open keyboard and restarts auto-refresh if onPause
	 * stopped it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reassigned here because onDestroy of another instance of this activity may have cleared
		// the shared static field.
		selection_detail_main = (LinearLayout)findViewById(R.id.selection_detail_main);
		// The keep-screen-on flag added in onCreate is cleared again unless the "flag_screen"
		// preference equals "screen".
		if(sharedPreferences.getString("flag_screen", "").equals("screen")){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// The keyboard is hidden only when some view has focus, since its window token is needed.
		imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null&& getCurrentFocus()!=null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
		}

		//开启自动刷新
		if(timer==null || task==null){
			// setUpdate runs only when the refresh timer or task is missing; onPause nulls both
			// through stopUpdate, so returning to the screen schedules a new refresh cycle.
			setUpdate();
		}

	}

	/**
	 * Leaving the screen drops keep-screen-on and stops auto-refresh; the one-second clock keeps
	 * its timer until onDestroy or setGameData stops it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		stopUpdate();
	}

	/**
	 * Releases the progress dialog and both timers so no more messages reach getHandler through
	 * them.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		if (progressDialog!=null) {
			progressDialog.dismiss();
			progressDialog=null;
		}
		stopUpdate();
		stopSituationTime();
		// The static field is cleared only if it still points at this instance's root view, so a
		// newer instance that already reassigned it keeps its own reference.
		if(selection_detail_main == findViewById(R.id.selection_detail_main)){
			selection_detail_main = null;
		}
	}

	/**
	 * 初始化视图
	 */
	public void initViews(){
		// Binds every view from the layout; it must run before setGameData or any click, which all
		// use these fields.
		selection_detail_main = (LinearLayout)findViewById(R.id.selection_detail_main);
		layout_shade = (LinearLayout)findViewById(R.id.selection_detail_layout_shade);
		img_one = (ImageView)findViewById(R.id.sele_line_one);
		img_two = (ImageView)findViewById(R.id.sele_line_two);
		btn_return = (RelativeLayout)findViewById(R.id.selection_detail_btn_return);
		btn_refresh = (Button)findViewById(R.id.selection_detail_btn_refresh);
		btn_live = (Button)findViewById(R.id.selection_detail_btn_live);
		btn_addcheck = (Button)findViewById(R.id.selection_detail_btn_addcheck);
		btn_share_to_publish = (Button)findViewById(R.id.selection_detail_btn_share_to_publish);
		btn_share = (Button)findViewById(R.id.selection_detail_btn_share);
		img_return = (ImageView)findViewById(R.id.selection_detail_img_return);
		// Screens entered from history, task hall or team fixtures get a different back icon,
		// matching the slide-down exit animation used for them in onClick.
		if(flag_intent.equals("history") || flag_intent.equals("task") || flag_intent.equals("teamfixtures")){
			// Background setters are picked by API level: setBackground on newer levels,
			// setBackgroundDrawable otherwise.
			if(Build.VERSION.SDK_INT>16){
				img_return.setBackground(app.getResources().getDrawable(R.drawable.navbtntv161));
			}else{
				img_return.setBackgroundDrawable(app.getResources().getDrawable(R.drawable.navbtntv161));
			}
		}
		btn_line = (Button)findViewById(R.id.selection_detail_btn_line);
		btn_comment = (Button)findViewById(R.id.selection_detail_btn_comment);
		layout_statistics = (RelativeLayout)findViewById(R.id.selection_detail_layout_statistics);
		txt_statistics = (TextView)findViewById(R.id.selection_detail_txt_statistics);
		img_statistics = (ImageView)findViewById(R.id.selection_detail_img_statistics);
		btn_state = (Button)findViewById(R.id.selection_detail_btn_state);
		btn_supportA = (Button)findViewById(R.id.selection_detail_btn_support_a);
		btn_supportB = (Button)findViewById(R.id.selection_detail_btn_support_b);
		btn_imgA = (Button)findViewById(R.id.selection_detail_btn_imgA);
		btn_imgB = (Button)findViewById(R.id.selection_detail_btn_imgB);
		txt_score = (TextView)findViewById(R.id.selection_detail_txt_Score);
		txt_teamA = (TextView)findViewById(R.id.selection_detail_txt_teamA);
		txt_teamB = (TextView)findViewById(R.id.selection_detail_txt_teamB);
		txt_situation = (TextView)findViewById(R.id.selection_detail_txt_situation);

		// Fake bold is applied through the TextView's own paint, so only the score text becomes
		// bold.
		tp = txt_score.getPaint();
		tp.setFakeBoldText(true);

		img_one.setBackgroundColor(getResources().getColor(R.color.green));
		img_two.setBackgroundColor(getResources().getColor(R.color.green));

		// The activity is the shared listener for every clickable view here, and onClick tells
		// them apart by id.
		btn_return.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		btn_addcheck.setOnClickListener(this);
		btn_live.setOnClickListener(this);
		btn_imgA.setOnClickListener(this);
		btn_imgB.setOnClickListener(this);
		btn_share_to_publish.setOnClickListener(this);
		btn_share.setOnClickListener(this);

		btn_supportA.setOnClickListener(this);
		btn_supportB.setOnClickListener(this);
		btn_line.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		layout_statistics.setOnClickListener(this);
		btn_state.setOnClickListener(this);

		//加入软键盘弹出的监听
		selection_detail_main.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() { 

					// Fires after every layout pass; the keyboard state is inferred from how much
					// shorter the root layout is than the whole window.
					@Override
					public void onGlobalLayout() { 
						//比较Activity根布局与当前布局的大小 
						int heightDiff = selection_detail_main.getRootView() 
								.getHeight() - selection_detail_main.getHeight(); 
						// A gap over 100 pixels is taken as an open keyboard; for example, a
						// 1920-pixel root view and a 1100-pixel activity layout give 820, so the
						// shade shows and LinearLayoutDown.flag becomes 1. A small gap such as a
						// 50-pixel status bar hides it again.
						if (heightDiff > 100) { 
							//大小超过100时，一般为显示虚拟键盘事件 
							layout_shade.setVisibility(View.VISIBLE);

							// A static flag on LinearLayoutDown, shared with that widget class,
							// tracks the same open or closed state.
							LinearLayoutDown.flag = 1;
						} else { 

							// Set back to 0 whenever the gap drops to 100 pixels or less.
							layout_shade.setVisibility(View.GONE);
							LinearLayoutDown.flag = 0;
						} 
					} 
				}); 	

	}
	/**
	 * 给每个控件设置数据
	 */
	@SuppressLint("NewApi") 
	public void setGameData(){
		// Both halves of this method do the same work and differ only in the background setter for
		// the API level. It draws logos, names, score, vote counts, the match-state badge, the
		// video icon and the follow button, and disables the live button until a tab commit calls
		// setbtn_live.
		if(Build.VERSION.SDK_INT>=16){	
			btn_line.setBackgroundColor(this.getResources().getColor(R.color.green));
			btn_line.setTextColor(this.getResources().getColor(R.color.black));
			// Vote counts are shown as plain integers turned into strings.
			btn_supportA.setText(game.getHome_vote()+ "");
			btn_supportB.setText(game.getAway_vote()+ "");
			// The logo name is built from the team id (home_id 42 gives "t_42_60"); when the
			// identifier lookup for that result is zero or less, the generic logodefault60
			// drawable is used instead.
			if(this.getResources().getIdentifier(Constants.getDrawableId("t_" + game.getHome_id() + "_60")+"" ,"drawable",this.getPackageName())<=0){
				btn_imgA.setBackground(this.getResources().getDrawable(R.drawable.logodefault60));
			}else{
				btn_imgA.setBackground(this.getResources().getDrawable(Constants.getDrawableId("t_" + game.getHome_id() + "_60")));
			}
			if(this.getResources().getIdentifier(Constants.getDrawableId("t_" + game.getAway_id() + "_60")+"" ,"drawable",this.getPackageName())<=0){
				btn_imgB.setBackground(this.getResources().getDrawable(R.drawable.logodefault60));
			}else{
				btn_imgB.setBackground(this.getResources().getDrawable(Constants.getDrawableId("t_" + game.getAway_id() + "_60")));
			}
			// Scores are kept as strings, so the server's text is shown unchanged between the
			// dashes.
			txt_score.setText(game.getHome_score() + " - " + game.getAway_score());
			// A display name counts as missing when it is null, empty or the literal text "null",
			// and then the team field is shown instead; the share-to-publish path uses the same
			// test.
			if(game.getHome_name()!=null && !game.getHome_name().equals("null") && !game.getHome_name().equals("")){
				txt_teamA.setText(game.getHome_name());
			}else{
				txt_teamA.setText(game.getHome_team());
			}
			if(game.getAway_name()!=null && !game.getAway_name().equals("null") && !game.getAway_name().equals("")){
				txt_teamB.setText(game.getAway_name());
			}else{
				txt_teamB.setText(game.getAway_team());
			}

			// A "Penalty" status takes priority over the phase logic below: the clock stops and
			// the badge shows that status text on red_2.
			if(game.getEvent_status().equals("Penalty")){
				stopSituationTime();
				txt_situation.setText(Constants.getEvent_status(this,game.getEvent_status()));
				txt_situation.setBackgroundColor(this.getResources().getColor(R.color.red_2));
			}else{
				// During play the half is worked out from the phase timestamps, where the string
				// "null" means the phase has not happened. The first and second halves run the
				// one-second clock, which writes the elapsed time; half-time and extra time stop
				// it and show fixed labels.
				if(game.getStatus_type().equals("inprogress")){//比赛中
					// First half: GameStarted has a value and FirstHalfEnded is still "null".
					if(!game.getGameStarted().equals("null") && game.getFirstHalfEnded().equals("null")){//上半场
						setSituationTime();
						txt_situation.setBackgroundColor(this.getResources().getColor(R.color.red_2));
					}else if(!game.getFirstHalfEnded().equals("null") && game.getSecondHalfStarted().equals("null")){//中场
						stopSituationTime();
						txt_situation.setText("中场");
						txt_situation.setBackgroundColor(this.getResources().getColor(R.color.red_2));
					}else if(!game.getSecondHalfStarted().equals("null") && game.getGameEnded().equals("null") && game.getSecondHalfEnded().equals("null")){//下半场
						setSituationTime();
						txt_situation.setBackgroundColor(this.getResources().getColor(R.color.red_2));
					}else if(!game.getSecondHalfEnded().equals("null") && game.getGameEnded().equals("null")){//加时
						stopSituationTime();
						txt_situation.setText("加时");
						txt_situation.setBackgroundColor(this.getResources().getColor(R.color.red_2));
					}
				}else{//结束，异常
					// Any status other than in progress, such as not started or finished, stops
					// the clock and shows the translated status on a deep-blue badge.
					stopSituationTime();
					txt_situation.setBackgroundColor(this.getResources().getColor(R.color.deepblue));
					txt_situation.setText(Constants.getEvent_status(this,game.getEvent_status()));
				}
			}

			// Any positive video_exsit shows the video icon; zero or less removes the icon
			// background.
			if(game.getVideo_exsit()>0){
				img_statistics.setBackground(this.getResources().getDrawable(R.drawable.videoicon));
			}else{
				img_statistics.setBackground(null);
			}

			// Finished matches cannot be followed, so the button is greyed and not clickable. For
			// other matches the follow state is asked from the server, but only if an auth token
			// is stored.
			if(game.getStatus_type().equals("finished")){
				btn_addcheck.setClickable(false);
				btn_addcheck.setBackground(this.getResources().getDrawable(R.drawable.navbtncheck032x));
			}else{
				btn_addcheck.setClickable(true);
				btn_addcheck.setBackground(this.getResources().getDrawable(R.drawable.navbtncheck012x));
				if(!sharedPreferences.getString("auth", "").equals("")){
					getCheckeventData();
				}
			}
			// The live button stays disabled here; setbtn_live turns it on after the tab fragment
			// is committed, based on the livecast list.
			btn_live.setClickable(false);

		}else{

			// Same sequence as the branch above, using setBackgroundDrawable for API levels below
			// 16.
			btn_line.setBackgroundColor(this.getResources().getColor(R.color.green));
			btn_line.setTextColor(this.getResources().getColor(R.color.black));
			btn_supportA.setText(game.getHome_vote()+ "");
			btn_supportB.setText(game.getAway_vote()+ "");
			if(this.getResources().getIdentifier(Constants.getDrawableId("t_" + game.getHome_id() + "_60")+"" ,"drawable",this.getPackageName())<=0){
				btn_imgA.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.logodefault60));
			}else{
				btn_imgA.setBackgroundDrawable(this.getResources().getDrawable(Constants.getDrawableId("t_" + game.getHome_id() + "_60")));
			}
			if(this.getResources().getIdentifier(Constants.getDrawableId("t_" + game.getAway_id() + "_60")+"" ,"drawable",this.getPackageName())<=0){
				btn_imgB.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.logodefault60));
			}else{
				btn_imgB.setBackgroundDrawable(this.getResources().getDrawable(Constants.getDrawableId("t_" + game.getAway_id() + "_60")));
			}
			txt_score.setText(game.getHome_score() + " - " + game.getAway_score());
			if(game.getHome_name()!=null && !game.getHome_name().equals("null") && !game.getHome_name().equals("")){
				txt_teamA.setText(game.getHome_name());
			}else{
				txt_teamA.setText(game.getHome_team());
			}
			if(game.getAway_name()!=null && !game.getAway_name().equals("null") && !game.getAway_name().equals("")){
				txt_teamB.setText(game.getAway_name());
			}else{
				txt_teamB.setText(game.getAway_team());
			}

			if(game.getEvent_status().equals("Penalty")){
				stopSituationTime();
				txt_situation.setText(Constants.getEvent_status(this,game.getEvent_status()));
				txt_situation.setBackgroundColor(this.getResources().getColor(R.color.red_2));
			}else{
				if(game.getStatus_type().equals("inprogress")){//比赛中
					if(!game.getGameStarted().equals("null") && game.getFirstHalfEnded().equals("null")){//上半场
						setSituationTime();
						txt_situation.setBackgroundColor(this.getResources().getColor(R.color.red_2));
					}else if(!game.getFirstHalfEnded().equals("null") && game.getSecondHalfStarted().equals("null")){//中场
						stopSituationTime();
						txt_situation.setText("中场");
						txt_situation.setBackgroundColor(this.getResources().getColor(R.color.red_2));
					}else if(!game.getSecondHalfStarted().equals("null") && game.getGameEnded().equals("null") && game.getSecondHalfEnded().equals("null")){//下半场
						setSituationTime();
						txt_situation.setBackgroundColor(this.getResources().getColor(R.color.red_2));
					}else if(!game.getSecondHalfEnded().equals("null")&& game.getGameEnded().equals("null")){//加时
						stopSituationTime();
						txt_situation.setText("加时");
						txt_situation.setBackgroundColor(this.getResources().getColor(R.color.red_2));
					}
				}else{//结束，异常
					stopSituationTime();
					txt_situation.setBackgroundColor(this.getResources().getColor(R.color.deepblue));
					txt_situation.setText(Constants.getEvent_status(this,game.getEvent_status()));
				}
			}

			if(game.getVideo_exsit()>0){
				img_statistics.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.videoicon));
			}else{
				img_statistics.setBackgroundDrawable(null);
			}

			if(game.getStatus_type().equals("finished")){
				btn_addcheck.setClickable(false);
				btn_addcheck.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.navbtncheck032x));
			}else{
				btn_addcheck.setClickable(true);
				btn_addcheck.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.navbtncheck012x));
				if(!sharedPreferences.getString("auth", "").equals("")){
					getCheckeventData();
				}
			}
			btn_live.setClickable(false);

		}

	}

	/**
	 * 计时器，每一秒刷新一次
	 */
	public void setSituationTime(){
		// The null check keeps only one clock timer; setGameData calls this on every refresh
		// during a half, and later calls do nothing.
		if(timer_situation==null && task_situation==null){
			timer_situation = new Timer();
			task_situation = new TimerTask(){

				@Override
				public void run() {
					// The tick does not touch views itself, because TimerTask runs on the timer's
					// own thread; it only posts message 4 to getHandler.
					Message message = new Message();
					message.what = 4;
					getHandler.sendMessage(message);

				}

			};
			// The first tick comes after 10 ms so the clock text appears almost at once, then once
			// every 1000 ms.
			timer_situation.schedule(task_situation, 10, 1000);
		}

	}
	/**
	 * 停止计时器
	 */
	public void stopSituationTime(){
		// Safe to call repeatedly: each part is cancelled only if present and then nulled, so
		// setSituationTime can start a new timer later.
		if(timer_situation!=null){
			timer_situation.cancel();
			timer_situation = null;
		}
		if(task_situation!=null){
			task_situation.cancel();
			task_situation = null;
		}
	}
	/**
	 * 开启更新
	 */
	public void setUpdate(){
		// The timer and task are created lazily and then scheduled according to preferences. An
		// empty "updatetype" means auto-refresh is on, and "off" means stop.
		if(timer==null){
			timer = new Timer();
		}
		// Each tick posts message 3, and getHandler then animates the refresh button and starts a
		// new fetch on the main thread.
		if(task==null){
			task = new TimerTask(){

				@Override
				public void run() {

					Message message = new Message();
					message.what = 3;
					getHandler.sendMessage(message);

				}

			};
		}

		// With auto-refresh on, "updatetime" picks the period and the same value is the first
		// delay: "" or "45s" gives 45000 ms, "30s" gives 30000, "60s" gives 60000 and "120s" gives
		// 120000. Any other value schedules nothing, though the timer and task stay allocated.
		if(sharedPreferences.getString("updatetype", "").equals("")){

			if(sharedPreferences.getString("updatetime", "").equals("") || sharedPreferences.getString("updatetime", "").equals("45s")){
				timer.schedule(task, 45000, 45000);
			}else if(sharedPreferences.getString("updatetime", "").equals("30s")){
				timer.schedule(task, 30000, 30000);
			}else if(sharedPreferences.getString("updatetime", "").equals("60s")){
				timer.schedule(task, 60000, 60000);
			}else if(sharedPreferences.getString("updatetime", "").equals("120s")){
				timer.schedule(task, 120000, 120000);
			}

		}else if(sharedPreferences.getString("updatetype", "").equals("off")){
			// With auto-refresh set to "off", the objects just created are cancelled and nulled
			// again.
			this.stopUpdate();
		}

	}
	/**
	 * 停止更新
	 */
	public void stopUpdate(){
		// Cancels both the timer and its task and nulls them, since a cancelled java.util.Timer
		// cannot be scheduled again; setUpdate builds fresh ones.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		if(task!=null){
			task.cancel();
			task = null;
		}

	}
	/**
	 * 获取赛程详情的数据
	 */
	public void getMatchInfoData(){
		// The request runs on a plain worker thread, so the network call stays off the main
		// thread. Only the Message it sends back reaches the UI, through getHandler.
		Thread thread = new Thread(){

			@Override
			public void run() {
				super.run();

				// The event id is added as a GET parameter, and the wrapper builds the final URL
				// string from it.
				URLWrapper url = new URLWrapper("http://api.scoreapp.example/api/v2/matchinfo/");
				url.addGetParameter("event_id", String.valueOf(game.getEvent_id()));
				String url_str = url.getRequestMapURL();
				HttpHelper http = new HttpHelper();
				final String resultJson = http.connectGet(url_str);
				Message msg = new Message();
				// A null reply (connection failure) becomes message -1, which shows a failure
				// toast; any other reply goes to setMatchInfo as message 1.
				if(resultJson==null){
					msg.what = -1;
				}else{
					msg.what = 1;
					msg.obj = resultJson;
				}
				getHandler.sendMessage(msg);

			}

		};
		thread.start();
	}
	/**
	 * Takes the first object of the match JSON array and copies it into the Game. The fields
	 * copied depend on the entry point, and setGameData redraws the header. After that, whatever
	 * flag_bottom says is re-selected: the tab colours are set and that tab's fragment is added or
	 * shown.
	 */
	public void setMatchInfo(String strJson){
		try {
			// The livecast list is emptied first, so each refresh rebuilds it from the reply
			// instead of appending duplicates.
			game.getList_livecast().clear();
			// Only the first element of the array is read; an empty array throws JSONException and
			// lands in the catch below.
			JSONArray jsarray = new JSONArray(strJson);
			JSONObject js = jsarray.getJSONObject(0);
			// Entry points that only had an event id need the full record: ids, names, teams,
			// date, formations and referees as well as the changing fields.
			if(flag_intent.equals("push") || flag_intent.equals("top") || flag_intent.equals("news") || flag_intent.equals("history") || flag_intent.equals("task") || flag_intent.equals("teamfixtures")){

				game.setGameEnded(js.getString("GameEnded"));
				game.setSecondHalfStarted(js.getString("SecondHalfStarted"));

				game.setGameStarted(js.getString("GameStarted"));
				game.setFirstHalfEnded(js.getString("FirstHalfEnded"));
				game.setEvent_venue(js.getString("event_venue"));
				game.setAway_team(js.getString("away_team"));
				game.setSecondHalfEnded(js.getString("SecondHalfEnded"));
				game.setEvent_id(js.getInt("event_id"));
				game.setHome_id(js.getInt("home_id"));
				game.setDate(js.getString("date"));
				game.setTeam_start_data(js.getString("start_date"));
				game.setHome_name(js.getString("home_name"));
				game.setLeague_name(js.getString("league_name"));

				// Each livecast entry becomes a Livecast with id, match id, source and tv flag;
				// setbtn_live later reads the size of this list to enable the live button.
				JSONArray jsArray_livecast = js.getJSONArray("livecast");
				for(int m=0;m<jsArray_livecast.length();m++){
					JSONObject js_livecast = jsArray_livecast.getJSONObject(m);
					Livecast livecast = new Livecast();
					livecast.setId(js_livecast.getInt("id"));
					livecast.setMatch_id(js_livecast.getInt("match_id"));
					livecast.setSource(js_livecast.getString("source"));
					livecast.setTv(js_livecast.getInt("tv"));

					game.getList_livecast().add(livecast);
				}

				// Some keys here (league_name, referee names, event_venue, event_spectators) are
				// set twice with the same JSON value; the later call wins, with the same result.
				game.setReferee_cn_name(js.getString("referee_cn_name"));
				game.setStaturs_id(js.getInt("status_id"));
				game.setHome_formation(js.getString("home_formation"));

				game.setVideo_exsit(js.getInt("video_exsit"));
				game.setAway_id(js.getInt("away_id"));
				game.setHome_team(js.getString("home_team"));
				game.setAway_formation(js.getString("away_formation"));

				game.setNews_exsit(js.getInt("news_exsit"));
				game.setReferee_name(js.getString("referee_name"));
				game.setLeague_name(js.getString("league_name"));

				game.setEvent_spectators(js.getString("event_spectators"));
				game.setHome_vote_id(js.getInt("home_vote_id"));
				game.setAway_vote(js.getInt("away_vote"));
				game.setEvent_status(js.getString("event_status"));
				game.setStatus_type(js.getString("status_type"));
				game.setHome_score(js.getString("home_score"));
				game.setHome_vote(js.getInt("home_vote"));
				game.setAway_score(js.getString("away_score"));
				game.setAway_name(js.getString("away_name"));
				game.setAway_vote_id(js.getInt("away_vote_id"));
				game.setEvent_venue(js.getString("event_venue"));
				game.setReferee_name(js.getString("referee_name"));
				game.setReferee_cn_name(js.getString("referee_cn_name"));
				game.setEvent_spectators(js.getString("event_spectators"));

				// Redraws the header now that the Game holds server data; this is where fetch-only
				// entry points get their first header.
				setGameData();

			}else if(flag_intent.equals("yesterday")){

				// Yesterday matches already have names and ids from the extras, so only the fields
				// that change during or after play are copied, together with the venue, referee,
				// league and livecast data.
				game.setHome_vote_id(js.getInt("home_vote_id"));
				game.setAway_vote(js.getInt("away_vote"));
				game.setEvent_status(js.getString("event_status"));

				game.setStatus_type(js.getString("status_type"));

				game.setGameStarted(js.getString("GameStarted"));
				game.setFirstHalfEnded(js.getString("FirstHalfEnded"));
				game.setGameEnded(js.getString("GameEnded"));
				game.setSecondHalfEnded(js.getString("SecondHalfEnded"));
				game.setSecondHalfStarted(js.getString("SecondHalfStarted"));

				game.setHome_score(js.getString("home_score"));
				game.setHome_vote(js.getInt("home_vote"));
				game.setAway_score(js.getString("away_score"));
				game.setAway_name(js.getString("away_name"));
				game.setAway_vote_id(js.getInt("away_vote_id"));
				game.setVideo_exsit(js.getInt("video_exsit"));
				game.setEvent_venue(js.getString("event_venue"));
				game.setReferee_name(js.getString("referee_name"));
				game.setReferee_cn_name(js.getString("referee_cn_name"));
				game.setEvent_spectators(js.getString("event_spectators"));
				game.setLeague_name(js.getString("league_name"));

				JSONArray jsArray_livecast = js.getJSONArray("livecast");
				for(int m=0;m<jsArray_livecast.length();m++){
					JSONObject js_livecast = jsArray_livecast.getJSONObject(m);
					Livecast livecast = new Livecast();
					livecast.setId(js_livecast.getInt("id"));
					livecast.setMatch_id(js_livecast.getInt("match_id"));
					livecast.setSource(js_livecast.getString("source"));
					livecast.setTv(js_livecast.getInt("tv"));
					game.getList_livecast().add(livecast);
				}

				setGameData();

			}else if(flag_intent.equals("selection")){

				// Same partial update as the yesterday branch, for matches opened from the
				// recommended schedule.
				game.setHome_vote_id(js.getInt("home_vote_id"));
				game.setAway_vote(js.getInt("away_vote"));
				game.setEvent_status(js.getString("event_status"));

				game.setStatus_type(js.getString("status_type"));

				game.setGameStarted(js.getString("GameStarted"));
				game.setFirstHalfEnded(js.getString("FirstHalfEnded"));
				game.setGameEnded(js.getString("GameEnded"));
				game.setSecondHalfEnded(js.getString("SecondHalfEnded"));
				game.setSecondHalfStarted(js.getString("SecondHalfStarted"));

				game.setHome_score(js.getString("home_score"));
				game.setHome_vote(js.getInt("home_vote"));
				game.setAway_score(js.getString("away_score"));
				game.setAway_name(js.getString("away_name"));
				game.setAway_vote_id(js.getInt("away_vote_id"));
				game.setVideo_exsit(js.getInt("video_exsit"));
				game.setEvent_venue(js.getString("event_venue"));
				game.setReferee_name(js.getString("referee_name"));
				game.setReferee_cn_name(js.getString("referee_cn_name"));
				game.setEvent_spectators(js.getString("event_spectators"));
				game.setLeague_name(js.getString("league_name"));

				JSONArray jsArray_livecast = js.getJSONArray("livecast");
				for(int m=0;m<jsArray_livecast.length();m++){
					JSONObject js_livecast = jsArray_livecast.getJSONObject(m);
					Livecast livecast = new Livecast();
					livecast.setId(js_livecast.getInt("id"));
					livecast.setMatch_id(js_livecast.getInt("match_id"));
					livecast.setSource(js_livecast.getString("source"));
					livecast.setTv(js_livecast.getInt("tv"));
					game.getList_livecast().add(livecast);
				}

				setGameData();
			}else if(flag_intent.equals("game") || flag_intent.equals("user_publish_match") || flag_intent.equals("user_publish_comment") || flag_intent.equals("notice_eventcomment")){

				// Same partial update for the calendar, user-post and notice entry points, whose
				// Game already holds ids and home names.
				game.setHome_vote_id(js.getInt("home_vote_id"));
				game.setAway_vote(js.getInt("away_vote"));
				game.setEvent_status(js.getString("event_status"));

				game.setStatus_type(js.getString("status_type"));

				game.setGameStarted(js.getString("GameStarted"));
				game.setFirstHalfEnded(js.getString("FirstHalfEnded"));
				game.setGameEnded(js.getString("GameEnded"));
				game.setSecondHalfEnded(js.getString("SecondHalfEnded"));
				game.setSecondHalfStarted(js.getString("SecondHalfStarted"));

				game.setHome_score(js.getString("home_score"));
				game.setHome_vote(js.getInt("home_vote"));
				game.setAway_score(js.getString("away_score"));
				game.setAway_name(js.getString("away_name"));
				game.setAway_vote_id(js.getInt("away_vote_id"));
				game.setVideo_exsit(js.getInt("video_exsit"));
				game.setEvent_venue(js.getString("event_venue"));
				game.setReferee_name(js.getString("referee_name"));
				game.setReferee_cn_name(js.getString("referee_cn_name"));
				game.setEvent_spectators(js.getString("event_spectators"));
				game.setLeague_name(js.getString("league_name"));

				JSONArray jsArray_livecast = js.getJSONArray("livecast");
				for(int m=0;m<jsArray_livecast.length();m++){
					JSONObject js_livecast = jsArray_livecast.getJSONObject(m);
					Livecast livecast = new Livecast();
					livecast.setId(js_livecast.getInt("id"));
					livecast.setMatch_id(js_livecast.getInt("match_id"));
					livecast.setSource(js_livecast.getString("source"));
					livecast.setTv(js_livecast.getInt("tv"));
					game.getList_livecast().add(livecast);
				}

				setGameData();

			}
		} catch (JSONException e) {
			// On a parse error the Game may be partly updated and setGameData is skipped. The
			// selected tab below is still loaded unless status_type was never set.
			e.printStackTrace();
			if(game.getStatus_type()==null){
				return;
			}
		}

		// Restores the selected tab: the chosen control gets a green background and black text,
		// and the rest get a transparent background and green text. Tab 0 is live, 1 is comments,
		// 2 is statistics and 3 is state.
		if(flag_bottom==0){
			btn_line.setBackgroundColor(this.getResources().getColor(R.color.green));
			btn_comment.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));
			layout_statistics.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));
			btn_state.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));

			btn_line.setTextColor(this.getResources().getColor(R.color.black));
			btn_comment.setTextColor(this.getResources().getColor(R.color.green));
			txt_statistics.setTextColor(this.getResources().getColor(R.color.green));
			btn_state.setTextColor(this.getResources().getColor(R.color.green));

			// With flag_refresh still "refresh" (its start value or after a manual refresh) a new
			// fragment replaces the old one; after an auto-refresh the existing one is only shown.
			getLiveLineData();


		}else if(flag_bottom==1){
			btn_line.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));
			btn_comment.setBackgroundColor(this.getResources().getColor(R.color.green));
			layout_statistics.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));
			btn_state.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));

			btn_line.setTextColor(this.getResources().getColor(R.color.green));
			btn_comment.setTextColor(this.getResources().getColor(R.color.black));
			txt_statistics.setTextColor(this.getResources().getColor(R.color.green));
			btn_state.setTextColor(this.getResources().getColor(R.color.green));

			// Comment tab, which is preselected for the comment entry points through flag_bottom =
			// 1 in onCreate.
			getCommentData();

		}else if(flag_bottom==2){
			btn_line.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));
			btn_comment.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));
			layout_statistics.setBackgroundColor(this.getResources().getColor(R.color.green));
			btn_state.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));

			btn_line.setTextColor(this.getResources().getColor(R.color.green));
			btn_comment.setTextColor(this.getResources().getColor(R.color.green));
			txt_statistics.setTextColor(this.getResources().getColor(R.color.black));
			btn_state.setTextColor(this.getResources().getColor(R.color.green));

			// Statistics tab, drawn with the layout_statistics container and its text view instead
			// of a button.
			getStatisticsData();

		}else if(flag_bottom==3){
			btn_line.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));
			btn_comment.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));
			layout_statistics.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));
			btn_state.setBackgroundColor(this.getResources().getColor(R.color.green));

			btn_line.setTextColor(this.getResources().getColor(R.color.green));
			btn_comment.setTextColor(this.getResources().getColor(R.color.green));
			txt_statistics.setTextColor(this.getResources().getColor(R.color.green));
			btn_state.setTextColor(this.getResources().getColor(R.color.black));

			// State tab, which receives both team ids, names and the start date from the Game.
			getStateData();

		}

	}
	/**
	 * 检查该赛程是否已加关注
	 */
	public void getCheckeventData(){
		// Asks on a worker thread whether the match is already followed. The reply comes back as
		// message 2 and setCheckEvent handles it; setGameData calls this only when an auth token
		// is stored.
		Thread thread = new Thread(){

			@Override
			public void run() {
				super.run();

				Map<String,String> params = new HashMap<String, String>();
				// The device id joins the two stored push identifiers with "&"; a missing one is
				// sent as an empty part.
				params.put("device_id", sharedPreferences.getString("push_user_id", "") + "&" + sharedPreferences.getString("push_channel_id", ""));
				params.put("event_id", String.valueOf(game.getEvent_id()));
				params.put("auth", sharedPreferences.getString("auth", ""));
				HttpHelper http = new HttpHelper();
				// The reply is returned as a raw string and parsed later on the main thread.
				String resultJson = http.connectPost("https://api.scoreapp.example/api/v2/checkevent/", params);
				Message msg = new Message();
				// A null reply shares message -1 with a failed match fetch, so both show the same
				// failure toast.
				if(resultJson==null){
					msg.what = -1;
				}else{
					msg.what = 2;
					msg.obj = resultJson;
				}
				getHandler.sendMessage(msg);

			}

		};
		thread.start();
	}
	/**
	 * Sets the follow button from the reply: "no" shows the not-followed icon and "yes" the
	 * followed icon. Both keep prematch, goal and result for the next AddCheckActivity launch.
	 */
	public void setCheckEvent(String strJson){

		try {

			// Replies without the text "have" are ignored, so the button keeps the state
			// setGameData gave it.
			if(strJson.contains("have")){

				JSONObject js = new JSONObject(strJson);
				// Any other value of "have" matches neither branch and changes nothing.
				if(js.getString("have").equals("no")){

					btn_addcheck.setClickable(true);
					if(Build.VERSION.SDK_INT>=16){
						btn_addcheck.setBackground(this.getResources().getDrawable(R.drawable.navbtncheck012x));
					}else{
						btn_addcheck.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.navbtncheck012x));
					}

					// These keys are read even when the match is not followed; a missing key
					// throws, and the stored values then keep their old contents.
					prematch = js.getInt("prematch");
					goal = js.getInt("goal");
					result = js.getInt("result");

				}else if(js.getString("have").equals("yes")){
					prematch = js.getInt("prematch");
					goal = js.getInt("goal");
					result = js.getInt("result");
					btn_addcheck.setClickable(true);
					if(Build.VERSION.SDK_INT>=16){
						btn_addcheck.setBackground(this.getResources().getDrawable(R.drawable.navbtncheck022x));
					}else{
						btn_addcheck.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.navbtncheck022x));
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 直播流程中插入fragment
	 */
	public void getLiveLineData(){
		// Not-started matches use the trend fragment, which also gets both team ids. Started or
		// finished matches use the live-end fragment, which gets status_type instead; the two are
		// separate fields and hideFragments hides whichever exists.
		if(game.getStatus_type().equals("notstarted")){//未开始
			fragmentTransaction = fragmentManager.beginTransaction();
			// Every existing tab fragment is hidden in the same transaction, so only the one added
			// or shown below is visible afterwards.
			hideFragments(fragmentTransaction);

			// A forced refresh builds a fresh fragment from the current Game even when one exists;
			// the old instance stays in the container, hidden, and the field now points at the new
			// one.
			if(flag_refresh.equals("refresh")){

				fragment_liveTrend = new SelectionLiveTrendFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("event_id", game.getEvent_id());
				bundle.putString("score", game.getHome_score() + "-" + game.getAway_score());
				bundle.putInt("home_id", game.getHome_id());
				bundle.putInt("away_id", game.getAway_id());
				bundle.putString("date", game.getDate());
				bundle.putString("event_venue", game.getEvent_venue());
				bundle.putString("referee_name", game.getReferee_name());
				bundle.putString("referee_cn_name", game.getReferee_cn_name());
				bundle.putString("event_spectators", game.getEvent_spectators());
				fragment_liveTrend.setArguments(bundle);
				fragmentTransaction.add(R.id.selection_detail_layout_detail, fragment_liveTrend, "fragment_liveTrend");

				// Nothing is committed once the activity is finishing. commitAllowingStateLoss
				// lets the commit run from a handler message that arrives after state has been
				// saved.
				if(!this.isFinishing()){
					fragmentTransaction.commitAllowingStateLoss();
					flag_refresh = "";
					setbtn_live();
				}

			}else{

				// Without a forced refresh, the fragment is created only the first time this tab
				// is needed and is shown on later visits.
				if(fragment_liveTrend==null){
					fragment_liveTrend = new SelectionLiveTrendFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("event_id", game.getEvent_id());
					bundle.putString("score", game.getHome_score() + "-" + game.getAway_score());
					bundle.putInt("home_id", game.getHome_id());
					bundle.putInt("away_id", game.getAway_id());
					bundle.putString("date", game.getDate());
					bundle.putString("event_venue", game.getEvent_venue());
					bundle.putString("referee_name", game.getReferee_name());
					bundle.putString("referee_cn_name", game.getReferee_cn_name());
					bundle.putString("event_spectators", game.getEvent_spectators());
					fragment_liveTrend.setArguments(bundle);
					fragmentTransaction.add(R.id.selection_detail_layout_detail, fragment_liveTrend, "fragment_liveTrend");

					if(!this.isFinishing()){
						fragmentTransaction.commitAllowingStateLoss();
						flag_refresh = "";
						setbtn_live();
					}

				}else{
					// Reuses the fragment as it is; its arguments keep the values from when it was
					// built.
					fragmentTransaction.show(fragment_liveTrend);
					if(!this.isFinishing()){
						fragmentTransaction.commitAllowingStateLoss();
						flag_refresh = "";
						setbtn_live();
					}

				}

			}

		}else{//比赛中：直播中、结束

			// Same hide, then add or show, for matches that have started or finished, with a
			// single commit at the end.
			fragmentTransaction = fragmentManager.beginTransaction();
			hideFragments(fragmentTransaction);

			// The live-end fragment gets the status type instead of team ids, so a match that
			// moves on to finished is only reflected after a forced refresh builds a new fragment.
			if(flag_refresh.equals("refresh")){

				fragment_liveEnd = new SelectionLiveEndFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("event_id", game.getEvent_id());
				bundle.putString("score", game.getHome_score() + "-" +game.getAway_score());
				bundle.putString("date", game.getDate());
				bundle.putString("status_type", game.getStatus_type());
				bundle.putString("event_venue", game.getEvent_venue());
				bundle.putString("referee_name", game.getReferee_name());
				bundle.putString("referee_cn_name", game.getReferee_cn_name());
				bundle.putString("event_spectators", game.getEvent_spectators());
				fragment_liveEnd.setArguments(bundle);
				fragmentTransaction.add(R.id.selection_detail_layout_detail, fragment_liveEnd, "fragment_liveEnd");

			}else{

				// Created on first use; later visits only show it again.
				if(fragment_liveEnd==null){
					fragment_liveEnd = new SelectionLiveEndFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("event_id", game.getEvent_id());
					bundle.putString("score", game.getHome_score() + "-" +game.getAway_score());
					bundle.putString("date", game.getDate());
					bundle.putString("status_type", game.getStatus_type());
					bundle.putString("event_venue", game.getEvent_venue());
					bundle.putString("referee_name", game.getReferee_name());
					bundle.putString("referee_cn_name", game.getReferee_cn_name());
					bundle.putString("event_spectators", game.getEvent_spectators());
					fragment_liveEnd.setArguments(bundle);
					fragmentTransaction.add(R.id.selection_detail_layout_detail, fragment_liveEnd, "fragment_liveEnd");
				}else{
					fragmentTransaction.show(fragment_liveEnd);
				}

			}

			// A successful commit clears the refresh flag and updates the live button, just like
			// the not-started branch.
			if(!this.isFinishing()){
				fragmentTransaction.commitAllowingStateLoss();
				flag_refresh = "";
				setbtn_live();
			}

		}
	}
	/**
	 * 评论流程中插入fragment
	 */
	public void getCommentData(){
		// Comment tab: the fragment only needs the event id. The same create-or-show rules as the
		// live tab apply, and flag_refresh forces a new instance.
		fragmentTransaction = fragmentManager.beginTransaction();
		hideFragments(fragmentTransaction);

		// A forced refresh adds a new comment fragment on top of the hidden old one.
		if(flag_refresh.equals("refresh")){

			fragment_comment = new SelectionCommentFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("event_id", game.getEvent_id());
			fragment_comment.setArguments(bundle);
			fragmentTransaction.add(R.id.selection_detail_layout_detail, fragment_comment, "fragment_comment");

		}else{

			// Built once for the event and reused on later tab switches.
			if(fragment_comment==null){
				fragment_comment = new SelectionCommentFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("event_id", game.getEvent_id());
				fragment_comment.setArguments(bundle);
				fragmentTransaction.add(R.id.selection_detail_layout_detail, fragment_comment, "fragment_comment");
			}else{
				fragmentTransaction.show(fragment_comment);
			}

		}

		// Committing also clears flag_refresh, so after a forced refresh only the first tab shown
		// gets a new fragment; tabs opened later reuse their old ones.
		if(!this.isFinishing()){
			fragmentTransaction.commitAllowingStateLoss();
			flag_refresh = "";
			setbtn_live();
		}

	}
	/**
	 * 数据统计流程中插入fragment
	 */
	public void getStatisticsData(){
		// Statistics tab: the same create-or-show flow as the comment tab, with only the event id
		// passed.
		fragmentTransaction = fragmentManager.beginTransaction();
		hideFragments(fragmentTransaction);

		if(flag_refresh.equals("refresh")){

			fragment_statistics = new SelectionStatisticsFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("event_id", game.getEvent_id());
			fragment_statistics.setArguments(bundle);
			fragmentTransaction.add(R.id.selection_detail_layout_detail, fragment_statistics, "fragment_statistics");

		}else{

			if(fragment_statistics==null){
				fragment_statistics = new SelectionStatisticsFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("event_id", game.getEvent_id());
				fragment_statistics.setArguments(bundle);
				fragmentTransaction.add(R.id.selection_detail_layout_detail, fragment_statistics, "fragment_statistics");
			}else{
				fragmentTransaction.show(fragment_statistics);
			}

		}

		if(!this.isFinishing()){
			fragmentTransaction.commitAllowingStateLoss();
			flag_refresh = "";
			setbtn_live();
		}
	}
	/**
	 * 状态流程中插入fragment
	 */
	public void getStateData(){
		// State tab: the same create-or-show flow, passing the event id, both team ids, the start
		// date and both home and away names.
		fragmentTransaction = fragmentManager.beginTransaction();
		hideFragments(fragmentTransaction);

		if(flag_refresh.equals("refresh")){

			// Team ids go under the keys "team_home" and "team_away" here, unlike the "home_id"
			// and "away_id" keys the live tab uses.
			fragment_state = new SelectionStateFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("event_id", game.getEvent_id());
			bundle.putInt("team_home", game.getHome_id());
			bundle.putInt("team_away", game.getAway_id());
			bundle.putString("start_date", game.getTeam_start_data());
			bundle.putString("home_name", game.getHome_name());
			bundle.putString("away_name", game.getAway_name());
			fragment_state.setArguments(bundle);
			fragmentTransaction.add(R.id.selection_detail_layout_detail, fragment_state, "fragment_state");

		}else{
			if(fragment_state==null){
				fragment_state = new SelectionStateFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("event_id", game.getEvent_id());
				bundle.putInt("team_home", game.getHome_id());
				bundle.putInt("team_away", game.getAway_id());
				bundle.putString("start_date", game.getTeam_start_data());
				bundle.putString("home_name", game.getHome_name());
				bundle.putString("away_name", game.getAway_name());
				fragment_state.setArguments(bundle);
				fragmentTransaction.add(R.id.selection_detail_layout_detail, fragment_state, "fragment_state");
			}else{
				fragmentTransaction.show(fragment_state);
			}

		}

		if(!this.isFinishing()){
			fragmentTransaction.commitAllowingStateLoss();
			flag_refresh = "";
			setbtn_live();
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		//隐藏键盘
		imm=(InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Every click first closes the soft keyboard, using the clicked view's window token.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 

		// Dispatches on view id; each tab case sets flag_bottom, recolours the four tab controls
		// and calls that tab's loader, just as setMatchInfo does after a fetch.
		switch (view.getId()) {
		case R.id.selection_detail_btn_return:
			// Auto-refresh is stopped before finishing so no refresh tick reaches this activity
			// while it closes.
			stopUpdate();
			finish();
			// The exit animation follows the entry path: the slide-down entries get a slide-down
			// exit, and all others slide out to the right.
			if(flag_intent.equals("history") || flag_intent.equals("task") || flag_intent.equals("teamfixtures")){
				this.overridePendingTransition(R.anim.translate_no, R.anim.translate_out_down);
			}else{
				this.overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
			}
			break;
		case R.id.selection_detail_btn_refresh:
			// The fetch is started before flag_refresh is set, yet the reply is handled through
			// getHandler on the main thread, which runs only after this click handler returns, so
			// setMatchInfo always sees "refresh".
			btn_refresh.startAnimation(anim);
			getMatchInfoData();

			flag_refresh = "refresh";
			break;
		case R.id.selection_detail_btn_addcheck:
			// Without a stored auth token, following and sharing to a post both open the login
			// prompt instead.
			if(sharedPreferences.getString("auth", "").equals("")){
				getDialog();
			}else{
				// Request code 1 is matched in onActivityResult, together with result code 2, to
				// take back the new follow settings.
				intent.setClass(SelectionDtailActivity.this, AddCheckActivity.class);
				intent.putExtra("event_id", game.getEvent_id());

				intent.putExtra("result", result);
				intent.putExtra("prematch", prematch);
				intent.putExtra("goal", goal);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.selection_detail_btn_live:
			// Opens the broadcast list with the current livecast entries and match status; the
			// button is clickable only when setbtn_live found entries.
			intent.setClass(SelectionDtailActivity.this, LiveTeamActivity.class);
			intent.putExtra("status_type", game.getStatus_type());
			intent.putParcelableArrayListExtra("livecast", game.getList_livecast());
			startActivity(intent);
			break;
		case R.id.selection_detail_btn_imgA:
			// Both logo buttons open the player screen with the same extras except flag, 1 for
			// home and 2 for away; team names are read from the header text, so the name-or-team
			// fallback is kept.
			intent.setClass(SelectionDtailActivity.this, EventPlayersActivity.class);
			intent.putExtra("event_id", game.getEvent_id());
			intent.putExtra("home_name", txt_teamA.getText().toString());
			intent.putExtra("away_name", txt_teamB.getText().toString());
			intent.putExtra("home_id", game.getHome_id());
			intent.putExtra("away_id", game.getAway_id());
			intent.putExtra("flag", 1);//主场
			startActivity(intent);
			overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			break;
		case R.id.selection_detail_btn_imgB:
			intent.setClass(SelectionDtailActivity.this, EventPlayersActivity.class);
			intent.putExtra("event_id", game.getEvent_id());
			intent.putExtra("home_name", txt_teamA.getText().toString());
			intent.putExtra("away_name", txt_teamB.getText().toString());
			intent.putExtra("home_id", game.getHome_id());
			intent.putExtra("away_id", game.getAway_id());
			intent.putExtra("flag", 2);//客场
			startActivity(intent);
			break;
		case R.id.selection_detail_btn_support_a:
			// The displayed count after voting is the locally known count plus one, not a number
			// from the server; VoteThread starts its request straight away in its constructor.
			new VoteThread(game.getHome_vote_id(),"home",SelectionDtailActivity.this,game.getHome_vote()+1);
			btn_supportA.startAnimation(animation);
			// Both vote buttons are disabled after one vote, and nothing in this class makes them
			// clickable again.
			btn_supportA.setClickable(false);
			btn_supportB.setClickable(false);
			break;
		case R.id.selection_detail_btn_support_b:
			new VoteThread(game.getAway_vote_id(),"away",SelectionDtailActivity.this,game.getAway_vote()+1);
			btn_supportB.startAnimation(animation);
			btn_supportA.setClickable(false);
			btn_supportB.setClickable(false);
			break;
		case R.id.selection_detail_btn_line:
			// The four tab cases repeat the colour scheme of the block at the end of setMatchInfo,
			// and flag_bottom is stored so the next refresh keeps the same tab.
			flag_bottom = 0;
			btn_line.setBackgroundColor(this.getResources().getColor(R.color.green));
			btn_comment.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));
			layout_statistics.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));
			btn_state.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));

			btn_line.setTextColor(this.getResources().getColor(R.color.black));
			btn_comment.setTextColor(this.getResources().getColor(R.color.green));
			txt_statistics.setTextColor(this.getResources().getColor(R.color.green));
			btn_state.setTextColor(this.getResources().getColor(R.color.green));

			getLiveLineData();

			break;
		case R.id.selection_detail_btn_comment:
			flag_bottom = 1;
			btn_line.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));
			btn_comment.setBackgroundColor(this.getResources().getColor(R.color.green));
			layout_statistics.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));
			btn_state.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));

			btn_line.setTextColor(this.getResources().getColor(R.color.green));
			btn_comment.setTextColor(this.getResources().getColor(R.color.black));
			txt_statistics.setTextColor(this.getResources().getColor(R.color.green));
			btn_state.setTextColor(this.getResources().getColor(R.color.green));

			getCommentData();

			break;
		case R.id.selection_detail_layout_statistics:
			flag_bottom = 2;
			btn_line.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));
			btn_comment.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));
			layout_statistics.setBackgroundColor(this.getResources().getColor(R.color.green));
			btn_state.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));

			btn_line.setTextColor(this.getResources().getColor(R.color.green));
			btn_comment.setTextColor(this.getResources().getColor(R.color.green));
			txt_statistics.setTextColor(this.getResources().getColor(R.color.black));
			btn_state.setTextColor(this.getResources().getColor(R.color.green));

			getStatisticsData();

			break;
		case R.id.selection_detail_btn_state:
			flag_bottom = 3;
			btn_line.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));
			btn_comment.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));
			layout_statistics.setBackgroundColor(this.getResources().getColor(R.color.listview_item_transparent));
			btn_state.setBackgroundColor(this.getResources().getColor(R.color.green));

			btn_line.setTextColor(this.getResources().getColor(R.color.green));
			btn_comment.setTextColor(this.getResources().getColor(R.color.green));
			txt_statistics.setTextColor(this.getResources().getColor(R.color.green));
			btn_state.setTextColor(this.getResources().getColor(R.color.black));

			getStateData();

			break;
		case R.id.selection_detail_btn_share_to_publish:

			if(sharedPreferences.getString("auth", "").equals("")){
				getDialog();
			}else{
				// Shares the match into a user post: status_type "1" and the event id as objid,
				// plus a team line, league name and kick-off text built below.
				intent.setClass(SelectionDtailActivity.this, ShareToPublishActivity.class);
				intent.putExtra("status_type", "1");
				intent.putExtra("objid", game.getEvent_id() + "");

				// Builds "home - away" using display names when they are usable and team fields
				// otherwise; if neither home value is usable, the " - " separator is left out too.
				StringBuilder builder = new StringBuilder();
				String away_name = game.getAway_name();
				String away_team = game.getAway_team();
				String home_name = game.getHome_name();
				String home_team = game.getHome_team();
				if(home_name!=null && !home_name.equals("null") && !home_name.equals("")){
					builder.append(home_name + " - ");
				}else if(home_team!=null && !home_team.equals("null") && !home_team.equals("")){
					builder.append(home_team + " - ");
				}
				if(away_name!=null && !away_name.equals("null") && !away_name.equals("")){
					builder.append(away_name);
				}else if(away_team!=null && !away_team.equals("null") && !away_team.equals("")){
					builder.append(away_team);
				}

				intent.putExtra("match_team", builder.toString());

				String match = game.getLeague_name();
				// The league name goes through Constants.getCnMatch with the application context
				// before being passed on.
				String match_name = Constants.getCnMatch(match, app);

				intent.putExtra("match_name", match_name);

				StringBuilder date = new StringBuilder();
				// The kick-off text is the converted date's characters 0–9, a space, the weekday
				// from Constants.getWeakDay, a space, then characters 11–15. If conversion throws
				// ParseException, whatever was already appended is sent.
				try {
					String strdate = Constants.Util_LocalTimeToGMT(game.getDate());
					date.append(strdate.substring(0, 10) + " ");
					date.append(Constants.getWeakDay(strdate) + " ");
					date.append(strdate.substring(11, 16));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				intent.putExtra("match_date",date.toString());
				startActivity(intent);
			}

			break;
		case R.id.selection_detail_btn_share:
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			
			// Finished matches share "home score away"; other matches share "home - away" without
			// the score. Both add the kick-off time and a match page address ending in the event
			// id.
			if(game.getStatus_type().equals("finished")){
				try {
					// On ParseException share_str keeps its previous value, so the text from an
					// earlier share, or "", is what gets sent.
					share_str = txt_teamA.getText().toString().trim() + " " + txt_score.getText().toString().trim() + " " + txt_teamB.getText().toString().trim() + "\n"
							+ "开球时间：" + Constants.Util_LocalTimeToGMT(game.getDate()) + "\n" + "http://m.matchshare.example/match.html?mid=" + game.getEvent_id();
				} catch (ParseException e) {
					e.printStackTrace();
				}	
			}else{
				try {
					share_str = txt_teamA.getText().toString().trim() + " - " + txt_teamB.getText().toString().trim() + "\n"
							+ "开球时间：" + Constants.Util_LocalTimeToGMT(game.getDate()) + "\n" + "http://m.matchshare.example/match.html?mid=" + game.getEvent_id();
				} catch (ParseException e) {
					e.printStackTrace();
				}	
			}

			sendIntent.putExtra(Intent.EXTRA_TEXT,share_str);
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, app.getResources().getText(R.string.send_to)));
			break;
		default:
			break;
		}

	}
	/**
	 * Handles the reply from AddCheckActivity: request 1 with result code 2 stores the returned
	 * follow settings and shows the followed icon, whatever the status extra holds.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 1 && resultCode == 2) {
			if (intent.getStringExtra("status").equals("ok")) {

			}
			btn_addcheck.setClickable(true);
			// Each value falls back to 0 when the result intent does not include it.
			prematch = intent.getIntExtra("prematch", 0);
			goal = intent.getIntExtra("goal", 0);
			result = intent.getIntExtra("result", 0);
			if(Build.VERSION.SDK_INT>=16){
				btn_addcheck.setBackground(this.getResources().getDrawable(R.drawable.navbtncheck022x));
			}else{
				btn_addcheck.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.navbtncheck022x));
			}

		}
	}

	/**
	 * Main-thread dispatcher for every worker thread and timer in this activity; each message code
	 * below maps to one producer.
	 */
	@SuppressLint("HandlerLeak") 
	public Handler getHandler = new Handler(){

		public void handleMessage(Message msg) {

			// Codes: -1 a failed request, 1 a match-info reply, 2 a checkevent reply, 3 an
			// auto-refresh tick, 4 a one-second clock tick.
			switch(msg.what){
			case -1://请求失败
				// Both failed requests (match info and checkevent) share this single toast.
				Constants.getToast(SelectionDtailActivity.this, getResources().getString(R.string.faild), Toast.LENGTH_LONG);
				break;

			case 1://MatchInfo
				// msg.obj holds the raw JSON string set by the worker thread in getMatchInfoData.
				setMatchInfo(msg.obj.toString());
				break;

			case 2://checkevent
				setCheckEvent(msg.obj.toString());
				break;

			case 3://自动刷新数据
				// Auto-refresh replays the spin animation and fetches again without setting
				// flag_refresh, so existing tab fragments are reused and not rebuilt.
				btn_refresh.startAnimation(anim);
				getMatchInfoData();

				break;

			case 4://重新计时
				// Rebuilds the clock text from the phase timestamps on each tick: the first half
				// counts from GameStarted and the second from SecondHalfStarted. In any other
				// phase the text is left as it is.
				try {
					// The same timestamp tests as in setGameData, so the clock writes only while
					// that method keeps the timer running.
					if(!game.getGameStarted().equals("null") && game.getFirstHalfEnded().equals("null")){//上半场
						txt_situation.setText(Constants.getInprogressTime(Constants.Util_LocalTimeToGMT(game.getGameStarted())));
					}else if(!game.getSecondHalfStarted().equals("null") && game.getGameEnded().equals("null")
							&& game.getSecondHalfEnded().equals("null")){//下半场
						txt_situation.setText(Constants.getInprogressSecondTime(Constants.Util_LocalTimeToGMT(game.getSecondHalfStarted())));
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}//比赛中显示经过时间
				break;

			default:
				break;
			}

		}

	};
	/**
	 * fragment管理
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {

		// Hides every tab fragment that has been created, in the caller's transaction; the caller
		// then adds or shows exactly one and commits.
		if (fragment_liveEnd != null) {
			transaction.hide(fragment_liveEnd);
		}
		if (fragment_liveTrend != null) {
			transaction.hide(fragment_liveTrend);
		}
		if (fragment_statistics != null) {
			transaction.hide(fragment_statistics);
		}
		if (fragment_state != null) {
			transaction.hide(fragment_state);
		}
		if (fragment_comment != null) {
			transaction.hide(fragment_comment);
		}

	}

	/**
	 * 未登录时弹出登录提示
	 */
	@SuppressWarnings("deprecation")
	public void getDialog(){
		// Login prompt for actions that need an auth token; it cannot be dismissed by tapping
		// outside, so the user has to choose one of the two buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(SelectionDtailActivity.this);
		builder.setMessage(getResources().getString(R.string.please_login));//设置提示信息
		builder.setTitle(getResources().getString(R.string.attention));
		builder.setCancelable(false);
		builder.setIcon(null);
		// The positive button opens the login screen with a slide-up animation; this screen stays
		// beneath it.
		builder.setPositiveButton(getResources().getString(R.string.login_btn_login), new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();	
				Intent intent = new Intent();
				intent.setClass(SelectionDtailActivity.this, LoginActivity.class); 
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_up, R.anim.translate_no);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancle), new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Called after each tab commit. With at least one livecast entry the live button is enabled,
	 * with icon 04 during play and icon 03 before kickoff or after the end; any other status
	 * leaves the button as it was. With none it is disabled and shows icon 02.
	 */
	public void setbtn_live(){

		if(Build.VERSION.SDK_INT >= 16){
			// A non-empty livecast list is what turns on the button that leads to
			// LiveTeamActivity.
			if(game.getList_livecast().size()>0){//有直播
				if(game.getStatus_type().equals("inprogress")){//比赛中

					btn_live.setClickable(true);
					btn_live.setBackground(this.getResources().getDrawable(R.drawable.navbtntv042x));

				}else if(game.getStatus_type().equals("notstarted")){//未开赛

					btn_live.setClickable(true);
					btn_live.setBackground(this.getResources().getDrawable(R.drawable.navbtntv032x));

				}else if(game.getStatus_type().equals("finished")){//已结束

					btn_live.setClickable(true);
					btn_live.setBackground(this.getResources().getDrawable(R.drawable.navbtntv032x));

				}

			}else{//无直播

				// An empty list disables the button that setGameData had already made unclickable.
				btn_live.setClickable(false);
				btn_live.setBackground(this.getResources().getDrawable(R.drawable.navbtntv022x));

			}

		}else{

			if(game.getList_livecast().size()>0){//有直播
				if(game.getStatus_type().equals("inprogress")){//比赛中

					btn_live.setClickable(true);
					btn_live.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.navbtntv042x));

				}else if(game.getStatus_type().equals("notstarted")){//未开赛

					btn_live.setClickable(true);
					btn_live.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.navbtntv032x));

				}else if(game.getStatus_type().equals("finished")){//已结束

					btn_live.setClickable(true);
					btn_live.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.navbtntv032x));

				}

			}else{//无直播

				btn_live.setClickable(false);	
				btn_live.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.navbtntv022x));

			}

		}

	}

	/**
	 * A touch on the activity's own surface closes the keyboard when some view has focus and
	 * returns the result of that call as the consumed flag; otherwise normal touch handling runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		imm=(InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
		if(imm != null&& getCurrentFocus()!=null){
			return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return super.onTouchEvent(event);

	}
	/**
	 * Creates the spinner dialog on first use and on later calls only changes its message; it is
	 * configured here but not shown.
	 */
	private void setProgressDialog(String message) {
		if (progressDialog==null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	/**
	 * 投票
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public class VoteThread{
		/**
		 * Vote request helper that is not itself a Thread: each constructor stores its arguments
		 * and immediately starts a worker thread, and the inner handler updates the matching
		 * button on the main thread.
		 */
		int vote_id;
		String flag = "";
		Context context;
		int vote_count;
		/**
		 * Stored only by the six-argument constructor; this class does not read it or position
		 * afterwards.
		 */
		List<Game> list;
		int position ;
		/**
		 * Created on the main thread together with the VoteThread, so its messages are handled
		 * there; only a successful reply (what 1) changes the UI.
		 */
		@SuppressLint("NewApi") 
		public Handler han = new Handler(){
			public void handleMessage(Message msg) {
				// "home" marks btn_supportA and "away" marks btn_supportB: the highlighted arrow
				// drawable goes on top, the count set at construction is shown, and the text turns
				// yellow. A failed request (-1) changes nothing.
				if(msg.what==1){
					if(flag.equals("home")){
						btn_supportA.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.upbtn01_hl), null, null);

						btn_supportA.setText(vote_count + "");
						btn_supportA.setTextColor(context.getResources().getColor(R.color.yellow));

					}else if(flag.equals("away")){
						btn_supportB.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.upbtn02_hl), null, null);

						btn_supportB.setText(vote_count + "");
						btn_supportB.setTextColor(context.getResources().getColor(R.color.yellow));

					}

				}
			};
		};
		/**
		 * Used by onClick: the vote request starts as soon as the object exists, so the caller
		 * needs no reference to it.
		 */
		public VoteThread(int vote_id,String flag,Context context,int vote_count){
			this.vote_id = vote_id;
			this.flag = flag;
			this.context = context;
			this.vote_count = vote_count;
			setVoteData();
		}
		/**
		 * Same as the four-argument constructor but also keeps a Game list and index.
		 */
		public VoteThread(int vote_id,String flag,Context context,int vote_count,List<Game> l,int p){
			this.vote_id = vote_id;
			this.flag = flag;
			this.context = context;
			this.vote_count = vote_count;
			this.list = l;
			this.position = p;
			setVoteData();
		}
		/**
		 * Posts the vote id on a worker thread and reports back to han with what 1 for any
		 * non-null reply, or -1 when the request fails.
		 */
		public void setVoteData(){
			Thread thread = new Thread(){
				public void run() {
					super.run();
					Map<String,String> params = new HashMap<String, String>();
					// Only the vote id is sent; the home or away side and the displayed count stay
					// local.
					params.put("vote_id", vote_id + "");

					HttpHelper http = new HttpHelper();
					String resultJson = http.connectPost("http://api.scoreapp.example/api/v2/vote/", params);
					Message msg = new Message();
					// A null reply means the request failed, and han ignores code -1, so the
					// button keeps its pre-vote look while staying disabled.
					if(resultJson==null){
						msg.what = -1;
					}else{
						msg.what = 1;
						msg.obj = resultJson;
					}
					han.sendMessage(msg);
				};
			};
			thread.start();
		}

	}

}
