/*
 * Runs the app's main screen: five bottom tab layouts switch fragments inside one shared content
 * container, and a sliding left menu sits behind it. onCreate sets up push notifications, starts
 * the polling service when a stored auth exists, takes back any fragments restored by tag and
 * shows tab 0. Tab clicks, onNewIntent and left-menu picks in selectItem all use the same steps:
 * uncheck every button, hide every fragment, then check one button and add or show one fragment.
 * The AppContext fields notice_flag and notice_count tie this activity to the polling service's
 * start and stop and to the personImg_notice badge, which the registered receiver and each tab
 * switch refresh.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.AppManager;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.push.Pushservice;
import com.selvedor.kanqiula.push.Utils;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.utils.FileUtils;
import com.selvedor.kanqiula.utils.PollingService;
import com.selvedor.kanqiula.utils.PollingUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the sliding-menu fragment activity so frame_left_menu sits behind the content, and
 * implements the left menu's item listener so menu picks arrive in selectItem.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends SlidingFragmentActivity implements
		OnClickListener, LeftMenuFragment.SsLMenuListOnItemClickListener {

	/**
	 * The private "kanqiula" preferences file, holding auth, flag_screen, setupsaiguo and the game
	 * choice written by selectItem; handleIntent reopens the same file by name.
	 */
	private SharedPreferences sharedPreferences;
	// 精选布局

	private LinearLayout selectionLayout;
	// 战况布局
	private LinearLayout gameLayout;
	// 娱乐布局
	private LinearLayout funLayout;
	// 个人布局
	private RelativeLayout personLayout;
	// 社区布局
	private LinearLayout communityLayout;
	// 精选图片
	private RadioButton selectionBtn;
	// 战况图片
	private RadioButton gameBtn;
	// 个人图片
	private RadioButton personBtn;
	// 娱乐图片
	private RadioButton funBtn;
	// 社区图片
	private RadioButton communityBtn;
	// 精选文字
	private TextView selectionTxt;
	// 战况文字
	private TextView gameTxt;
	// 娱乐文字
	private TextView funTxt;
	// 个人文字
	private TextView personTxt;
	// 社区文字
	private TextView communityTxt;
	// 身份验证通过显示通知的提示图片
	public ImageView personImg_notice = null;

	private FragmentManager fragmentManager;
	/**
	 * Reassigned on every tab switch, because a committed transaction cannot be reused and each
	 * switch needs a fresh one.
	 */
	FragmentTransaction transaction;
	/**
	 * Each fragment field stays null until its tab is first shown or a fragment with its tag is
	 * restored in onCreate; hideFragments skips the null ones.
	 */
	private SelectionFragment selectionFragment;
	private GameFragment gameFragment;
	private FunFragment funFragment;
	private UserInfoFragment_New userInfoFragment_new;
	private CommunityFragment communityFragment;
	private LoginActivity loginActivity;
	/**
	 * Reused by tab 2 to launch LoginActivity; setClass and putExtra overwrite the same component
	 * and key on every launch.
	 */
	private Intent intent;

	/**
	 * Read again from preferences each time tab 2 is chosen, so a login or logout elsewhere is
	 * picked up at once.
	 */
	private String auth;

	/**
	 * Index of the last requested tab, 0 to 4, matching the cases in setTabSelection.
	 */
	private int selectNumber;

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0.
	 */
	private long mExitTime;

	private Broadcast_Receiver broadcastReceiver = null;

	/**
	 * Action the badge receiver listens for; a sender must broadcast this exact string to refresh
	 * the badge.
	 */
	private final String FLAG_RECEIVER = "com.selvedor.kanqiula.receiver";

	private SlidingMenu mSlidingMenu;

	/**
	 * Cast in onCreate, so the manifest's application class must be AppContext or the cast throws
	 * ClassCastException.
	 */
	private AppContext appContext = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content view is set before the behind view so both the main frame and the menu frame
		// exist before getSlidingMenu is called.
		setContentView(R.layout.activity_main);
		setBehindContentView(R.layout.frame_left_menu);
		intent = new Intent();
		// Mode 0 is Context.MODE_PRIVATE.
		sharedPreferences = getSharedPreferences("kanqiula", 0);
		appContext = (AppContext) getApplicationContext();
		UmengUpdateAgent.update(this);
		// 首次启动时初始化赛果推送设置
		if (sharedPreferences.getInt("setupsaiguo", 3) == 3) {
			// The default 3 comes back only when the key has never been stored, so this write of 1
			// happens on the first launch after install or a data clear; later launches keep
			// whatever value is stored.
			Editor editor = sharedPreferences.edit();
			editor.putInt("setupsaiguo", 1);
			editor.commit();

		}
		setPush();
		mSlidingMenu = getSlidingMenu();
		// Swipes over the content no longer open the menu, so it opens only through calls on the
		// sliding menu.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE); // 用以取消slidingmenu手势打开

		/** 启动服务 */
		if ((!("").equals(sharedPreferences.getString("auth", "")))
				&& sharedPreferences.getString("auth", "") != null
				&& !appContext.notice_flag) {
			// Polling starts only when a non-empty auth is stored and notice_flag is false;
			// setting the flag right after stops a second MainActivity instance from starting it
			// again, and onDestroy reads the same flag to stop it. The interval 2 * 60 = 120 is
			// passed as-is.
			PollingUtils.startPollingService(this, 2 * 60, PollingService.class,
					"com.selvedor.kanqiula.service.PollingService");
			appContext.notice_flag = true;
		}
		Pushservice.startPushService(this);

		// initViews must run before setOnClickListener and setTabSelection, because both use the
		// view fields it fills.
		initViews();
		setOnClickListener();
		setBroadCastReceiver();
		fragmentManager = getSupportFragmentManager();
		// after a recreation the restored tabs are taken up again instead of new ones added over them
		selectionFragment = (SelectionFragment) fragmentManager.findFragmentByTag("selection");
		gameFragment = (GameFragment) fragmentManager.findFragmentByTag("game");
		userInfoFragment_new = (UserInfoFragment_New) fragmentManager.findFragmentByTag("person");
		communityFragment = (CommunityFragment) fragmentManager.findFragmentByTag("community");
		funFragment = (FunFragment) fragmentManager.findFragmentByTag("fun");
		// Needs fragmentManager and the restored fragments assigned above; a restored fragment is
		// shown again rather than a duplicate being added.
		setTabSelection(0);
		selectNumber = 0;

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Only the exact stored string "screen" keeps the screen on; any other value, or a missing
		// key, clears the flag.
		if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		// Cleared on every pause so the keep-on flag does not last while the activity is in the
		// background; onResume applies it again from preferences.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so getIntent returns the new intent. Without a selectNumber extra
		// the default 2 opens the person tab, or the login screen when no auth is stored.
		setIntent(intent);
		selectNumber = getIntent().getIntExtra("selectNumber", 2);
		setTabSelection(selectNumber);
		handleIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		/** 停止服务 */
		if ((!("").equals(sharedPreferences.getString("auth", "")))
				&& sharedPreferences.getString("auth", "") != null
				&& appContext.notice_flag) {
			// Stops polling only when notice_flag shows it was started, and resets the flag so a
			// later onCreate can start it again.
			PollingUtils.stopPollingService(this, PollingService.class,
					"com.selvedor.kanqiula.service.PollingService");
			appContext.notice_flag = false;
		}

		// Unregisters only when setBroadCastReceiver created a receiver in onCreate.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	public void setBroadCastReceiver() {
		broadcastReceiver = new Broadcast_Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(FLAG_RECEIVER);
		// Registration goes through Constants.registerAppReceiver with a filter holding the single
		// FLAG_RECEIVER action.
		Constants.registerAppReceiver(this, broadcastReceiver, filter);
	}

	/**
	 * 获取图标和文字
	 */
	private void initViews() {

		selectionLayout = (LinearLayout) findViewById(R.id.selectionLayout);
		gameLayout = (LinearLayout) findViewById(R.id.gameLayout);
		funLayout = (LinearLayout) findViewById(R.id.funLayout);
		personLayout = (RelativeLayout) findViewById(R.id.personLayout);
		communityLayout = (LinearLayout) findViewById(R.id.communityLayout);
		personImg_notice = (ImageView) findViewById(R.id.personImg_notice);
		selectionBtn = (RadioButton) findViewById(R.id.selecitonBtn);
		gameBtn = (RadioButton) findViewById(R.id.gameBtn);
		personBtn = (RadioButton) findViewById(R.id.personBtn);
		funBtn = (RadioButton) findViewById(R.id.funBtn);
		communityBtn = (RadioButton) findViewById(R.id.communityBtn);
		selectionTxt = (TextView) findViewById(R.id.selectionTxt);
		gameTxt = (TextView) findViewById(R.id.gameTxt);
		funTxt = (TextView) findViewById(R.id.funTxt);
		personTxt = (TextView) findViewById(R.id.personTxt);
		communityTxt = (TextView) findViewById(R.id.communityTxt);

	}

	/**
	 * 初始化监听器
	 */

	private void setOnClickListener() {

		// The radio buttons ignore taps, so each touch reaches the parent layout and goes through
		// onClick; their checked state is set only in code.
		selectionBtn.setClickable(false);
		gameBtn.setClickable(false);
		funBtn.setClickable(false);
		personBtn.setClickable(false);
		communityBtn.setClickable(false);

		selectionLayout.setOnClickListener(this);
		gameLayout.setOnClickListener(this);
		funLayout.setOnClickListener(this);
		personLayout.setOnClickListener(this);
		communityLayout.setOnClickListener(this);
	}

	/**
	 * 显示对应的选项卡
	 * 
	 * @param index
	 *            选项卡的索引
	 */

	private void setTabSelection(int index) {

		// The badge is set from notice_count on every tab change: hidden at 0, shown above 0, and
		// left as it is for a negative count.
		if (appContext.notice_count == 0) {
			personImg_notice.setVisibility(View.GONE);
		} else if (appContext.notice_count > 0) {
			personImg_notice.setVisibility(View.VISIBLE);
		}

		// An index outside 0 to 4 matches no case, so only the badge can change.
		switch (index) {
		case 0:
			// Each case begins a transaction, clears the checks, hides all fragments, checks one
			// button, colours the labels, then adds the fragment under its tag or shows the
			// existing one so its state survives.
			transaction = fragmentManager.beginTransaction();
			clearSelection();
			hideFragments(transaction);
			selectionBtn.setChecked(true);
			selectionTxt.setTextColor(getResources().getColor(R.color.white));
			gameTxt.setTextColor(getResources().getColor(R.color.lightgray));
			funTxt.setTextColor(getResources().getColor(R.color.lightgray));
			personTxt.setTextColor(getResources().getColor(R.color.lightgray));
			communityTxt.setTextColor(getResources()
					.getColor(R.color.lightgray));
			if (selectionFragment == null) {
				selectionFragment = new SelectionFragment();
				transaction.add(R.id.content, selectionFragment, "selection");
			} else {
				transaction.show(selectionFragment);
			}
			// commitAllowingStateLoss lets a switch go through even after state has been saved,
			// for example from onNewIntent, but such a change can be lost if the activity is
			// restored.
			transaction.commitAllowingStateLoss();
			break;

		case 1:
			transaction = fragmentManager.beginTransaction();
			clearSelection();
			hideFragments(transaction);
			gameBtn.setChecked(true);
			selectionTxt.setTextColor(getResources().getColor(R.color.lightgray));
			gameTxt.setTextColor(getResources().getColor(R.color.white));
			funTxt.setTextColor(getResources().getColor(R.color.lightgray));
			personTxt.setTextColor(getResources().getColor(R.color.lightgray));
			communityTxt.setTextColor(getResources()
					.getColor(R.color.lightgray));
			if (gameFragment == null) {
				gameFragment = new GameFragment();
				transaction.add(R.id.content, gameFragment, "game");
			} else {
				transaction.show(gameFragment);
			}
			transaction.commitAllowingStateLoss();
			break;

		case 2:
			auth = sharedPreferences.getString("auth", "");
			if (auth.equals("")) { // 身份没被验证通过，进入到登录页面。否则则进入到个人资料页面
				// No transaction runs on this path, so the previously shown fragment stays visible
				// while LoginActivity opens with the "personbtn" flag.
				personBtn.setChecked(false);

				intent.setClass(this, LoginActivity.class);
				intent.putExtra("flag_login", "personbtn");
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_up,
						R.anim.translate_no);
			} else {
				clearSelection();
				transaction = fragmentManager.beginTransaction();
				hideFragments(transaction);
				personBtn.setChecked(true);
				selectionTxt.setTextColor(getResources().getColor(
						R.color.lightgray));
				gameTxt.setTextColor(getResources().getColor(R.color.lightgray));
				funTxt.setTextColor(getResources().getColor(R.color.lightgray));
				personTxt.setTextColor(getResources().getColor(R.color.white));
				communityTxt.setTextColor(getResources().getColor(
						R.color.lightgray));

				if (userInfoFragment_new == null) {
					userInfoFragment_new = new UserInfoFragment_New();
					transaction.add(R.id.content, userInfoFragment_new, "person");
				} else {
					transaction.show(userInfoFragment_new);
				}
				transaction.commitAllowingStateLoss();
			}
			break;

		case 3:
			transaction = fragmentManager.beginTransaction();
			clearSelection();
			hideFragments(transaction);
			communityBtn.setChecked(true);
			communityTxt.setTextColor(getResources().getColor(R.color.white));
			selectionTxt.setTextColor(getResources().getColor(R.color.lightgray));
			gameTxt.setTextColor(getResources().getColor(R.color.lightgray));
			funTxt.setTextColor(getResources().getColor(R.color.lightgray));
			personTxt.setTextColor(getResources().getColor(R.color.lightgray));
			if (communityFragment == null) {
				communityFragment = new CommunityFragment();
				transaction.add(R.id.content, communityFragment, "community");
			} else {
				transaction.show(communityFragment);
			}
			transaction.commitAllowingStateLoss();
			break;

		case 4:
			transaction = fragmentManager.beginTransaction();
			clearSelection();
			hideFragments(transaction);
			funBtn.setChecked(true);
			selectionTxt.setTextColor(getResources().getColor(R.color.lightgray));
			gameTxt.setTextColor(getResources().getColor(R.color.lightgray));
			funTxt.setTextColor(getResources().getColor(R.color.white));
			personTxt.setTextColor(getResources().getColor(R.color.lightgray));
			communityTxt.setTextColor(getResources()
					.getColor(R.color.lightgray));
			if (funFragment == null) {
				funFragment = new FunFragment();
				transaction.add(R.id.content, funFragment, "fun");
			} else {
				transaction.show(funFragment);
			}
			transaction.commitAllowingStateLoss();
			break;
		}
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		selectionBtn.setChecked(false);
		gameBtn.setChecked(false);
		personBtn.setChecked(false);
		funBtn.setChecked(false);
		communityBtn.setChecked(false);
	}

	/**
	 * 隐藏掉所有的Fragment，以防止出现界面重叠的问题。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Hides every fragment that exists, so only the one shown afterward is visible in
		// R.id.content.
		if (selectionFragment != null) {
			transaction.hide(selectionFragment);
		}
		if (gameFragment != null) {
			transaction.hide(gameFragment);
		}
		if (funFragment != null) {
			transaction.hide(funFragment);
		}
		if (userInfoFragment_new != null) {
			transaction.hide(userInfoFragment_new);
		}
		if (communityFragment != null) {
			transaction.hide(communityFragment);
		}

	}

	@Override
	public void onClick(View v) {
		// Maps each layout to its tab index: selection 0, game 1, person 2, community 3, fun 4.
		switch (v.getId()) {
		case R.id.selectionLayout:
			selectNumber = 0;
			setTabSelection(0);
			break;
		case R.id.gameLayout:
			selectNumber = 1;
			setTabSelection(1);
			break;

		case R.id.personLayout:
			selectNumber = 2;
			setTabSelection(2);
			break;
		case R.id.communityLayout:
			selectNumber = 3;
			setTabSelection(3);
			break;
		case R.id.funLayout:
			selectNumber = 4;
			setTabSelection(4);
			break;

		}

	}

	// 百度推送模块
	public void setPush() {

		// Runs before startWork each time setPush is called from onCreate.
		FileUtils.deleteDirectory("/baidu/pushservice/database");

		String pkgName = getPackageName();
		Resources resource = getResources();

		// The key comes from Utils.getMetaValue under the name "api_key".
		PushManager.startWork(getApplicationContext(),
				PushConstants.LOGIN_TYPE_API_KEY,
				Utils.getMetaValue(this, "api_key"));

		/** 自定义布局消息通知 */
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(), resource.getIdentifier(
						"notification_custom_builder", "layout", pkgName),
				resource.getIdentifier("notification_icon", "id", pkgName),
				resource.getIdentifier("notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL); // 通知默认行为设置
		// The sound and vibrate defaults are combined with a bitwise OR.
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE); // 通知默认使用铃声和振动
		cBuilder.setStatusbarIcon(R.drawable.navbtn00); // 设置状态栏中的icon图片
		// getIdentifier returns 0 when no resource has the given name, so the layout, ids and
		// drawable named in this method must exist under exactly these names.
		cBuilder.setLayoutDrawable(resource.getIdentifier(
				"simple_notification_icon", "drawable", pkgName)); // 设置自定义布局中的icon图片
		// 以编号1注册自定义通知样式
		PushManager.setNotificationBuilder(this, 1, cBuilder);

	}
	
	@Override
	public void onStart() {
		// Paired with activityStoped in onStop, so the push library sees each start and stop of
		// this activity.
		super.onStart();
		// activity 运行时启动百度push
		PushManager.activityStarted(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		// activity 暂停时停止百度push
		PushManager.activityStoped(this);
	}

	// 处理百度推送的绑定结果，保存channel_id和user_id
	private void handleIntent(Intent intent) {
		// Acts only on the action "bccsclient.action.RESPONSE" with method "method_bind"; a
		// missing errcode reads as 0 and counts as success.
		String action = intent.getAction();
		if ("bccsclient.action.RESPONSE".equals(action)) {
			String method = intent.getStringExtra("method");
			if ("method_bind".equals(method)) {
				int errorCode = intent.getIntExtra("errcode", 0);
				if (errorCode == 0) {
					String content = intent.getStringExtra("content");
					String channelid = "";
					String userid = "";
					try {
						JSONObject params = new JSONObject(content)
								.getJSONObject("response_params");
						// The appid value is read and discarded, but getString throws when the key
						// is missing, so a response without appid skips channel_id and user_id.
						params.getString("appid");
						channelid = params.getString("channel_id");
						userid = params.getString("user_id");
					} catch (JSONException e) {
						Log.e("PushDemoActivity",
								"Parse bind json infos error: " + e);
					}
					// After a parse failure channelid and userid stay "", and those blanks still
					// overwrite any stored values.
					SharedPreferences sp = getSharedPreferences("kanqiula", 0);
					Editor editor = sp.edit();
					editor.putString("push_channel_id", channelid);
					editor.putString("push_user_id", userid);
					editor.commit();
				} else {
					String s = "Bind Fail, Error Code: " + errorCode;
				}
			}
		}
	}

	/**
	 * Inner class, so it reads the activity's personImg_notice and appContext directly.
	 */
	public class Broadcast_Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only shows the badge; hiding happens in setTabSelection once notice_count is 0.
			if (appContext.notice_count > 0) {
				personImg_notice.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Example: a press at least 2000 ms after the last recorded one shows the toast and
			// records the time; a second press 1500 ms later takes the else branch and finishes
			// the activity through AppManager.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				// System.currentTimeMillis()无论何时调用，肯定大于2000
				Constants.getToast(MainActivity.this, "再按一次退出程序",
						Toast.LENGTH_LONG);
				mExitTime = System.currentTimeMillis();

			} else {
				AppManager.getAppManager().finishActivity(
						MainActivity.this);
			}
			// Returning true consumes every back press, so the default back handling never runs
			// from here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void selectItem(int gameId, String value, String round,
			int tournament_stage_id, String start, String end,
			String competitionName, String roundStr) {
		// The menu choice is written to preferences, and commit stores it synchronously before the
		// new game fragment is built.
		Editor editor = sharedPreferences.edit();
		editor.putInt("gameId", gameId);
		editor.putString("value", value);
		editor.putString("round", round);
		editor.putInt("tournament_stage_id", tournament_stage_id);
		editor.putString("competitionName", competitionName);
		editor.putString("start", start);
		editor.putString("end", end);
		editor.putString("roundStr", roundStr);
		editor.commit();
		clearSelection();
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		gameBtn.setChecked(true);
		selectionTxt.setTextColor(getResources().getColor(R.color.lightgray));
		gameTxt.setTextColor(getResources().getColor(R.color.white));
		funTxt.setTextColor(getResources().getColor(R.color.lightgray));
		personTxt.setTextColor(getResources().getColor(R.color.lightgray));
		communityTxt.setTextColor(getResources().getColor(R.color.lightgray));
		// The previous game fragment was hidden just above; a new one is then added under the same
		// "game" tag on every menu pick.
		gameFragment = null;
		gameFragment = new GameFragment();
		transaction.add(R.id.content, gameFragment, "game");
		transaction.show(gameFragment);
		transaction.commitAllowingStateLoss();

		// 切换第二级赛事，关闭之前界面的滑出列表。
		if (mSlidingMenu.isMenuShowing()) {
			// showContent closes the menu after the game tab has been switched.
			mSlidingMenu.showContent();
		}

	}
}
