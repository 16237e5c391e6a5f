/*
 * Shows one match's guess screen (team logos, two score wheels, a comment box, league and
 * recent-form statistics, past meetings) and posts the user's score guess, optionally with a Sina
 * Weibo share. onCreate reads the match ids from the intent, binds views in initView and starts
 * the quiz check. Each request runs on its own thread and passes its raw text to guessdHandler
 * under a code. The handler calls the matching set* method on the main thread, and some codes
 * start the next request: the check (3) leads to team info (1), a share (4) leads to the guess
 * post (2). flag_sina holds the sharing choice, mirrored in the "sina" preference.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.HeadtoHeadListViewAdapter;
import com.selvedor.kanqiula.bean.Headtohead;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.weibo.AccessTokenKeeper;
import com.selvedor.kanqiula.wheel.widget.NumericWheelAdapter;
import com.selvedor.kanqiula.wheel.widget.WheelView;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * These two annotations let the setBackground calls compile without lint errors against older
 * minimum levels. Each of those calls is still guarded at run time by a Build.VERSION.SDK_INT >=
 * 16 test, with setBackgroundDrawable used on earlier releases.
 */
@SuppressLint("NewApi")
@TargetApi(16)
public class GuessActivity extends BaseActivity {
	/**
	 * Home-score picker. setcheckEvent restores "team_home" into it and getAddGuessData sends its
	 * current item as "team_home", so the wheel index is the number of home goals.
	 */
	private WheelView wheelView_teamA = null;
	/**
	 * Away-score picker, paired with "team_away" in both the restore in setcheckEvent and the post
	 * in getAddGuessData.
	 */
	private WheelView wheelView_teamB = null;
	/**
	 * Touched only when a stored guess is found: setcheckEvent greys its text at the same time as
	 * it locks the wheels and the comment box.
	 */
	private TextView guess_txt_140 = null;
	/**
	 * Submit button. setcheckEvent relabels it and makes it unclickable once the check response
	 * shows an existing guess, which blocks a second submission through btn_onClick.
	 */
	private Button guess_btn_complet = null;
	/**
	 * Sharing toggle. Its background swaps between btnshare012x (off) and btnshare01hl2x (on), and
	 * every place that changes flag_sina also swaps this drawable so the two stay in step.
	 */
	private Button guess_btn_weibo = null;
	/**
	 * Comment text sent as "content" with the guess; disabled when a previous guess is shown.
	 */
	private EditText edit_say = null;
	/**
	 * Application object cast in onCreate; used here only for string resources when building the
	 * spinner message and the result dialogs.
	 */
	private AppContext appContext = null;
	private ImageView guess_img_teamA;
	private ImageView guess_img_teamB;
	/**
	 * Recent-form panel filled by setLastmatchData. Each team has a name, a rank line and six
	 * badge images; result entry 0 is drawn into the _six badge and entry 5 into the _one badge.
	 */
	private RelativeLayout guess_lastmatch_layout = null;
	private TextView guess_lastmatch_txt_home_name = null;
	private TextView guess_lastmatch_txt_home_rank = null;
	private ImageView guess_lastmatch_img_home_rank_one = null;
	private ImageView guess_lastmatch_img_home_rank_two = null;
	private ImageView guess_lastmatch_img_home_rank_three = null;
	private ImageView guess_lastmatch_img_home_rank_four = null;
	private ImageView guess_lastmatch_img_home_rank_five = null;
	private ImageView guess_lastmatch_img_home_rank_six = null;
	private TextView guess_lastmatch_txt_away_name = null;
	private TextView guess_lastmatch_txt_away_rank = null;
	private ImageView guess_lastmatch_img_away_rank_one = null;
	private ImageView guess_lastmatch_img_away_rank_two = null;
	private ImageView guess_lastmatch_img_away_rank_three = null;
	private ImageView guess_lastmatch_img_away_rank_four = null;
	private ImageView guess_lastmatch_img_away_rank_five = null;
	private ImageView guess_lastmatch_img_away_rank_six = null;
	/**
	 * League-table panel. For each team it holds points, wins, draws, defeats, goals for and goals
	 * against, each split into home and away games. It is hidden when the response's
	 * "tournamentscore" is a JSON null.
	 */
	private LinearLayout guess_tournamentscore_layout = null;
	private TextView guess_tournamentscore_home_txt_pointsaway = null;
	private TextView guess_tournamentscore_home_txt_pointshome = null;
	private TextView guess_tournamentscore_away_txt_pointsaway = null;
	private TextView guess_tournamentscore_away_txt_pointshome = null;
	private TextView guess_tournamentscore_home_txt_winsaway = null;
	private TextView guess_tournamentscore_home_txt_drawsaway = null;
	private TextView guess_tournamentscore_home_txt_defeitsaway = null;
	private TextView guess_tournamentscore_home_txt_winshome = null;
	private TextView guess_tournamentscore_home_txt_drawshome = null;
	private TextView guess_tournamentscore_home_txt_defeitshome = null;
	private TextView guess_tournamentscore_away_txt_winsaway = null;
	private TextView guess_tournamentscore_away_txt_drawsaway = null;
	private TextView guess_tournamentscore_away_txt_defeitsaway = null;
	private TextView guess_tournamentscore_away_txt_winshome = null;
	private TextView guess_tournamentscore_away_txt_drawshome = null;
	private TextView guess_tournamentscore_away_txt_defeitshome = null;
	private TextView guess_tournamentscore_home_txt_goalsforaway = null;
	private TextView guess_tournamentscore_home_txt_goalsagainstaway = null;
	private TextView guess_tournamentscore_home_txt_goalsforhome = null;
	private TextView guess_tournamentscore_home_txt_goalsagainsthome = null;
	private TextView guess_tournamentscore_away_txt_goalsforaway = null;
	private TextView guess_tournamentscore_away_txt_goalsagainstaway = null;
	private TextView guess_tournamentscore_away_txt_goalsforhome = null;
	private TextView guess_tournamentscore_away_txt_goalsagainsthome = null;
	/**
	 * Same grid as the league table, fed from the "lastscore" object's _l6 keys by
	 * setLastscoreData and hidden the same way when that object is null.
	 */
	private LinearLayout guess_lastscore_layout = null;
	private TextView guess_lastscore_home_txt_pointsaway_l6 = null;
	private TextView guess_lastscore_home_txt_pointshome_l6 = null;
	private TextView guess_lastscore_away_txt_pointsaway_l6 = null;
	private TextView guess_lastscore_away_txt_pointshome_l6 = null;
	private TextView guess_lastscore_home_txt_winsaway_l6 = null;
	private TextView guess_lastscore_home_txt_drawsaway_l6 = null;
	private TextView guess_lastscore_home_txt_defeitsaway_l6 = null;
	private TextView guess_lastscore_home_txt_winshome_l6 = null;
	private TextView guess_lastscore_home_txt_drawshome_l6 = null;
	private TextView guess_lastscore_home_txt_defeitshome_l6 = null;
	private TextView guess_lastscore_away_txt_winsaway_l6 = null;
	private TextView guess_lastscore_away_txt_drawsaway_l6 = null;
	private TextView guess_lastscore_away_txt_defeitsaway_l6 = null;
	private TextView guess_lastscore_away_txt_winshome_l6 = null;
	private TextView guess_lastscore_away_txt_drawshome_l6 = null;
	private TextView guess_lastscore_away_txt_defeitshome_l6 = null;
	private TextView guess_lastscore_home_txt_goalsforaway_l6 = null;
	private TextView guess_lastscore_home_txt_goalsagainstaway_l6 = null;
	private TextView guess_lastscore_home_txt_goalsforhome_l6 = null;
	private TextView guess_lastscore_home_txt_goalsagainsthome_l6 = null;
	private TextView guess_lastscore_away_txt_goalsforaway_l6 = null;
	private TextView guess_lastscore_away_txt_goalsagainstaway_l6 = null;
	private TextView guess_lastscore_away_txt_goalsforhome_l6 = null;
	private TextView guess_lastscore_away_txt_goalsagainsthome_l6 = null;
	/**
	 * Outer scroller for the whole form. The wheel touch listeners in initView stop it from taking
	 * over vertical drags while a wheel is being turned.
	 */
	private ScrollView guess_scrollview;
	/**
	 * Backing list for the head-to-head rows. It is handed to adapter_headtohead in initView, and
	 * setHeadtoheadData clears and refills this same instance before notifying that adapter.
	 */
	private List<Headtohead> list_headtohead = new ArrayList<Headtohead>();
	private ListView listview_headtohead;
	/**
	 * Container for the past-meetings list; shown or hidden together with guess_headtohead_txt
	 * depending on whether the "headtohead" array has any entries.
	 */
	private LinearLayout guess_headtohead_layout;
	private HeadtoHeadListViewAdapter adapter_headtohead;
	/**
	 * The private "kanqiula" preferences. "auth" is read and sent with every request,
	 * "flag_screen" controls keep-screen-on in onResume, and "sina" is read in initView and
	 * written whenever sharing is switched.
	 */
	private SharedPreferences sharedPreferences;
	private TextView guess_headtohead_txt = null;
	/**
	 * Team names from the team-info response, set in setGuessData. setLastmatchData shows
	 * home_name/away_name unless null, empty or the text "null", falling back to
	 * home_team/away_team, and then matches that shown text against each past match.
	 */
	String home_name, home_team, away_name, away_team;
	/**
	 * Start empty and are filled by setTournamentscoreData. setLastmatchData prints them in the
	 * rank lines, so it has to run after the table is parsed; if the table is null or fails, the
	 * rank lines show "-" or the prefix with an empty rank.
	 */
	String home_rank = "", away_rank = "";

	/**
	 * One spinner shared by the check, team-info and guess requests. setProgressDialog creates it
	 * lazily, handler codes -1, 1 and 2 dismiss it, and onDestroy dismisses and nulls it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Read from the launching intent, 0 when an extra is absent. event_id goes into every quiz
	 * request; home_id and away_id only choose the logo drawables.
	 */
	private int event_id = 0, home_id = 0, away_id = 0;
	/**
	 * Sharing switch: "sina" when on, "" when off. initView loads it from preferences; btn_onClick
	 * and AuthListener.onComplete change it together with the stored value and the button
	 * drawable.
	 */
	private String flag_sina = "";

	// 分享微博
	WeiboAuth.AuthInfo mAuthInfo = null;
	/**
	 * Latest Weibo token. btn_onClick loads it from AccessTokenKeeper to test isSessionValid, and
	 * both login callbacks replace it with the token parsed from the authorization bundle.
	 */
	private Oauth2AccessToken mAccessToken;
	/**
	 * Created on the first weiboLogin call that finds mAuthInfo set, then reused. onActivityResult
	 * passes results to it only while it is non-null.
	 */
	private SsoHandler mSsoHandler;
	/**
	 * Receives login outcomes forwarded by the inline listener in weiboLogin; each forward is
	 * skipped while this field is null.
	 */
	private AuthListener mAuthListener;
	/**
	 * Looked up again in each btn_onClick case and used to hide the soft keyboard before the
	 * button's action runs.
	 */
	InputMethodManager imm;

	/**
	 * Sets up state in a fixed order: the intent ids, preferences and appContext must exist before
	 * initView, which reads "sina" and the team ids, and before getCheckeventData, which builds
	 * the spinner text from appContext and sends "auth" and event_id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guess);
		// Absent extras give 0: the check and team-info requests then go out with event_id "0",
		// and the logo lookup uses the name "t_0_60".
		event_id = getIntent().getIntExtra("event_id", 0);
		home_id = getIntent().getIntExtra("home_id", 0);
		away_id = getIntent().getIntExtra("away_id", 0);
		sharedPreferences = getSharedPreferences("kanqiula",
				Context.MODE_PRIVATE);
		appContext = (AppContext) getApplicationContext();
		// The auth info carries the app key, the redirect URL and the scope list requested at
		// login; weiboLogin only builds the SSO handler when this object is non-null.
		mAuthInfo = new WeiboAuth.AuthInfo(GuessActivity.this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Views are bound before the first request starts, so every handler message finds the
		// fields it writes to already set.
		initView();
		getCheckeventData();
	}

	/**
	 * Reapplies keep-screen-on on every resume, because onPause clears the flag each time and the
	 * preference may have changed while the activity was hidden. MobclickAgent page and session
	 * calls bracket the visible period with those in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GuessActivity");
		MobclickAgent.onResume(this);
		// Only the exact value "screen" turns the flag on; a missing key reads as "" and falls
		// into the clearing branch.
		if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuessActivity");
		MobclickAgent.onPause(this);
		// Clearing the flag here ties keep-screen-on to the time the screen is visible; onResume
		// sets it again if the preference still asks for it.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed is dismissed so its window does
		// not outlive it. Setting the field to null makes the handler's dismiss blocks skip it if
		// a response arrives afterwards.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Back, on its first press and not an auto-repeat, closes the screen with the slide-down exit
	 * animation. The method returns false for every key, including Back, so it never reports an
	 * event as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(0, R.anim.translate_out_down);
		}
		return false;
	}

	/**
	 * Binds every view field, loads the sharing state into flag_sina and the share button,
	 * attaches the head-to-head adapter, configures the two score wheels and their touch hand-off,
	 * and picks both team logos. The set* methods write straight into these fields, so this must
	 * run before any response is handled.
	 */
	public void initView() {
		this.guess_txt_140 = (TextView) findViewById(R.id.guess_txt_140);
		this.guess_btn_complet = (Button) findViewById(R.id.guess_btn_complet);
		this.guess_btn_weibo = (Button) findViewById(R.id.guess_btn_weibo);
		this.guess_img_teamA = (ImageView) findViewById(R.id.guess_img_teamA);
		this.guess_img_teamB = (ImageView) findViewById(R.id.guess_img_teamB);
		this.wheelView_teamA = (WheelView) findViewById(R.id.guess_wheelView_teamA);
		this.wheelView_teamB = (WheelView) findViewById(R.id.guess_wheelView_teamB);
		this.edit_say = (EditText) findViewById(R.id.guess_edit_say);
		this.guess_lastmatch_layout = (RelativeLayout) findViewById(R.id.guess_lastmatch_layout);
		this.guess_lastmatch_txt_home_name = (TextView) findViewById(R.id.guess_lastmatch_txt_home_name);
		this.guess_lastmatch_txt_home_rank = (TextView) findViewById(R.id.guess_lastmatch_txt_home_rank);
		this.guess_lastmatch_img_home_rank_one = (ImageView) findViewById(R.id.guess_lastmatch_img_home_rank_one);
		this.guess_lastmatch_img_home_rank_two = (ImageView) findViewById(R.id.guess_lastmatch_img_home_rank_two);
		this.guess_lastmatch_img_home_rank_three = (ImageView) findViewById(R.id.guess_lastmatch_img_home_rank_three);
		this.guess_lastmatch_img_home_rank_four = (ImageView) findViewById(R.id.guess_lastmatch_img_home_rank_four);
		this.guess_lastmatch_img_home_rank_five = (ImageView) findViewById(R.id.guess_lastmatch_img_home_rank_five);
		this.guess_lastmatch_img_home_rank_six = (ImageView) findViewById(R.id.guess_lastmatch_img_home_rank_six);
		this.guess_lastmatch_txt_away_name = (TextView) findViewById(R.id.guess_lastmatch_txt_away_name);
		this.guess_lastmatch_txt_away_rank = (TextView) findViewById(R.id.guess_lastmatch_txt_away_rank);
		this.guess_lastmatch_img_away_rank_one = (ImageView) findViewById(R.id.guess_lastmatch_img_away_rank_one);
		this.guess_lastmatch_img_away_rank_two = (ImageView) findViewById(R.id.guess_lastmatch_img_away_rank_two);
		this.guess_lastmatch_img_away_rank_three = (ImageView) findViewById(R.id.guess_lastmatch_img_away_rank_three);
		this.guess_lastmatch_img_away_rank_four = (ImageView) findViewById(R.id.guess_lastmatch_img_away_rank_four);
		this.guess_lastmatch_img_away_rank_five = (ImageView) findViewById(R.id.guess_lastmatch_img_away_rank_five);
		this.guess_lastmatch_img_away_rank_six = (ImageView) findViewById(R.id.guess_lastmatch_img_away_rank_six);

		this.guess_tournamentscore_layout = (LinearLayout) findViewById(R.id.guess_tournamentscore_layout);
		this.guess_tournamentscore_home_txt_pointsaway = (TextView) findViewById(R.id.guess_tournamentscore_home_txt_pointsaway);
		this.guess_tournamentscore_home_txt_pointshome = (TextView) findViewById(R.id.guess_tournamentscore_home_txt_pointshome);
		this.guess_tournamentscore_home_txt_winsaway = (TextView) findViewById(R.id.guess_tournamentscore_home_txt_winsaway);
		this.guess_tournamentscore_home_txt_drawsaway = (TextView) findViewById(R.id.guess_tournamentscore_home_txt_drawsaway);
		this.guess_tournamentscore_home_txt_defeitsaway = (TextView) findViewById(R.id.guess_tournamentscore_home_txt_defeitsaway);
		this.guess_tournamentscore_home_txt_winshome = (TextView) findViewById(R.id.guess_tournamentscore_home_txt_winshome);
		this.guess_tournamentscore_home_txt_drawshome = (TextView) findViewById(R.id.guess_tournamentscore_home_txt_drawshome);
		this.guess_tournamentscore_home_txt_defeitshome = (TextView) findViewById(R.id.guess_tournamentscore_home_txt_defeitshome);
		this.guess_tournamentscore_home_txt_goalsforaway = (TextView) findViewById(R.id.guess_tournamentscore_home_txt_goalsforaway);
		this.guess_tournamentscore_home_txt_goalsagainstaway = (TextView) findViewById(R.id.guess_tournamentscore_home_txt_goalsagainstaway);
		this.guess_tournamentscore_home_txt_goalsforhome = (TextView) findViewById(R.id.guess_tournamentscore_home_txt_goalsforhome);
		this.guess_tournamentscore_home_txt_goalsagainsthome = (TextView) findViewById(R.id.guess_tournamentscore_home_txt_goalsagainsthome);
		this.guess_tournamentscore_away_txt_pointsaway = (TextView) findViewById(R.id.guess_tournamentscore_away_txt_pointsaway);
		this.guess_tournamentscore_away_txt_pointshome = (TextView) findViewById(R.id.guess_tournamentscore_away_txt_pointshome);
		this.guess_tournamentscore_away_txt_winsaway = (TextView) findViewById(R.id.guess_tournamentscore_away_txt_winsaway);
		this.guess_tournamentscore_away_txt_drawsaway = (TextView) findViewById(R.id.guess_tournamentscore_away_txt_drawsaway);
		this.guess_tournamentscore_away_txt_defeitsaway = (TextView) findViewById(R.id.guess_tournamentscore_away_txt_defeitsaway);
		this.guess_tournamentscore_away_txt_winshome = (TextView) findViewById(R.id.guess_tournamentscore_away_txt_winshome);
		this.guess_tournamentscore_away_txt_drawshome = (TextView) findViewById(R.id.guess_tournamentscore_away_txt_drawshome);
		this.guess_tournamentscore_away_txt_defeitshome = (TextView) findViewById(R.id.guess_tournamentscore_away_txt_defeitshome);
		this.guess_tournamentscore_away_txt_goalsforaway = (TextView) findViewById(R.id.guess_tournamentscore_away_txt_goalsforaway);
		this.guess_tournamentscore_away_txt_goalsagainstaway = (TextView) findViewById(R.id.guess_tournamentscore_away_txt_goalsagainstaway);
		this.guess_tournamentscore_away_txt_goalsforhome = (TextView) findViewById(R.id.guess_tournamentscore_away_txt_goalsforhome);
		this.guess_tournamentscore_away_txt_goalsagainsthome = (TextView) findViewById(R.id.guess_tournamentscore_away_txt_goalsagainsthome);

		this.guess_lastscore_layout = (LinearLayout) findViewById(R.id.guess_lastscore_layout);
		this.guess_lastscore_home_txt_pointsaway_l6 = (TextView) findViewById(R.id.guess_lastscore_home_txt_pointsaway_l6);
		this.guess_lastscore_home_txt_pointshome_l6 = (TextView) findViewById(R.id.guess_lastscore_home_txt_pointshome_l6);
		this.guess_lastscore_home_txt_winsaway_l6 = (TextView) findViewById(R.id.guess_lastscore_home_txt_winsaway_l6);
		this.guess_lastscore_home_txt_drawsaway_l6 = (TextView) findViewById(R.id.guess_lastscore_home_txt_drawsaway_l6);
		this.guess_lastscore_home_txt_defeitsaway_l6 = (TextView) findViewById(R.id.guess_lastscore_home_txt_defeitsaway_l6);
		this.guess_lastscore_home_txt_winshome_l6 = (TextView) findViewById(R.id.guess_lastscore_home_txt_winshome_l6);
		this.guess_lastscore_home_txt_drawshome_l6 = (TextView) findViewById(R.id.guess_lastscore_home_txt_drawshome_l6);
		this.guess_lastscore_home_txt_defeitshome_l6 = (TextView) findViewById(R.id.guess_lastscore_home_txt_defeitshome_l6);
		this.guess_lastscore_home_txt_goalsforaway_l6 = (TextView) findViewById(R.id.guess_lastscore_home_txt_goalsforaway_l6);
		this.guess_lastscore_home_txt_goalsagainstaway_l6 = (TextView) findViewById(R.id.guess_lastscore_home_txt_goalsagainstaway_l6);
		this.guess_lastscore_home_txt_goalsforhome_l6 = (TextView) findViewById(R.id.guess_lastscore_home_txt_goalsforhome_l6);
		this.guess_lastscore_home_txt_goalsagainsthome_l6 = (TextView) findViewById(R.id.guess_lastscore_home_txt_goalsagainsthome_l6);
		this.guess_lastscore_away_txt_pointsaway_l6 = (TextView) findViewById(R.id.guess_lastscore_away_txt_pointsaway_l6);
		this.guess_lastscore_away_txt_pointshome_l6 = (TextView) findViewById(R.id.guess_lastscore_away_txt_pointshome_l6);
		this.guess_lastscore_away_txt_winsaway_l6 = (TextView) findViewById(R.id.guess_lastscore_away_txt_winsaway_l6);
		this.guess_lastscore_away_txt_drawsaway_l6 = (TextView) findViewById(R.id.guess_lastscore_away_txt_drawsaway_l6);
		this.guess_lastscore_away_txt_defeitsaway_l6 = (TextView) findViewById(R.id.guess_lastscore_away_txt_defeitsaway_l6);
		this.guess_lastscore_away_txt_winshome_l6 = (TextView) findViewById(R.id.guess_lastscore_away_txt_winshome_l6);
		this.guess_lastscore_away_txt_drawshome_l6 = (TextView) findViewById(R.id.guess_lastscore_away_txt_drawshome_l6);
		this.guess_lastscore_away_txt_defeitshome_l6 = (TextView) findViewById(R.id.guess_lastscore_away_txt_defeitshome_l6);
		this.guess_lastscore_away_txt_goalsforaway_l6 = (TextView) findViewById(R.id.guess_lastscore_away_txt_goalsforaway_l6);
		this.guess_lastscore_away_txt_goalsagainstaway_l6 = (TextView) findViewById(R.id.guess_lastscore_away_txt_goalsagainstaway_l6);
		this.guess_lastscore_away_txt_goalsforhome_l6 = (TextView) findViewById(R.id.guess_lastscore_away_txt_goalsforhome_l6);
		this.guess_lastscore_away_txt_goalsagainsthome_l6 = (TextView) findViewById(R.id.guess_lastscore_away_txt_goalsagainsthome_l6);
		this.guess_scrollview = (ScrollView) findViewById(R.id.guess_scrollview);
		// Both branches pick the same drawables; setBackground needs API 16 and
		// setBackgroundDrawable covers older releases. A stored "sina" value other than "" or
		// "sina" matches neither test, leaving the layout's background and flag_sina at its
		// initial "".
		if (Build.VERSION.SDK_INT >= 16) {
			if (sharedPreferences.getString("sina", "").equals("")) {
				guess_btn_weibo.setBackground(getResources().getDrawable(
						R.drawable.btnshare012x));
				flag_sina = "";
			} else if (sharedPreferences.getString("sina", "").equals("sina")) {
				guess_btn_weibo.setBackground(getResources().getDrawable(
						R.drawable.btnshare01hl2x));
				flag_sina = "sina";
			}
		} else {
			if (sharedPreferences.getString("sina", "").equals("")) {
				guess_btn_weibo.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.btnshare012x));
				flag_sina = "";
			} else if (sharedPreferences.getString("sina", "").equals("sina")) {
				guess_btn_weibo.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.btnshare01hl2x));
				flag_sina = "sina";
			}
		}

		this.listview_headtohead = (ListView) findViewById(R.id.guess_headtohead_listview);
		this.guess_headtohead_layout = (LinearLayout) findViewById(R.id.guess_headtohead_layout);
		this.guess_headtohead_txt = (TextView) findViewById(R.id.guess_headtohead_txt);
		// The adapter is built on list_headtohead itself; setHeadtoheadData later refills that
		// list in place and calls notifyDataSetChanged.
		adapter_headtohead = new HeadtoHeadListViewAdapter(this,
				list_headtohead);
		listview_headtohead.setAdapter(adapter_headtohead);
		// Both wheels share the same numeric adapter setup with "%02d" labels, so a score of 3
		// displays as 03. Cyclic mode lets the user scroll past the last value straight back to
		// the first.
		wheelView_teamA.setAdapter(new NumericWheelAdapter(0, 15, "%02d"));
		wheelView_teamB.setAdapter(new NumericWheelAdapter(0, 15, "%02d"));
		wheelView_teamA.setCyclic(true);
		wheelView_teamB.setCyclic(true);
		// While a finger is on the home wheel (any action other than ACTION_UP) the scroll view is
		// told not to intercept, so a vertical drag turns the wheel instead of scrolling the page.
		// ACTION_UP gives interception back. Returning false leaves the event to the wheel's own
		// touch handling.
		wheelView_teamA.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					guess_scrollview.requestDisallowInterceptTouchEvent(false);
				} else {
					guess_scrollview.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		// Same hand-off for the away wheel, so either wheel can be turned inside the scroller
		// without the page moving.
		wheelView_teamB.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					guess_scrollview.requestDisallowInterceptTouchEvent(false);
				} else {
					guess_scrollview.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		edit_say.clearFocus();
		// For each logo, Constants.getDrawableId turns the name "t_<team id>_60" into an int, and
		// that int, written as text, is passed to getIdentifier. A result of 0 or less uses
		// logodefault40, otherwise the team's drawable is shown. Example: home_id 0 (no extra)
		// looks up "t_0_60".
		if (Build.VERSION.SDK_INT >= 16) {
			if (getResources().getIdentifier(
					"" + Constants.getDrawableId("t_" + home_id + "_60"),
					"drawable", getPackageName()) <= 0) {
				guess_img_teamA.setBackground(getResources().getDrawable(
						R.drawable.logodefault40));
			} else {
				guess_img_teamA.setBackground(getResources().getDrawable(
						Constants.getDrawableId("t_" + home_id + "_60")));
			}
			if (getResources().getIdentifier(
					"" + Constants.getDrawableId("t_" + away_id + "_60"),
					"drawable", getPackageName()) <= 0) {
				guess_img_teamB.setBackground(getResources().getDrawable(
						R.drawable.logodefault40));
			} else {
				guess_img_teamB.setBackground(getResources().getDrawable(
						Constants.getDrawableId("t_" + away_id + "_60")));
			}
		} else {
			// Pre-16 path with the same logo choice as above, set through setBackgroundDrawable.
			if (getResources().getIdentifier(
					"" + Constants.getDrawableId("t_" + home_id + "_60"),
					"drawable", getPackageName()) <= 0) {
				guess_img_teamA.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.logodefault40));
			} else {
				guess_img_teamA.setBackgroundDrawable(getResources()
						.getDrawable(Constants.getDrawableId("t_" + home_id + "_60")));
			}
			if (getResources().getIdentifier(
					"" + Constants.getDrawableId("t_" + away_id + "_60"),
					"drawable", getPackageName()) <= 0) {
				guess_img_teamB.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.logodefault40));
			} else {
				guess_img_teamB.setBackgroundDrawable(getResources()
						.getDrawable(Constants.getDrawableId("t_" + away_id + "_60")));
			}
		}
	}

	/**
	 * Handles the return, submit and share buttons by view id; each case first hides the soft
	 * keyboard using the clicked view's window token. The public void method taking one View is
	 * the form a layout onClick attribute calls.
	 */
	public void btn_onClick(View view) {
		switch (view.getId()) {
		// Return button: same exit as the hardware back key, but with translate_no given as the
		// entering animation.
		case R.id.guess_btn_return:
			imm = (InputMethodManager) GuessActivity.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			this.finish();
			this.overridePendingTransition(R.anim.translate_no,
					R.anim.translate_out_down);
			break;
		// Submit. With sharing on, the share request goes first and its success (code 4) starts
		// the guess post. With sharing off the guess is posted directly. If the share request
		// returns null, code -1 shows the failure toast and no guess is sent.
		case R.id.guess_btn_complet:
			imm = (InputMethodManager) GuessActivity.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			if (flag_sina.equals("sina")) {
				getAddShareData();
			} else {
				getAddGuessData();
			}
			break;
		// Toggles sharing. Turning it on needs a stored token whose session is still valid;
		// otherwise the bind dialog is shown and sharing stays off until a login sets it. Turning
		// it off needs no token check.
		case R.id.guess_btn_weibo:
			imm = (InputMethodManager) GuessActivity.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			if (flag_sina.equals("")) {
				// 读取已保存的 AccessToken
				mAccessToken = AccessTokenKeeper.readAccessToken(this);
				// isSessionValid decides whether the saved token can be reused without logging in
				// again.
				if (mAccessToken.isSessionValid()) {
					if (Build.VERSION.SDK_INT >= 16) {
						guess_btn_weibo.setBackground(getResources()
								.getDrawable(R.drawable.btnshare01hl2x));
					} else {
						guess_btn_weibo
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.btnshare01hl2x));
					}
					// commit writes synchronously, so the next initView, in this or a new
					// instance, reads the updated "sina" value.
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("sina", "sina");
					editor.commit();
					flag_sina = "sina";
				} else {
					// No valid token: the bind dialog may lead to weiboLogin, and only
					// AuthListener.onComplete then switches sharing on.
					getDialog();
				}
			} else if (flag_sina.equals("sina")) {
				// Turning off stores "" rather than removing the key; initView treats "" and a
				// missing key the same way.
				flag_sina = "";
				if (Build.VERSION.SDK_INT >= 16) {
					guess_btn_weibo.setBackground(getResources().getDrawable(
							R.drawable.btnshare012x));
				} else {
					guess_btn_weibo.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btnshare012x));
				}
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("sina", "");
				editor.commit();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * First request of the screen: asks whether this user already has a guess for event_id. The
	 * spinner shown here stays up through the team-info request that follows, because code 3
	 * leaves it alone and code 1 dismisses it.
	 */
	public void getCheckeventData() {
		if (progressDialog == null) {
			setProgressDialog(appContext.getResources().getString(
					R.string.loading));
		}
		// Showing is skipped once the activity is finishing, so no dialog window is attached to a
		// closing screen.
		if (this != null && !this.isFinishing()) {
			progressDialog.show();
		}
		// The network call runs off the main thread; the thread only builds a Message and sends it
		// to guessdHandler, which does every view update on the main thread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("auth", sharedPreferences.getString("auth", ""));
				map.put("event_id", event_id + "");
				HttpHelper helper = new HttpHelper();
				String resultJson = helper.connectPost(
						"https://api.quizapp.example/api/v2/myeventquizdetail/",
						map);
				Message msg = new Message();
				// A null body from connectPost becomes code -1 (spinner dismissed, failure toast,
				// no team-info request). Any text, error bodies included, becomes code 3 carrying
				// that text.
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 3;
					msg.obj = resultJson;
				}
				guessdHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * Reads the check response by substring: "Quiz does not exist" leaves the form open; otherwise
	 * a body containing "user" is taken as an existing guess whose scores are restored and whose
	 * inputs are locked. The body must parse as a JSON object first, or neither branch runs.
	 * Either way the team-info request follows.
	 */
	public void setcheckEvent(String strJson) {
		try {
			JSONObject checkObject = new JSONObject(strJson);
			if (strJson.contains("Quiz does not exist")) {
				guess_btn_complet.setText("完成");
				guess_btn_complet.setClickable(true);
			} else if (strJson.contains("user")) {
				guess_btn_complet.setText("已完成");
				guess_btn_complet.setClickable(false);
				// team_away goes to wheel B and team_home to wheel A. The stored strings are
				// parsed as integers and used directly as wheel indices, so a saved 2–1 puts wheel
				// A on 02 and wheel B on 01.
				wheelView_teamB.setCurrentItem(Integer.valueOf(checkObject
						.getString("team_away")));
				wheelView_teamA.setCurrentItem(Integer.valueOf(checkObject
						.getString("team_home")));
				// Focus, enabled state and the comment box are all turned off so the shown guess
				// can't be edited, and the submit button was made unclickable above.
				wheelView_teamA.setFocusable(false);
				wheelView_teamB.setFocusable(false);
				wheelView_teamA.setEnabled(false);
				wheelView_teamB.setEnabled(false);
				edit_say.setEnabled(false);
				guess_txt_140.setTextColor(getResources().getColor(R.color.gray));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Called outside the try, so the statistics still load when the check body is not valid
		// JSON or matches neither substring.
		getGuessData();
	}

	/**
	 * Loads the match statistics with a GET whose query carries event_id, built by URLWrapper.
	 * Success returns code 1, which dismisses the spinner and passes the body to setGuessData.
	 */
	public void getGuessData() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				URLWrapper urlWrapper = new URLWrapper(
						"http://api.quizapp.example/api/v2/quizteaminfo/");
				urlWrapper.addGetParameter("event_id", String.valueOf(event_id));
				String requestURL = urlWrapper.getRequestMapURL();
				HttpHelper helper = new HttpHelper();
				String resultJson = helper.connectGet(requestURL);
				Message msg = new Message();
				// null becomes code -1, so a failed statistics load leaves every panel as the
				// layout defines it and shows the failure toast.
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 1;
					msg.obj = resultJson;
				}
				guessdHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * Reads the four team name fields, then fills the panels in a fixed order.
	 * setTournamentscoreData goes first because it sets home_rank and away_rank, which
	 * setLastmatchData prints. A missing name field throws before any panel is filled; each panel
	 * method has its own catch, so one bad section does not stop the others.
	 */
	public void setGuessData(String strJson) {
		try {
			JSONObject guessObject = new JSONObject(strJson);
			this.home_name = guessObject.getString("home_name");
			this.home_team = guessObject.getString("home_team");
			this.away_name = guessObject.getString("away_name");
			this.away_team = guessObject.getString("away_team");
			setTournamentscoreData(guessObject, strJson);
			setLastmatchData(guessObject, strJson);
			setLastscoreData(guessObject, strJson);
			setHeadtoheadData(guessObject, strJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows or hides the league-table panel. A JSON null under "tournamentscore" reads back from
	 * getString as the text "null", which is how the absence is detected; a missing key throws
	 * instead and leaves the panel as it was.
	 */
	public void setTournamentscoreData(JSONObject guessObject, String strJson) {
		try {
			if (guessObject.getString("tournamentscore").equals("null")) {
				guess_tournamentscore_layout.setVisibility(View.GONE);
			} else {
				guess_tournamentscore_layout.setVisibility(View.VISIBLE);
				// 联赛积分
				JSONObject tournamentscore = guessObject
						.getJSONObject("tournamentscore");
				JSONObject homeObject = tournamentscore
						.getJSONObject("home_team");
				// The rank is stored in a field rather than shown here; the recent-form panel
				// displays it.
				home_rank = homeObject.getString("rank");
				// Every cell is filled through getString, so a numeric JSON value shows as its
				// text, e.g. 12 becomes "12". A missing key throws and leaves the rest of the
				// panel unfilled.
				guess_tournamentscore_home_txt_pointsaway.setText(homeObject
						.getString("pointsaway"));
				guess_tournamentscore_home_txt_pointshome.setText(homeObject
						.getString("pointshome"));
				guess_tournamentscore_home_txt_winsaway.setText(homeObject
						.getString("winsaway"));
				guess_tournamentscore_home_txt_drawsaway.setText(homeObject
						.getString("drawsaway"));
				guess_tournamentscore_home_txt_defeitsaway.setText(homeObject
						.getString("defeitsaway"));
				guess_tournamentscore_home_txt_winshome.setText(homeObject
						.getString("winshome"));
				guess_tournamentscore_home_txt_drawshome.setText(homeObject
						.getString("drawshome"));
				guess_tournamentscore_home_txt_defeitshome.setText(homeObject
						.getString("defeitshome"));
				guess_tournamentscore_home_txt_goalsforaway
						.setText(homeObject.getString("goalsforaway"));
				guess_tournamentscore_home_txt_goalsagainstaway
						.setText(homeObject.getString("goalsagainstaway"));
				guess_tournamentscore_home_txt_goalsforhome
						.setText(homeObject.getString("goalsforhome"));
				guess_tournamentscore_home_txt_goalsagainsthome
						.setText(homeObject.getString("goalsagainsthome"));
				// If the away_team object fails, the home column stays filled and away_rank keeps
				// its earlier value ("" on a first load).
				JSONObject awayObject = tournamentscore
						.getJSONObject("away_team");
				away_rank = awayObject.getString("rank");
				guess_tournamentscore_away_txt_pointsaway.setText(awayObject
						.getString("pointsaway"));
				guess_tournamentscore_away_txt_pointshome.setText(awayObject
						.getString("pointshome"));
				guess_tournamentscore_away_txt_winsaway.setText(awayObject
						.getString("winsaway"));
				guess_tournamentscore_away_txt_drawsaway.setText(awayObject
						.getString("drawsaway"));
				guess_tournamentscore_away_txt_defeitsaway.setText(awayObject
						.getString("defeitsaway"));
				guess_tournamentscore_away_txt_winshome.setText(awayObject
						.getString("winshome"));
				guess_tournamentscore_away_txt_drawshome.setText(awayObject
						.getString("drawshome"));
				guess_tournamentscore_away_txt_defeitshome.setText(awayObject
						.getString("defeitshome"));
				guess_tournamentscore_away_txt_goalsforaway
						.setText(awayObject.getString("goalsforaway"));
				guess_tournamentscore_away_txt_goalsagainstaway
						.setText(awayObject.getString("goalsagainstaway"));
				guess_tournamentscore_away_txt_goalsforhome
						.setText(awayObject.getString("goalsforhome"));
				guess_tournamentscore_away_txt_goalsagainsthome
						.setText(awayObject.getString("goalsagainsthome"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws each team's last six results as badges. The SDK_INT >= 16 branch and the else branch
	 * run the same logic, differing only in setBackground versus setBackgroundDrawable. For each
	 * match the team's side is found by comparing the displayed name with home_cn/home_team and
	 * then away_cn/away_team, and the score is judged from that side.
	 */
	public void setLastmatchData(JSONObject guessObject, String strJson) {
		if (Build.VERSION.SDK_INT >= 16) {
			try {
				// A null "lastmatch" hides the panel and nothing below runs, so the names, ranks
				// and badges keep whatever they showed before.
				if (guessObject.getString("lastmatch").equals("null")) {
					guess_lastmatch_layout.setVisibility(View.GONE);
				} else {
					guess_lastmatch_layout.setVisibility(View.VISIBLE);
					// Display name rule: home_name unless null, empty or the text "null" (a JSON
					// null read through getString), else home_team. Example: home_name "null" and
					// home_team "X" show X, and every badge test below then compares against "X".
					if (home_name != null && !home_name.equals("")
							&& !home_name.equals("null")) {
						guess_lastmatch_txt_home_name.setText(home_name);
					} else {
						guess_lastmatch_txt_home_name.setText(home_team);
					}
					if (away_name != null && !away_name.equals("")
							&& !away_name.equals("null")) {
						guess_lastmatch_txt_away_name.setText(away_name);
					} else {
						guess_lastmatch_txt_away_name.setText(away_team);
					}
					JSONObject lastmatchObject = guessObject
							.getJSONObject("lastmatch");
					JSONArray homeArray = lastmatchObject
							.getJSONArray("home_team");
					// The rank line depends on whether table data exists: "-" when tournamentscore
					// is null, else the prefix followed by home_rank as set by
					// setTournamentscoreData.
					if (guessObject.getString("tournamentscore").equals("null")) {
						guess_lastmatch_txt_home_rank.setText("-");
					} else {
						guess_lastmatch_txt_home_rank.setText("联赛排名:"
								+ home_rank);
					}
					// Entry 0 fills the _six badge, entry 1 _five, and so on down to entry 5 in
					// _one. A shorter array leaves the remaining badges unchanged: four entries
					// fill _six to _three only.
					if (homeArray.length() > 0) {
						JSONObject homeOneObject = homeArray.getJSONObject(0);
						// The shown name, not a team id, decides which side the team played on; it
						// may equal either the Chinese name field or the team field of that side.
						// The home test runs first, so a match listing the same name on both sides
						// is judged as a home game.
						if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeOneObject.getString("home_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeOneObject
												.getString("home_team"))) {
							// Team at home: more home goals picks guessteamstatus022x, equal goals
							// 032x, fewer 042x. Example: 2–0 gives 022x, 1–1 gives 032x, 0–3 gives
							// 042x.
							if (Integer.valueOf(homeOneObject
									.getString("home_score")) > Integer
									.valueOf(homeOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_six
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeOneObject
									.getString("home_score")) == Integer
									.valueOf(homeOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_six
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeOneObject
									.getString("home_score")) < Integer
									.valueOf(homeOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_six
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeOneObject.getString("away_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeOneObject
												.getString("away_team"))) {
							// Team away: the comparisons are mirrored, so 022x still marks the
							// shown team scoring more. Example: home 1, away 3 gives 022x, the
							// same badge as a 3–1 home win.
							if (Integer.valueOf(homeOneObject
									.getString("home_score")) < Integer
									.valueOf(homeOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_six
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeOneObject
									.getString("home_score")) == Integer
									.valueOf(homeOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_six
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeOneObject
									.getString("home_score")) > Integer
									.valueOf(homeOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_six
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}
					// Entry 1 goes into the _five badge, with the same side test and score rules
					// as entry 0.
					if (homeArray.length() > 1) {
						JSONObject homeTwoObject = homeArray.getJSONObject(1);
						if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeTwoObject.getString("home_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeTwoObject
												.getString("home_team"))) {
							// Home-side case for entry 1: a 0–0 draw hits the equality test and
							// gets 032x.
							if (Integer.valueOf(homeTwoObject
									.getString("home_score")) > Integer
									.valueOf(homeTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_five
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeTwoObject
									.getString("home_score")) == Integer
									.valueOf(homeTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_five
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeTwoObject
									.getString("home_score")) < Integer
									.valueOf(homeTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_five
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeTwoObject.getString("away_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeTwoObject
												.getString("away_team"))) {
							// Away-side case for entry 1: home 2, away 2 is also 032x, since
							// equality reads the same from either side.
							if (Integer.valueOf(homeTwoObject
									.getString("home_score")) < Integer
									.valueOf(homeTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_five
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeTwoObject
									.getString("home_score")) == Integer
									.valueOf(homeTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_five
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeTwoObject
									.getString("home_score")) > Integer
									.valueOf(homeTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_five
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}

					// Entry 2 into _four. With a three-entry array this is the last badge drawn,
					// and _three to _one keep their previous backgrounds.
					if (homeArray.length() > 2) {
						JSONObject homeThreeObject = homeArray
								.getJSONObject(2);
						if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeThreeObject.getString("home_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeThreeObject
												.getString("home_team"))) {
							// Example for entry 2 at home: 4–1 passes the greater-than test first,
							// so the later tests are not evaluated.
							if (Integer.valueOf(homeThreeObject
									.getString("home_score")) > Integer
									.valueOf(homeThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_four
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeThreeObject
									.getString("home_score")) == Integer
									.valueOf(homeThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_four
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeThreeObject
									.getString("home_score")) < Integer
									.valueOf(homeThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_four
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeThreeObject.getString("away_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeThreeObject
												.getString("away_team"))) {
							// Example for entry 2 away: home 3, away 0 fails both the less-than
							// and the equality test and reaches the greater-than case, giving
							// 042x.
							if (Integer.valueOf(homeThreeObject
									.getString("home_score")) < Integer
									.valueOf(homeThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_four
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeThreeObject
									.getString("home_score")) == Integer
									.valueOf(homeThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_four
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeThreeObject
									.getString("home_score")) > Integer
									.valueOf(homeThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_four
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}

					// Entry 3 into _three, same rules.
					if (homeArray.length() > 3) {
						JSONObject homeFourObject = homeArray
								.getJSONObject(3);
						if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeFourObject.getString("home_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeFourObject
												.getString("home_team"))) {
							// If neither name pair matches the shown name (for example a
							// differently spelled name), both branches are skipped and _three
							// keeps its previous background.
							if (Integer.valueOf(homeFourObject
									.getString("home_score")) > Integer
									.valueOf(homeFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_three
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeFourObject
									.getString("home_score")) == Integer
									.valueOf(homeFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_three
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeFourObject
									.getString("home_score")) < Integer
									.valueOf(homeFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_three
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeFourObject.getString("away_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeFourObject
												.getString("away_team"))) {
							if (Integer.valueOf(homeFourObject
									.getString("home_score")) < Integer
									.valueOf(homeFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_three
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeFourObject
									.getString("home_score")) == Integer
									.valueOf(homeFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_three
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeFourObject
									.getString("home_score")) > Integer
									.valueOf(homeFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_three
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}

					// Entry 4 into _two.
					if (homeArray.length() > 4) {
						JSONObject homeFiveObject = homeArray
								.getJSONObject(4);
						if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeFiveObject.getString("home_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeFiveObject
												.getString("home_team"))) {
							// Scores are parsed from their JSON text with Integer.valueOf before
							// comparing, so "10" beats "9" numerically rather than by text order.
							if (Integer.valueOf(homeFiveObject
									.getString("home_score")) > Integer
									.valueOf(homeFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_two
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeFiveObject
									.getString("home_score")) == Integer
									.valueOf(homeFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_two
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeFiveObject
									.getString("home_score")) < Integer
									.valueOf(homeFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_two
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeFiveObject.getString("away_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeFiveObject
												.getString("away_team"))) {
							if (Integer.valueOf(homeFiveObject
									.getString("home_score")) < Integer
									.valueOf(homeFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_two
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeFiveObject
									.getString("home_score")) == Integer
									.valueOf(homeFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_two
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeFiveObject
									.getString("home_score")) > Integer
									.valueOf(homeFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_two
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}

					// Entry 5 into _one; this is the last index read, so any seventh entry is
					// never looked at.
					if (homeArray.length() > 5) {
						JSONObject homeSixObject = homeArray
								.getJSONObject(5);
						if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeSixObject.getString("home_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeSixObject
												.getString("home_team"))) {
							// Home-side case for the oldest slot read; the badge choice follows
							// the same three-way comparison as entry 0.
							if (Integer.valueOf(homeSixObject
									.getString("home_score")) > Integer
									.valueOf(homeSixObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_one
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeSixObject
									.getString("home_score")) == Integer
									.valueOf(homeSixObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_one
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeSixObject
									.getString("home_score")) < Integer
									.valueOf(homeSixObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_one
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeSixObject.getString("away_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeSixObject
												.getString("away_team"))) {
							// Away-side case for entry 5; home 0, away 1 gives 022x.
							if (Integer.valueOf(homeSixObject
									.getString("home_score")) < Integer
									.valueOf(homeSixObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_one
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeSixObject
									.getString("home_score")) == Integer
									.valueOf(homeSixObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_one
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeSixObject
									.getString("home_score")) > Integer
									.valueOf(homeSixObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_one
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}

					// The away team's badges repeat the home logic against
					// guess_lastmatch_txt_away_name, so each match is judged from the away team's
					// own point of view. A missing away_team key throws here, after the home
					// badges are already drawn.
					JSONArray awayArray = lastmatchObject
							.getJSONArray("away_team");
					// Same rank rule as the home side, using away_rank.
					if (guessObject.getString("tournamentscore").equals("null")) {
						guess_lastmatch_txt_away_rank.setText("-");
					} else {
						guess_lastmatch_txt_away_rank.setText("联赛排名:"
								+ away_rank);
					}
					// Entry 0 of the away team's list goes into its _six badge.
					if (awayArray.length() > 0) {
						JSONObject awayOneObject = awayArray.getJSONObject(0);
						if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayOneObject.getString("home_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayOneObject
												.getString("home_team"))) {
							// Example: away team shown as Y, entry 0 has home_team Y and score
							// 0–2, so Y played at home with fewer goals and gets 042x.
							if (Integer.valueOf(awayOneObject
									.getString("home_score")) > Integer
									.valueOf(awayOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_six
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayOneObject
									.getString("home_score")) == Integer
									.valueOf(awayOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_six
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayOneObject
									.getString("home_score")) < Integer
									.valueOf(awayOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_six
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayOneObject.getString("away_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayOneObject
												.getString("away_team"))) {
							// Example: Y listed as the away side in a 0–2 game gives home < away,
							// so 022x.
							if (Integer.valueOf(awayOneObject
									.getString("home_score")) < Integer
									.valueOf(awayOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_six
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayOneObject
									.getString("home_score")) == Integer
									.valueOf(awayOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_six
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayOneObject
									.getString("home_score")) > Integer
									.valueOf(awayOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_six
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}
					// Entry 1 into the away team's _five badge.
					if (awayArray.length() > 1) {
						JSONObject awayTwoObject = awayArray.getJSONObject(1);
						if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayTwoObject.getString("home_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayTwoObject
												.getString("home_team"))) {
							if (Integer.valueOf(awayTwoObject
									.getString("home_score")) > Integer
									.valueOf(awayTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_five
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayTwoObject
									.getString("home_score")) == Integer
									.valueOf(awayTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_five
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayTwoObject
									.getString("home_score")) < Integer
									.valueOf(awayTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_five
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayTwoObject.getString("away_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayTwoObject
												.getString("away_team"))) {
							// Mirrored comparison for the away team playing away in entry 1.
							if (Integer.valueOf(awayTwoObject
									.getString("home_score")) < Integer
									.valueOf(awayTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_five
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayTwoObject
									.getString("home_score")) == Integer
									.valueOf(awayTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_five
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayTwoObject
									.getString("home_score")) > Integer
									.valueOf(awayTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_five
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}
					// Entry 2 into the away team's _four badge.
					if (awayArray.length() > 2) {
						JSONObject awayThreeObject = awayArray
								.getJSONObject(2);
						if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayThreeObject.getString("home_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayThreeObject
												.getString("home_team"))) {
							// Home-side test for entry 2 of the away team.
							if (Integer.valueOf(awayThreeObject
									.getString("home_score")) > Integer
									.valueOf(awayThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_four
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayThreeObject
									.getString("home_score")) == Integer
									.valueOf(awayThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_four
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayThreeObject
									.getString("home_score")) < Integer
									.valueOf(awayThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_four
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayThreeObject
										.getString("away_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayThreeObject
												.getString("away_team"))) {
							if (Integer.valueOf(awayThreeObject
									.getString("home_score")) < Integer
									.valueOf(awayThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_four
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayThreeObject
									.getString("home_score")) == Integer
									.valueOf(awayThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_four
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayThreeObject
									.getString("home_score")) > Integer
									.valueOf(awayThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_four
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}
					// Entry 3 into the away team's _three badge.
					if (awayArray.length() > 3) {
						JSONObject awayFourObject = awayArray.getJSONObject(3);
						if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayFourObject.getString("home_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayFourObject
												.getString("home_team"))) {
							if (Integer.valueOf(awayFourObject
									.getString("home_score")) > Integer
									.valueOf(awayFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_three
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayFourObject
									.getString("home_score")) == Integer
									.valueOf(awayFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_three
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayFourObject
									.getString("home_score")) < Integer
									.valueOf(awayFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_three
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayFourObject.getString("away_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayFourObject
												.getString("away_team"))) {
							if (Integer.valueOf(awayFourObject
									.getString("home_score")) < Integer
									.valueOf(awayFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_three
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayFourObject
									.getString("home_score")) == Integer
									.valueOf(awayFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_three
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayFourObject
									.getString("home_score")) > Integer
									.valueOf(awayFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_three
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}
					// Entry 4 into the away team's _two badge.
					if (awayArray.length() > 4) {
						JSONObject awayFiveObject = awayArray.getJSONObject(4);
						if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayFiveObject.getString("home_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayFiveObject
												.getString("home_team"))) {
							if (Integer.valueOf(awayFiveObject
									.getString("home_score")) > Integer
									.valueOf(awayFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_two
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayFiveObject
									.getString("home_score")) == Integer
									.valueOf(awayFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_two
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayFiveObject
									.getString("home_score")) < Integer
									.valueOf(awayFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_two
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayFiveObject.getString("away_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayFiveObject
												.getString("away_team"))) {
							if (Integer.valueOf(awayFiveObject
									.getString("home_score")) < Integer
									.valueOf(awayFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_two
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayFiveObject
									.getString("home_score")) == Integer
									.valueOf(awayFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_two
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayFiveObject
									.getString("home_score")) > Integer
									.valueOf(awayFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_two
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}
					// Entry 5 into the away team's _one badge; entries past index 5 are ignored.
					if (awayArray.length() > 5) {
						JSONObject awaySixObject = awayArray.getJSONObject(5);
						if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awaySixObject.getString("home_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awaySixObject
												.getString("home_team"))) {
							if (Integer.valueOf(awaySixObject
									.getString("home_score")) > Integer
									.valueOf(awaySixObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_one
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awaySixObject
									.getString("home_score")) == Integer
									.valueOf(awaySixObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_one
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awaySixObject
									.getString("home_score")) < Integer
									.valueOf(awaySixObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_one
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awaySixObject.getString("away_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awaySixObject
												.getString("away_team"))) {
							if (Integer.valueOf(awaySixObject
									.getString("home_score")) < Integer
									.valueOf(awaySixObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_one
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awaySixObject
									.getString("home_score")) == Integer
									.valueOf(awaySixObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_one
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awaySixObject
									.getString("home_score")) > Integer
									.valueOf(awaySixObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_one
										.setBackground(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}
				}
			} catch (JSONException e) {
				// A JSON error stops drawing at that point; names, ranks and badges already set
				// stay set.
				e.printStackTrace();
			}
		} else {
			// Pre-16 path: the same steps as above, written with setBackgroundDrawable. Any change
			// to the rules above has to be made here as well, or older devices will show different
			// badges.
			try {
				if (guessObject.getString("lastmatch").equals("null")) {
					guess_lastmatch_layout.setVisibility(View.GONE);
				} else {
					guess_lastmatch_layout.setVisibility(View.VISIBLE);
					// Same display-name fallback as the API 16 branch.
					if (home_name != null && !home_name.equals("")
							&& !home_name.equals("null")) {
						guess_lastmatch_txt_home_name.setText(home_name);
					} else {
						guess_lastmatch_txt_home_name.setText(home_team);
					}
					if (away_name != null && !away_name.equals("")
							&& !away_name.equals("null")) {
						guess_lastmatch_txt_away_name.setText(away_name);
					} else {
						guess_lastmatch_txt_away_name.setText(away_team);
					}
					JSONObject lastmatchObject = guessObject
							.getJSONObject("lastmatch");
					JSONArray homeArray = lastmatchObject
							.getJSONArray("home_team");
					// Same "-" or rank-prefix rule as the API 16 branch.
					if (guessObject.getString("tournamentscore").equals("null")) {
						guess_lastmatch_txt_home_rank.setText("-");
					} else {
						guess_lastmatch_txt_home_rank.setText("联赛排名:"
								+ home_rank);
					}
					// Entry 0 to _six, using setBackgroundDrawable.
					if (homeArray.length() > 0) {
						JSONObject homeOneObject = homeArray.getJSONObject(0);
						if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeOneObject.getString("home_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeOneObject
												.getString("home_team"))) {
							// Home side, same three-way score test as the API 16 branch.
							if (Integer.valueOf(homeOneObject
									.getString("home_score")) > Integer
									.valueOf(homeOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_six
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeOneObject
									.getString("home_score")) == Integer
									.valueOf(homeOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_six
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeOneObject
									.getString("home_score")) < Integer
									.valueOf(homeOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_six
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeOneObject.getString("away_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeOneObject
												.getString("away_team"))) {
							// Away side, mirrored comparison, same drawables.
							if (Integer.valueOf(homeOneObject
									.getString("home_score")) < Integer
									.valueOf(homeOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_six
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeOneObject
									.getString("home_score")) == Integer
									.valueOf(homeOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_six
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeOneObject
									.getString("home_score")) > Integer
									.valueOf(homeOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_six
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}
					// Entry 1 to _five.
					if (homeArray.length() > 1) {
						JSONObject homeTwoObject = homeArray.getJSONObject(1);
						if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeTwoObject.getString("home_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeTwoObject
												.getString("home_team"))) {
							if (Integer.valueOf(homeTwoObject
									.getString("home_score")) > Integer
									.valueOf(homeTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_five
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeTwoObject
									.getString("home_score")) == Integer
									.valueOf(homeTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_five
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeTwoObject
									.getString("home_score")) < Integer
									.valueOf(homeTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_five
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeTwoObject.getString("away_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeTwoObject
												.getString("away_team"))) {
							if (Integer.valueOf(homeTwoObject
									.getString("home_score")) < Integer
									.valueOf(homeTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_five
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeTwoObject
									.getString("home_score")) == Integer
									.valueOf(homeTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_five
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeTwoObject
									.getString("home_score")) > Integer
									.valueOf(homeTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_five
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}

					// Entry 2 to _four.
					if (homeArray.length() > 2) {
						JSONObject homeThreeObject = homeArray
								.getJSONObject(2);
						if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeThreeObject.getString("home_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeThreeObject
												.getString("home_team"))) {
							if (Integer.valueOf(homeThreeObject
									.getString("home_score")) > Integer
									.valueOf(homeThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_four
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeThreeObject
									.getString("home_score")) == Integer
									.valueOf(homeThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_four
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeThreeObject
									.getString("home_score")) < Integer
									.valueOf(homeThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_four
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeThreeObject.getString("away_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeThreeObject
												.getString("away_team"))) {
							if (Integer.valueOf(homeThreeObject
									.getString("home_score")) < Integer
									.valueOf(homeThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_four
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeThreeObject
									.getString("home_score")) == Integer
									.valueOf(homeThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_four
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeThreeObject
									.getString("home_score")) > Integer
									.valueOf(homeThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_four
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}

					// Entry 3 to _three.
					if (homeArray.length() > 3) {
						JSONObject homeFourObject = homeArray
								.getJSONObject(3);
						if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeFourObject.getString("home_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeFourObject
												.getString("home_team"))) {
							if (Integer.valueOf(homeFourObject
									.getString("home_score")) > Integer
									.valueOf(homeFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_three
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeFourObject
									.getString("home_score")) == Integer
									.valueOf(homeFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_three
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeFourObject
									.getString("home_score")) < Integer
									.valueOf(homeFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_three
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeFourObject.getString("away_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeFourObject
												.getString("away_team"))) {
							if (Integer.valueOf(homeFourObject
									.getString("home_score")) < Integer
									.valueOf(homeFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_three
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeFourObject
									.getString("home_score")) == Integer
									.valueOf(homeFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_three
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeFourObject
									.getString("home_score")) > Integer
									.valueOf(homeFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_three
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}

					// Entry 4 to _two.
					if (homeArray.length() > 4) {
						JSONObject homeFiveObject = homeArray
								.getJSONObject(4);
						if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeFiveObject.getString("home_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeFiveObject
												.getString("home_team"))) {
							if (Integer.valueOf(homeFiveObject
									.getString("home_score")) > Integer
									.valueOf(homeFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_two
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeFiveObject
									.getString("home_score")) == Integer
									.valueOf(homeFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_two
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeFiveObject
									.getString("home_score")) < Integer
									.valueOf(homeFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_two
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeFiveObject.getString("away_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeFiveObject
												.getString("away_team"))) {
							if (Integer.valueOf(homeFiveObject
									.getString("home_score")) < Integer
									.valueOf(homeFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_two
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeFiveObject
									.getString("home_score")) == Integer
									.valueOf(homeFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_two
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeFiveObject
									.getString("home_score")) > Integer
									.valueOf(homeFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_two
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}

					// Entry 5 to _one.
					if (homeArray.length() > 5) {
						JSONObject homeSixObject = homeArray
								.getJSONObject(5);
						if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeSixObject.getString("home_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeSixObject
												.getString("home_team"))) {
							if (Integer.valueOf(homeSixObject
									.getString("home_score")) > Integer
									.valueOf(homeSixObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_one
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeSixObject
									.getString("home_score")) == Integer
									.valueOf(homeSixObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_one
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeSixObject
									.getString("home_score")) < Integer
									.valueOf(homeSixObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_one
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_home_name
								.getText()
								.toString()
								.equals(homeSixObject.getString("away_cn"))
								|| guess_lastmatch_txt_home_name
										.getText()
										.toString()
										.equals(homeSixObject
												.getString("away_team"))) {
							if (Integer.valueOf(homeSixObject
									.getString("home_score")) < Integer
									.valueOf(homeSixObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_one
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(homeSixObject
									.getString("home_score")) == Integer
									.valueOf(homeSixObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_one
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(homeSixObject
									.getString("home_score")) > Integer
									.valueOf(homeSixObject
											.getString("away_score"))) {
								guess_lastmatch_img_home_rank_one
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}

					// Away team's list on the pre-16 path; as above, a missing key here leaves the
					// home badges drawn and the away ones untouched.
					JSONArray awayArray = lastmatchObject
							.getJSONArray("away_team");
					if (guessObject.getString("tournamentscore").equals("null")) {
						guess_lastmatch_txt_away_rank.setText("-");
					} else {
						guess_lastmatch_txt_away_rank.setText("联赛排名:"
								+ away_rank);
					}
					// Away entry 0 to _six.
					if (awayArray.length() > 0) {
						JSONObject awayOneObject = awayArray.getJSONObject(0);
						if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayOneObject.getString("home_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayOneObject
												.getString("home_team"))) {
							if (Integer.valueOf(awayOneObject
									.getString("home_score")) > Integer
									.valueOf(awayOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_six
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayOneObject
									.getString("home_score")) == Integer
									.valueOf(awayOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_six
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayOneObject
									.getString("home_score")) < Integer
									.valueOf(awayOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_six
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayOneObject.getString("away_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayOneObject
												.getString("away_team"))) {
							if (Integer.valueOf(awayOneObject
									.getString("home_score")) < Integer
									.valueOf(awayOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_six
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayOneObject
									.getString("home_score")) == Integer
									.valueOf(awayOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_six
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayOneObject
									.getString("home_score")) > Integer
									.valueOf(awayOneObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_six
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}
					// Away entry 1 to _five.
					if (awayArray.length() > 1) {
						JSONObject awayTwoObject = awayArray.getJSONObject(1);
						if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayTwoObject.getString("home_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayTwoObject
												.getString("home_team"))) {
							if (Integer.valueOf(awayTwoObject
									.getString("home_score")) > Integer
									.valueOf(awayTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_five
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayTwoObject
									.getString("home_score")) == Integer
									.valueOf(awayTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_five
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayTwoObject
									.getString("home_score")) < Integer
									.valueOf(awayTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_five
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayTwoObject.getString("away_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayTwoObject
												.getString("away_team"))) {
							if (Integer.valueOf(awayTwoObject
									.getString("home_score")) < Integer
									.valueOf(awayTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_five
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayTwoObject
									.getString("home_score")) == Integer
									.valueOf(awayTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_five
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayTwoObject
									.getString("home_score")) > Integer
									.valueOf(awayTwoObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_five
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}
					// Away entry 2 to _four.
					if (awayArray.length() > 2) {
						JSONObject awayThreeObject = awayArray
								.getJSONObject(2);
						if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayThreeObject.getString("home_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayThreeObject
												.getString("home_team"))) {
							if (Integer.valueOf(awayThreeObject
									.getString("home_score")) > Integer
									.valueOf(awayThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_four
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayThreeObject
									.getString("home_score")) == Integer
									.valueOf(awayThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_four
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayThreeObject
									.getString("home_score")) < Integer
									.valueOf(awayThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_four
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayThreeObject
										.getString("away_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayThreeObject
												.getString("away_team"))) {
							if (Integer.valueOf(awayThreeObject
									.getString("home_score")) < Integer
									.valueOf(awayThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_four
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayThreeObject
									.getString("home_score")) == Integer
									.valueOf(awayThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_four
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayThreeObject
									.getString("home_score")) > Integer
									.valueOf(awayThreeObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_four
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}
					// Away entry 3 to _three.
					if (awayArray.length() > 3) {
						JSONObject awayFourObject = awayArray.getJSONObject(3);
						if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayFourObject.getString("home_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayFourObject
												.getString("home_team"))) {
							if (Integer.valueOf(awayFourObject
									.getString("home_score")) > Integer
									.valueOf(awayFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_three
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayFourObject
									.getString("home_score")) == Integer
									.valueOf(awayFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_three
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayFourObject
									.getString("home_score")) < Integer
									.valueOf(awayFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_three
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayFourObject.getString("away_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayFourObject
												.getString("away_team"))) {
							if (Integer.valueOf(awayFourObject
									.getString("home_score")) < Integer
									.valueOf(awayFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_three
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayFourObject
									.getString("home_score")) == Integer
									.valueOf(awayFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_three
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayFourObject
									.getString("home_score")) > Integer
									.valueOf(awayFourObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_three
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}
					// Away entry 4 to _two.
					if (awayArray.length() > 4) {
						JSONObject awayFiveObject = awayArray.getJSONObject(4);
						if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayFiveObject.getString("home_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayFiveObject
												.getString("home_team"))) {
							if (Integer.valueOf(awayFiveObject
									.getString("home_score")) > Integer
									.valueOf(awayFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_two
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayFiveObject
									.getString("home_score")) == Integer
									.valueOf(awayFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_two
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayFiveObject
									.getString("home_score")) < Integer
									.valueOf(awayFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_two
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awayFiveObject.getString("away_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awayFiveObject
												.getString("away_team"))) {
							if (Integer.valueOf(awayFiveObject
									.getString("home_score")) < Integer
									.valueOf(awayFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_two
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awayFiveObject
									.getString("home_score")) == Integer
									.valueOf(awayFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_two
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awayFiveObject
									.getString("home_score")) > Integer
									.valueOf(awayFiveObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_two
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}
					// Away entry 5 to _one.
					if (awayArray.length() > 5) {
						JSONObject awaySixObject = awayArray.getJSONObject(5);
						if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awaySixObject.getString("home_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awaySixObject
												.getString("home_team"))) {
							if (Integer.valueOf(awaySixObject
									.getString("home_score")) > Integer
									.valueOf(awaySixObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_one
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awaySixObject
									.getString("home_score")) == Integer
									.valueOf(awaySixObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_one
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awaySixObject
									.getString("home_score")) < Integer
									.valueOf(awaySixObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_one
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						} else if (guess_lastmatch_txt_away_name
								.getText()
								.toString()
								.equals(awaySixObject.getString("away_cn"))
								|| guess_lastmatch_txt_away_name
										.getText()
										.toString()
										.equals(awaySixObject
												.getString("away_team"))) {
							if (Integer.valueOf(awaySixObject
									.getString("home_score")) < Integer
									.valueOf(awaySixObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_one
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus022x));
							} else if (Integer.valueOf(awaySixObject
									.getString("home_score")) == Integer
									.valueOf(awaySixObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_one
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus032x));
							} else if (Integer.valueOf(awaySixObject
									.getString("home_score")) > Integer
									.valueOf(awaySixObject
											.getString("away_score"))) {
								guess_lastmatch_img_away_rank_one
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.guessteamstatus042x));
							}
						}
					}
				}
			} catch (JSONException e) {
				// Same early stop on a JSON error as in the API 16 branch.
				e.printStackTrace();
			}
		}

	}

	/**
	 * Fills the recent-games grid from the "lastscore" object's _l6 keys, laid out like the league
	 * table. A JSON null hides the panel; a missing key throws and leaves the later cells
	 * unfilled.
	 */
	public void setLastscoreData(JSONObject guessObject, String strJson) {
		try {
			if (guessObject.getString("lastscore").equals("null")) {
				guess_lastscore_layout.setVisibility(View.GONE);
			} else {
				guess_lastscore_layout.setVisibility(View.VISIBLE);
				JSONObject lastscoreObject = guessObject
						.getJSONObject("lastscore");
				JSONObject homeObject = lastscoreObject
						.getJSONObject("home_team");
				guess_lastscore_home_txt_pointsaway_l6.setText(homeObject
						.getString("pointsaway_l6"));
				guess_lastscore_home_txt_pointshome_l6.setText(homeObject
						.getString("pointshome_l6"));
				guess_lastscore_home_txt_winsaway_l6.setText(homeObject
						.getString("winsaway_l6"));
				guess_lastscore_home_txt_drawsaway_l6.setText(homeObject
						.getString("drawsaway_l6"));
				guess_lastscore_home_txt_defeitsaway_l6.setText(homeObject
						.getString("defeitsaway_l6"));
				guess_lastscore_home_txt_winshome_l6.setText(homeObject
						.getString("winshome_l6"));
				guess_lastscore_home_txt_drawshome_l6.setText(homeObject
						.getString("drawshome_l6"));
				guess_lastscore_home_txt_defeitshome_l6.setText(homeObject
						.getString("defeitshome_l6"));
				guess_lastscore_home_txt_goalsforaway_l6.setText(homeObject
						.getString("goalsforaway_l6"));
				guess_lastscore_home_txt_goalsagainstaway_l6
						.setText(homeObject.getString("goalsagainstaway_l6"));
				guess_lastscore_home_txt_goalsforhome_l6.setText(homeObject
						.getString("goalsforhome_l6"));
				guess_lastscore_home_txt_goalsagainsthome_l6.setText(homeObject
						.getString("goalsagainsthome_l6"));
				// The away column is read only after every home cell succeeded; a failure in the
				// home object leaves the away column as it was.
				JSONObject awayObject = lastscoreObject
						.getJSONObject("away_team");
				guess_lastscore_away_txt_pointsaway_l6.setText(awayObject
						.getString("pointsaway_l6"));
				guess_lastscore_away_txt_pointshome_l6.setText(awayObject
						.getString("pointshome_l6"));
				guess_lastscore_away_txt_winsaway_l6.setText(awayObject
						.getString("winsaway_l6"));
				guess_lastscore_away_txt_drawsaway_l6.setText(awayObject
						.getString("drawsaway_l6"));
				guess_lastscore_away_txt_defeitsaway_l6.setText(awayObject
						.getString("defeitsaway_l6"));
				guess_lastscore_away_txt_winshome_l6.setText(awayObject
						.getString("winshome_l6"));
				guess_lastscore_away_txt_drawshome_l6.setText(awayObject
						.getString("drawshome_l6"));
				guess_lastscore_away_txt_defeitshome_l6.setText(awayObject
						.getString("defeitshome_l6"));
				guess_lastscore_away_txt_goalsforaway_l6.setText(awayObject
						.getString("goalsforaway_l6"));
				guess_lastscore_away_txt_goalsagainstaway_l6
						.setText(awayObject.getString("goalsagainstaway_l6"));
				guess_lastscore_away_txt_goalsforhome_l6.setText(awayObject
						.getString("goalsforhome_l6"));
				guess_lastscore_away_txt_goalsagainsthome_l6.setText(awayObject
						.getString("goalsagainsthome_l6"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the past-meetings list. Clearing first keeps repeated loads from stacking duplicate
	 * rows. An empty array hides both the list and its title; otherwise one Headtohead per element
	 * takes the start date, both Chinese names and both scores.
	 */
	public void setHeadtoheadData(JSONObject guessObject, String strJson) {
		list_headtohead.clear();
		try {
			// "headtohead" has to be an array; a missing key or a JSON null throws into the catch
			// with the list already cleared.
			if (guessObject.getJSONArray("headtohead").length() == 0) {
				guess_headtohead_layout.setVisibility(View.GONE);
				guess_headtohead_txt.setVisibility(View.GONE);
			} else {
				guess_headtohead_layout.setVisibility(View.VISIBLE);
				guess_headtohead_txt.setVisibility(View.VISIBLE);
				JSONArray headtoheadArray = guessObject
						.getJSONArray("headtohead");
				// Rows are added in array order, so the list shows the meetings in the order the
				// server sent them.
				for (int i = 0; i < headtoheadArray.length(); i++) {
					JSONObject headtoheadObject = headtoheadArray
							.getJSONObject(i);
					Headtohead headtohead = new Headtohead();
					headtohead.setStartdate(headtoheadObject
							.getString("startdate"));
					headtohead.setHome_cn(headtoheadObject
							.getString("home_cn"));
					headtohead.setAway_cn(headtoheadObject
							.getString("away_cn"));
					headtohead.setHome_score(headtoheadObject
							.getString("home_score"));
					headtohead.setAway_score(headtoheadObject
							.getString("away_score"));
					list_headtohead.add(headtohead);
				}
				// The adapter was given this same list, so it is notified once after all rows are
				// added; the height call runs after that so it works on the new rows.
				adapter_headtohead.notifyDataSetChanged();
				Constants.setListViewHeightBasedOnChildren(listview_headtohead);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the guess on a worker thread. The scores are the wheels' current indices, which equal
	 * the goals because the adapters start at 0. "sina" is "1" while sharing is on, else "0". The
	 * result comes back as code 2, which dismisses the spinner.
	 */
	public void getAddGuessData() {
		// Reuses the shared spinner. When sharing is on, this runs after the share request, which
		// showed no spinner of its own.
		if (progressDialog == null) {
			setProgressDialog(appContext.getResources().getString(
					R.string.loading));
		}
		if (this != null && !this.isFinishing()) {
			progressDialog.show();
		}
		// Field values are read inside the worker thread, so the guess holds whatever the wheels
		// and comment box contain when the thread runs.
		Thread thread = new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("auth", sharedPreferences.getString("auth", ""));
				map.put("event_id", event_id + "");
				map.put("team_home", wheelView_teamA.getCurrentItem() + "");
				map.put("team_away", wheelView_teamB.getCurrentItem() + "");
				map.put("content", edit_say.getText().toString() + "");
				map.put("sina", flag_sina.equals("sina") ? "1" : "0");
				HttpHelper helper = new HttpHelper();
				String resultJson = helper.connectPost(
						"https://api.quizapp.example/api/v2/quiz/", map);
				Message msg = new Message();
				// null becomes code -1: spinner dismissed, failure toast, and the screen stays
				// open for another try.
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 2;
					msg.obj = resultJson;
				}
				guessdHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * Reads the submit response by substring, in this order: a body containing "event_id" counts
	 * as success and closes the screen; "Quiz in 30 dyas." shows the R.string.days dialog; "Quiz
	 * is disable." lists the blocked tournaments from the "quiz" array. Any other body leaves the
	 * screen open with no message, code 2 having already dismissed the spinner.
	 */
	public void setAddGuessData(String strJson) {
		try {
			if (strJson.contains("event_id")) {
				finish();
				overridePendingTransition(R.anim.translate_no,
						R.anim.translate_out_down);
			} else if (strJson.contains("Quiz in 30 dyas.")) {
				// Dialogs are only built while the activity is not finishing.
				if (!this.isFinishing()) {
					Constants.getDialogs(
							appContext.getResources().getString(R.string.days),
							GuessActivity.this);
				}
			} else if (strJson.contains("Quiz is disable.")) {
				JSONObject jsonObject = new JSONObject(strJson);
				JSONArray quizTeamArray = jsonObject.getJSONArray("quiz");
				// Builds a comma-separated list of tournament labels from the integer ids in the
				// "quiz" array.
				StringBuffer sb = new StringBuffer();
				// 将被禁用的赛事编号转换为赛事名称
				for (int i = 0; i < quizTeamArray.length(); i++) {
					// Each id is compared with a fixed chain; a match appends that label plus a
					// comma, and an unknown id appends nothing. Several ids share one label, so
					// the same name can appear more than once.
					if (quizTeamArray.getInt(i) == 7628) {
						sb.append("巴西世界杯,");
					} else if (quizTeamArray.getInt(i) == 6456) {
						sb.append("世预赛(亚欧),");
					} else if (quizTeamArray.getInt(i) == 6030) {
						sb.append("世预赛(其它),");
					} else if (quizTeamArray.getInt(i) == 8480) {
						sb.append("吉尼斯杯,");
					} else if (quizTeamArray.getInt(i) == 9124) {
						sb.append("非洲杯,");
					} else if (quizTeamArray.getInt(i) == 8630) {
						sb.append("欧冠联赛,");
					} else if (quizTeamArray.getInt(i) == 8629) {
						sb.append("欧罗巴联赛,");
					} else if (quizTeamArray.getInt(i) == 8557) {
						sb.append("欧洲超级杯,");
					} else if (quizTeamArray.getInt(i) == 8389) {
						sb.append("欧洲杯预选赛,");
					} else if (quizTeamArray.getInt(i) == 9143) {
						sb.append("亚冠联赛,");
					} else if (quizTeamArray.getInt(i) == 7422) {
						sb.append("东亚四强赛,");
					} else if (quizTeamArray.getInt(i) == 8598) {
						sb.append("英超,");
					} else if (quizTeamArray.getInt(i) == 8962) {
						sb.append("英足总杯,");
					} else if (quizTeamArray.getInt(i) == 8595) {
						sb.append("英联赛杯,");
					} else if (quizTeamArray.getInt(i) == 8544) {
						sb.append("社区盾,");
					} else if (quizTeamArray.getInt(i) == 8633) {
						sb.append("德甲,");
					} else if (quizTeamArray.getInt(i) == 8550) {
						sb.append("德国杯,");
					} else if (quizTeamArray.getInt(i) == 8542) {
						sb.append("超级杯,");
					} else if (quizTeamArray.getInt(i) == 8819) {
						sb.append("意甲,");
					} else if (quizTeamArray.getInt(i) == 8809) {
						sb.append("意大利杯,");
					} else if (quizTeamArray.getInt(i) == 8558) {
						sb.append("超级杯,");
					} else if (quizTeamArray.getInt(i) == 8812) {
						sb.append("西甲,");
					} else if (quizTeamArray.getInt(i) == 8866) {
						sb.append("国王杯,");
					} else if (quizTeamArray.getInt(i) == 8618) {
						sb.append("超级杯,");
					} else if (quizTeamArray.getInt(i) == 8547) {
						sb.append("法甲,");
					} else if (quizTeamArray.getInt(i) == 9041) {
						sb.append("法国杯,");
					} else if (quizTeamArray.getInt(i) == 8785) {
						sb.append("法国联赛杯,");
					} else if (quizTeamArray.getInt(i) == 8545) {
						sb.append("超级杯,");
					} else if (quizTeamArray.getInt(i) == 9301) {
						sb.append("中超,");
					} else if (quizTeamArray.getInt(i) == 8396) {
						sb.append("中甲,");
					} else if (quizTeamArray.getInt(i) == 8439) {
						sb.append("亚洲杯,");
					} else if (quizTeamArray.getInt(i) == 8587) {
						sb.append("世俱杯,");
					} else if (quizTeamArray.getInt(i) == 7393) {
						sb.append("联合会杯,");
					} else if (quizTeamArray.getInt(i) == 7606) {
						sb.append("U20世界杯,");
					}
					// On the last element the trailing comma is cut. Example: two known ids build
					// "A,B," and end as "A,B". If the last id is unknown, the cut still removes
					// the comma left by the previous match; an empty array never enters the loop,
					// so nothing is cut.
					if (i == (quizTeamArray.length() - 1)) {
						if (sb.length() > 0) {
							sb.deleteCharAt(sb.length() - 1);
						}
					}
				}
				// The message is the quitteam string followed directly by the label list, which is
				// empty when no id matched.
				if (!this.isFinishing()) {
					Constants.getDialogs(
							appContext.getResources().getString(
									R.string.quitteam)
									+ sb.toString(), GuessActivity.this);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers a Sina share with the stored Weibo token, sending the QQ fields as off and empty.
	 * Success returns code 4, which starts getAddGuessData, so the guess is posted only after the
	 * share request returns a body.
	 */
	public void getAddShareData() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("auth", sharedPreferences.getString("auth", ""));
				map.put("sina", "1");
				map.put("qq", "0");
				// The token is read from AccessTokenKeeper on the worker thread rather than taken
				// from mAccessToken.
				String sinatoken = AccessTokenKeeper.readAccessToken(GuessActivity.this).getToken();
				map.put("sinatoken", sinatoken);
				map.put("qqtoken", "");
				map.put("qquserid", "");
				HttpHelper helper = new HttpHelper();
				String resultJson = helper.connectPost(
						"https://api.quizapp.example/api/v2/snsshare/", map);
				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					// Code 4 carries the body, but the handler does not read it; any non-null
					// reply moves on to the guess post.
					msg.what = 4;
					msg.obj = resultJson;
				}
				guessdHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * Created during construction on the main thread, so it is bound to the main looper and
	 * handleMessage runs where views may be changed. Codes: -1 any failed request, 1 team info, 2
	 * guess result, 3 quiz check, 4 share done.
	 */
	public Handler guessdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// -1 can come from any of the four requests. It closes the spinner when one exists and
			// the activity is not finishing, then shows the faild toast.
			case -1:
				if (progressDialog != null) {
					if (GuessActivity.this != null
							&& !GuessActivity.this.isFinishing()) {
						progressDialog.dismiss();
					}
				}
				Constants.getToast(GuessActivity.this, GuessActivity.this
						.getResources().getString(R.string.faild), 1);
				break;
			// Ends the opening load: the spinner shown by getCheckeventData is dismissed here,
			// before the panels are filled.
			case 1:
				if (progressDialog != null) {
					if (GuessActivity.this != null
							&& !GuessActivity.this.isFinishing()) {
						progressDialog.dismiss();
					}
				}
				setGuessData(msg.obj.toString());
				break;
			// The spinner is closed before setAddGuessData, which may finish the activity or open
			// a result dialog.
			case 2:
				if (progressDialog != null) {
					if (GuessActivity.this != null
							&& !GuessActivity.this.isFinishing()) {
						progressDialog.dismiss();
					}
				}
				setAddGuessData(msg.obj.toString());
				break;
			// Leaves the spinner up, because setcheckEvent immediately starts the team-info
			// request.
			case 3:
				setcheckEvent(msg.obj.toString());
				break;
			// Leaves the spinner alone; getAddGuessData shows it for the guess post that follows.
			case 4:
				getAddGuessData();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Asks whether to bind Weibo now. It cannot be cancelled by back or an outside touch, so one
	 * of the two buttons closes it, and only the positive one starts weiboLogin.
	 */
	public void getDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("还没有绑定新浪微博，现在绑定？");
		builder.setTitle(GuessActivity.this.getResources().getString(
				R.string.attention));
		builder.setCancelable(false);
		builder.setIcon(null);
		builder.setNegativeButton("暂不", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				weiboLogin();
			}
		});
		builder.create().show();
	}

	/**
	 * Clears any saved token first, so the login replaces it. The SSO handler is created once from
	 * mAuthInfo and reused on later calls; authorize gets an inline listener that forwards each
	 * outcome to mAuthListener when that field is set.
	 */
	private void weiboLogin() {
		AccessTokenKeeper.clear(this);
		if (mSsoHandler == null && mAuthInfo != null) {
			WeiboAuth weiboAuth = new WeiboAuth(this, mAuthInfo);
			mSsoHandler = new SsoHandler(GuessActivity.this, weiboAuth);
		}
		if (mSsoHandler != null) {
			mSsoHandler.authorize(new WeiboAuthListener() {

				@Override
				public void onWeiboException(WeiboException exception) {
					if (mAuthListener != null) {
						mAuthListener.onWeiboException(exception);
					}
				}

				@Override
				public void onComplete(Bundle values) {
					// The parsed token is kept in mAccessToken before the outcome is forwarded.
					mAccessToken = Oauth2AccessToken.parseAccessToken(values);
					mAccessToken.isSessionValid();
					if (mAuthListener != null) {
						mAuthListener.onComplete(values);
					}
				}

				@Override
				public void onCancel() {
					if (mAuthListener != null) {
						mAuthListener.onCancel();
					}
				}

			});
		}
	}

	/**
	 * Sign-in through SSO returns its result to this activity; passing it to the SsoHandler lets
	 * the handler finish the flow and call the listener given to authorize.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Login outcome handler. On a valid token it turns sharing on (preference, button drawable,
	 * flag_sina) and saves the token through AccessTokenKeeper, where btn_onClick and
	 * getAddShareData read it next time.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
				String date = format.format(new Date(mAccessToken
						.getExpiresTime()));
				String format1 = GuessActivity.this
						.getString(R.string.weibosdk_demo_token_to_string_format_1);

				// Starts another GuessActivity with an intent carrying no extras, so that instance
				// reads event_id, home_id and away_id as 0.
				Intent intent = new Intent();
				intent.setClass(GuessActivity.this, GuessActivity.class);
				GuessActivity.this.startActivity(intent);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("sina", "sina");
				editor.commit();
				if (Build.VERSION.SDK_INT >= 16) {
					guess_btn_weibo.setBackground(getResources()
							.getDrawable(R.drawable.btnshare01hl2x));
				} else {
					guess_btn_weibo
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.btnshare01hl2x));
				}
				flag_sina = "sina";

				// 保存 Token
				AccessTokenKeeper.writeAccessToken(GuessActivity.this,
						mAccessToken);
				long uid = Long.parseLong(mAccessToken.getUid());
			} else {
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
			}
		}

		/**
		 * A cancelled login also starts a new GuessActivity with no extras; sharing stays off in
		 * this one.
		 */
		@Override
		public void onCancel() {
			Intent intent = new Intent();
			intent.setClass(GuessActivity.this, GuessActivity.class);
			GuessActivity.this.startActivity(intent);
		}

		/**
		 * Nothing changes on an SDK error: flag_sina and the stored "sina" value stay as they
		 * were.
		 */
		@Override
		public void onWeiboException(WeiboException e) {
		}

	}

	/**
	 * Creates the dialog once and sets its message, cancelable flag and spinner style on each
	 * call. Because it is cancelable, the user can dismiss the spinner while a request is still
	 * running, and the later response is still handled.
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
