/*
 * Shows the football games in progress, loaded as JSON from the running-event endpoint, and lets
 * the user open a game's detail screen or vote for one side. getRunningeventData fetches on a
 * worker thread and posts the reply to getRunningeventHandler. That handler parses it through
 * setRunningeventData into list_game, which the inner adapter draws. One Timer posts message 2 at
 * the period chosen in preferences to reload the list, and a second Timer posts message 4 every
 * second to rewrite the match clock of rows that getView registered through setSituationTime. A
 * vote tap builds a VoteThread, whose own handler marks the game as voted and raises its local
 * count.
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
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.Game;
import com.selvedor.kanqiula.bean.Livecast;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.widget.BouncyListView;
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
 * 正在进行的比赛
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class RunningeventActivity extends BaseActivity {

	private BouncyListView listview = null;// 创建listview
	private List<Game> list_game = new ArrayList<Game>();// 比赛列表
	private GameListViewAdapter adapter;// listview适配器
	/**
	 * Shared by every getView call; it holds the holder of the row bound most recently, and each
	 * bind reassigns it before use.
	 */
	private GameListViewAdapter.ViewHolder viewHolder = null;// ViewHolder
	private TextPaint tp = null;// tp加粗
	/**
	 * Holds a copy of the previous list_game during a reload, so vote flags can be carried to the
	 * new Game objects by event_id; it is emptied again at the end of setRunningeventData.
	 */
	private List<Game> list_flag = new ArrayList<Game>();// 存放Game用的数组
	private Animation anim_btn_support = null;// 投票按钮点击的动画
	private Intent intent;// Intent
	private SharedPreferences sharedPreferences;// SharedPreferences
	private Timer timer_situation = null;// 比赛进行状态的时间计时器
	private TimerTask task_situation = null;// 比赛进行状态的时间任务
	/**
	 * Keys have the form "<position>view" and map to the situation TextView last bound for that
	 * position; stopSituationTime sets the value to null rather than removing the key.
	 */
	private HashMap<String, Object> map_timer = new HashMap<String, Object>();// 比赛进行状态的TextView HashMap
	/**
	 * Records the last position passed to setSituationTime.
	 */
	private int postion_situation = -1;// 比赛进行状态的position
	/**
	 * Positions whose clock the one-second tick rewrites; setSituationTime adds a position once
	 * and stopSituationTime removes it by value.
	 */
	private List<Integer> list_situation_postion = new ArrayList<Integer>();// 比赛进行状态postion数组
	private ProgressDialog progressDialog = null;// 转框
	private AppContext appContext = null;// 全局参数
	private Timer timer = null;// 自动刷新计时器
	private TimerTask task = null;// 自动刷新任务
	private Animation anim = null;// 刷新图标的动画
	private RelativeLayout btn_fresh = null;// 刷新图标
	/**
	 * Read from the "updatetime" preference in startUpdate; an empty value or "45s" gives a 45
	 * second period.
	 */
	private String updatetime = "";// 自动刷新频率

	/**
	 * 获取当前比赛数据[Handler]
	 */
	public Handler getRunningeventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the dialog, including the one-second ticks, so the spinner
			// ends as soon as any fetch replies or fails.
			if (progressDialog != null) {
				if (RunningeventActivity.this != null && !RunningeventActivity.this.isFinishing()) {
					progressDialog.dismiss();
				}
			}
			switch (msg.what) {
				// The worker thread got null from HttpHelper, so only a failure toast is shown and
				// the current list stays as it is.
				case -1:
					Constants.getToast(RunningeventActivity.this, getResources().getString(R.string.faild), 1);
					break;
				case 1:
					// msg.obj carries the raw response body that the worker thread read.
					setRunningeventData(msg.obj.toString());
					break;
				case 2:
					// Message 2 comes from the auto-refresh TimerTask; it is handled here because
					// this Handler was created on the main thread, so the animation and dialog run
					// on the UI thread.
					btn_fresh.startAnimation(anim);
					getRunningeventData();
					break;
				case 4:// 每秒刷新进行中比赛的时间，没有进行中的比赛时停止计时
					if (list_game != null && list_situation_postion != null
							&& list_game.size() > 0 && list_situation_postion.size() > 0) 
					{
						// Every position in list_situation_postion has a non-null view in
						// map_timer, because stopSituationTime nulls the view and removes the
						// position together.
						for (int i : list_situation_postion) {
							// getView sets the situation TextView's id to its row position. A
							// recycled view now showing another row fails this test: a view
							// registered for row 3 and rebound to row 9 has id 9, so the tick for
							// 3 skips it.
							if (((View) map_timer.get(i + "view")).getId() == i) {
								((TextView) map_timer.get(i + "view")).setText("");
								// A half counts as running when its start timestamp is not the
								// text "null" and its end timestamp is; otherwise the text stays
								// empty for this tick.
								try {
									// 开赛并准备就绪
									if (!(((Game) list_game.get(i)).getGameStarted()).equals("null")
											&& (((Game) list_game.get(i)).getFirstHalfEnded()).equals("null")) {
										((TextView) map_timer.get(i + "view")).setText(Constants
												.getInprogressTime(Constants.Util_LocalTimeToGMT(((Game) list_game.get(i)).getGameStarted())));
									// 下半场开赛并准备就绪
									} else if (!(((Game) list_game.get(i)).getSecondHalfStarted()).equals("null")
											&& (((Game) list_game.get(i)).getGameEnded()).equals("null")
											&& (((Game) list_game.get(i)).getSecondHalfEnded()).equals("null")) {
										((TextView) map_timer.get(i + "view")).setText(Constants
												.getInprogressSecondTime(Constants.Util_LocalTimeToGMT(((Game) list_game.get(i)).getSecondHalfStarted())));
									} 
								} catch (ParseException e)
								{
									// A timestamp that Util_LocalTimeToGMT cannot parse leaves the
									// label blank for this tick, and the next tick tries again.
									e.printStackTrace();
								}

							}
						}
					} else 
					{
						// With no games or no timed rows, the tick stops itself; both fields go
						// null, so the next setSituationTime builds a fresh timer.
						if (timer_situation != null) 
						{
							timer_situation.cancel();
							timer_situation = null;
						}
						if (task_situation != null) 
						{
							task_situation.cancel();
							task_situation = null;
						}
					}
					break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences and both animations below must exist before initViews, because initViews
		// starts the auto-refresh whose handler uses anim.
		setContentView(R.layout.activity_runningevent);
		appContext = (AppContext) this.getApplicationContext();
		sharedPreferences = getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
		intent = new Intent();
		anim_btn_support = AnimationUtils.loadAnimation(appContext, R.anim.btn_support);
		anim = AnimationUtils.loadAnimation(appContext, R.anim.btn_refresh);
		anim.setFillAfter(true);
		initViews();
		// The first load is started here. onResume calls startUpdate again, but its null guard
		// keeps only the one timer pair that initViews created.
		getRunningeventData();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// The screen stays on only while the "flag_screen" preference equals "screen"; any other
		// value, or none, clears the flag.
		if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// This re-arms auto-refresh after onPause has cancelled it.
		startUpdate();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Auto-refresh stops whenever the screen leaves the foreground; the one-second clock timer
		// is left running here.
		stopUpdate();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopUpdate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog before the window goes away keeps it from outliving the activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// The clock timer is cancelled only here and in the tick handler when no rows are timed.
		if (timer_situation != null) {
			timer_situation.cancel();
			timer_situation = null;
		}
		if (task_situation != null) {
			task_situation.cancel();
			task_situation = null;
		}
		stopUpdate();
	}

	/**
	 * 初始化Views
	 */
	public void initViews() {
		btn_fresh = (RelativeLayout) this.findViewById(R.id.runningevent_btn_refresh);
		listview = (BouncyListView) this.findViewById(R.id.running_listview);
		// The adapter reads list_game directly, so it needs only notifyDataSetChanged after each
		// reload or vote.
		adapter = new GameListViewAdapter(RunningeventActivity.this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// A single Intent is reused for every click; each putExtra overwrites the same
				// keys, so no values from an earlier game remain.
				intent.setClass(RunningeventActivity.this, SelectionDtailActivity.class);
				// The click position is used directly as an index into list_game.
				Game game = (Game) list_game.get(position);
				intent.putExtra("flag", "game");
				intent.putExtra("video_exsit", game.getVideo_exsit());
				intent.putExtra("home_vote", game.getHome_vote());
				intent.putExtra("away_vote", game.getAway_vote());
				intent.putExtra("home_id", game.getHome_id());
				intent.putExtra("away_id", game.getAway_id());
				intent.putExtra("home_score", game.getHome_score());
				intent.putExtra("away_score", game.getAway_score());
				intent.putExtra("home_name", game.getHome_name());
				intent.putExtra("away_name", game.getAway_name());
				intent.putExtra("event_status", game.getEvent_status());
				intent.putExtra("status_type", game.getStatus_type());
				intent.putExtra("event_id", game.getEvent_id());
				intent.putExtra("date", game.getDate());
				intent.putExtra("event_spectators", game.getEvent_spectators());
				intent.putExtra("event_venue", game.getEvent_venue());
				intent.putExtra("start_date", game.getTeam_start_data());
				// The game's livecast list goes along as a parcelable array list, so Livecast must
				// be Parcelable for this call to compile.
				intent.putParcelableArrayListExtra("livecast", game.getList_livecast());
				startActivity(intent);
			}
		});
		startUpdate();
	}

	/**
	 * 开始自动刷新
	 */
	public void startUpdate() {
		// Only one timer and task pair exists at a time; stopUpdate nulls both, which lets a later
		// call build a new pair.
		if (timer == null && task == null) {
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					// This runs on the Timer's thread, so it only posts message 2 and leaves all
					// UI work to the handler.
					Message message = new Message();
					message.what = 2;
					getRunningeventHandler.sendMessage(message);
				}
			};
			// The first delay equals the period, so with "30s" the first automatic reload comes 30
			// seconds after this call and then every 30 seconds.
			updatetime = sharedPreferences.getString("updatetime", "");
			if (timer != null && task != null) {
				// An empty "updatetype" means auto-refresh is on and "off" cancels the pair just
				// built. For any other updatetype or updatetime value, the pair is built but never
				// scheduled, and its non-null fields make later calls do nothing until stopUpdate
				// runs.
				if (sharedPreferences.getString("updatetype", "").equals("")) {
					if (updatetime.equals("") || updatetime.equals("45s")) {
						timer.schedule(task, 45000, 45000);
					} else if (updatetime.equals("30s")) {
						timer.schedule(task, 30000, 30000);
					} else if (updatetime.equals("60s")) {
						timer.schedule(task, 60000, 60000);
					} else if (updatetime.equals("120s")) {
						timer.schedule(task, 120000, 120000);
					}
				} else if (sharedPreferences.getString("updatetype", "").equals("off")) {
					stopUpdate();
				}
			}
		}
	}

	/**
	 * 停止自动刷新
	 */
	public void stopUpdate() {
		if (timer != null) {
			// A cancelled java.util.Timer cannot take new tasks, so the fields are nulled to force
			// startUpdate to create new ones.
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * 获取当前比赛数据的方法
	 */
	public void getRunningeventData() {
		// The dialog is created once and then reused for every later fetch.
		if (progressDialog == null) {
			setProgressDialog(getResources().getString(R.string.loading));
		}
		// Showing a dialog on a finishing activity would fail to attach to its window, so the show
		// is skipped then.
		if (RunningeventActivity.this != null && !RunningeventActivity.this.isFinishing()) {
			progressDialog.show();
		}
		// The network call runs off the main thread. A null body becomes message -1, and any other
		// body becomes message 1 carrying the string.
		Thread thread = new Thread() {
			public void run() {
				super.run();
				URLWrapper urlWrapper = new URLWrapper("http://api.matchday.example/api/v2/runningevent/");// request的url
				String url = urlWrapper.getRequestMapURL();
				String strJson = new HttpHelper().connectGet(url);
				Message msg = new Message();
				if (strJson == null) {
					msg.what = -1;
				} else {
					msg.what = 1;
					msg.obj = strJson;
				}
				getRunningeventHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * 解析当前比赛数据和选择逻辑
	 * 
	 * @param strJson 从网络取到的Json
	 */
	public void setRunningeventData(String strJson) {
		// The old games are copied before list_game is cleared, because their vote flags are
		// restored onto the new objects further down.
		list_flag.clear();
		list_flag.addAll(list_game);
		list_game.clear();
		// The timed positions and their views belong to the old rows, so they are dropped; getView
		// registers them again during the redraw below.
		list_situation_postion.clear();
		map_timer.clear();
		// An exact "[]" body leaves the list empty and shows a toast; the empty list then makes
		// the next clock tick cancel its timer.
		if (strJson.equals("[]")) {
			Constants.getToast(RunningeventActivity.this, "没有数据", 1);
		} else {
			// Any missing key or type mismatch throws JSONException and ends the loop; games
			// parsed before the bad entry stay in the list, and later ones are lost.
			try {
				JSONArray jsonArray = new JSONArray(strJson);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Game game = new Game();
					game.setGameEnded(jsonObject.getString("GameEnded"));
					game.setHome_vote_id(jsonObject.getInt("home_vote_id"));
					game.setSecondHalfStarted(jsonObject.getString("SecondHalfStarted"));
					game.setGameStarted(jsonObject.getString("GameStarted"));
					game.setAway_vote(jsonObject.getInt("away_vote"));
					game.setEvent_status(jsonObject.getString("event_status"));
					game.setFirstHalfEnded(jsonObject.getString("FirstHalfEnded"));
					game.setEvent_venue(jsonObject.getString("event_venue"));
					game.setAway_team(jsonObject.getString("away_team"));
					game.setSecondHalfEnded(jsonObject.getString("SecondHalfEnded"));
					game.setEvent_id(jsonObject.getInt("event_id"));
					game.setHome_id(jsonObject.getInt("home_id"));
					game.setAway_vote_id(jsonObject.getInt("away_vote_id"));
					game.setTeam_start_data(jsonObject.getString("start_date"));
					game.setStatus_type(jsonObject.getString("status_type"));
					game.setHome_name(jsonObject.getString("home_name"));
					// Each game's livecast entries are appended to the list the Game object
					// already holds.
					JSONArray jsonArray_livecast = jsonObject.getJSONArray("livecast");
					for (int m = 0; m < jsonArray_livecast.length(); m++) {
						JSONObject jsonObject_livecast = jsonArray_livecast.getJSONObject(m);
						Livecast livecast = new Livecast();
						livecast.setId(jsonObject_livecast.getInt("id"));
						livecast.setMatch_id(jsonObject_livecast.getInt("match_id"));
						livecast.setSource(jsonObject_livecast.getString("source"));
						livecast.setTv(jsonObject_livecast.getInt("tv"));
						game.getList_livecast().add(livecast);
					}
					game.setReferee_cn_name(jsonObject.getString("referee_cn_name"));
					game.setStaturs_id(jsonObject.getInt("status_id"));
					game.setHome_formation(jsonObject.getString("home_formation"));
					game.setVideo_exsit(jsonObject.getInt("video_exsit"));
					game.setHome_score(jsonObject.getString("home_score"));
					game.setDate(jsonObject.getString("date"));
					game.setAway_id(jsonObject.getInt("away_id"));
					game.setHome_team(jsonObject.getString("home_team"));
					game.setAway_formation(jsonObject.getString("away_formation"));
					game.setNews_exsit(jsonObject.getInt("news_exsit"));
					game.setReferee_name(jsonObject.getString("referee_name"));
					game.setHome_vote(jsonObject.getInt("home_vote"));
					game.setLeague_name(jsonObject.getString("league_name"));
					game.setEvent_spectators(jsonObject.getString("event_spectators"));
					game.setAway_score(jsonObject.getString("away_score"));
					game.setAway_name(jsonObject.getString("away_name"));
					list_game.add(game);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 这个通过list_flag数组和event_id来判断投票状态
		for (int k = 0; k < list_game.size(); k++) {
			for (int m = 0; m < list_flag.size(); m++) {
				if (list_game.get(k).getEvent_id() == list_flag.get(m).getEvent_id()) {
					list_game.get(k).setFlag(list_flag.get(m).getFlag());
					list_game.get(k).setFlag_type(list_flag.get(m).getFlag_type());
				}
			}
		}
		list_flag.clear();
		// The redraw runs getView for visible rows, which re-registers in-progress rows with the
		// clock timer.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 按钮的点击事件
	 * 
	 * @param btn
	 */
	public void btn_onClick(View btn) {
		switch (btn.getId()) {
			// The return button closes the screen with a slide-down exit animation, which must be
			// set right after finish to take effect.
			case R.id.runningevent_btn_return:
				finish();
				overridePendingTransition(R.anim.translate_no, R.anim.translate_out_down);
				break;
			case R.id.runningevent_btn_refresh:
				// A manual refresh takes the same path as an automatic tick: the icon animation
				// plays, then a fetch starts.
				btn_fresh.startAnimation(anim);
				getRunningeventData();
				break;
		}
	}

	/**
	 * 设置Progress
	 * 
	 * @param message
	 */
	private void setProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		// The dialog can be cancelled with back; that only hides the spinner, and the fetch thread
		// still posts its result.
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * 设置比赛进行状态的时间参数
	 * 
	 * @param postion_now
	 *            当前position
	 * @param view
	 *            TextView
	 */
	public void setSituationTime(View view, int postion_now) {
		postion_situation = postion_now;
		// Each position is added to the list only once, and the map holds the view the row is
		// bound to now. The id check in the tick decides whether that view still shows this row.
		if (map_timer.get(postion_now + "view") == null) {
			list_situation_postion.add(postion_now);
		}
		map_timer.put(postion_now + "view", view);
		// The clock timer starts at the first registration: the first tick comes after 10 ms, then
		// one every 1000 ms, each posting message 4.
		if (timer_situation == null && task_situation == null) {
			timer_situation = new Timer();
			task_situation = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 4;
					getRunningeventHandler.sendMessage(message);
				}
			};
			timer_situation.schedule(task_situation, 10, 1000);
		}
	}

	/**
	 * 停止比赛进行状态的时间参数
	 * 
	 * @param postion_now
	 *            当前position
	 */
	public void stopSituationTime(int postion_now) {
		if (map_timer.size() > 0) {
			// Because the value is set to null instead of removing the key, a later
			// setSituationTime for this position sees null and adds the position to the list
			// again.
			if (map_timer.get(postion_now + "view") != null) {
				map_timer.put(postion_now + "view", null);
				if (list_situation_postion.size() > 0) {
					// Integer.valueOf makes this remove by value, not by index. Example: with the
					// list [2, 5] and position 5, the Integer 5 is removed, giving [2], where
					// remove(5) as an int index would throw.
					list_situation_postion.remove(Integer.valueOf(postion_now));
				}
			}
		}
	}

	/**
	 * 适配器
	 */
	public class GameListViewAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		/**
		 * The last tapped home and away positions; all rows share them, and each click reads the
		 * position from the button's id again before use.
		 */
		private int pos_home = -1, pos_away = -1;

		@Override
		public int getCount() {
			// The count follows list_game live, so the list must be changed only on the main
			// thread before notifyDataSetChanged.
			return list_game.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list_game.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public GameListViewAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public View getView(int position, View convertView, ViewGroup arg2) {
			// A new row is inflated once, its child views are found, and the holder is stored in
			// the view's tag for later reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.fragment_game_item, null);
				viewHolder.item_txt_date = (TextView) convertView.findViewById(R.id.game_item_txt_date);
				viewHolder.item_layout_date = (RelativeLayout) convertView.findViewById(R.id.game_item_layout_date);
				viewHolder.item_txt_time = (TextView) convertView.findViewById(R.id.game_item_txt_time);
				viewHolder.item_img_status = (ImageView) convertView.findViewById(R.id.game_item_img_status);
				viewHolder.item_btn_supportA = (Button) convertView.findViewById(R.id.game_item_btn_supportA);
				viewHolder.item_btn_supportB = (Button) convertView.findViewById(R.id.game_item_btn_supportB);
				viewHolder.item_img_teamA = (ImageView) convertView.findViewById(R.id.game_item_img_teamA);
				viewHolder.item_img_teamB = (ImageView) convertView.findViewById(R.id.game_item_img_teamB);
				viewHolder.item_txt_score = (TextView) convertView.findViewById(R.id.game_item_txt_score);
				viewHolder.item_txt_teamA = (TextView) convertView.findViewById(R.id.game_item_txt_teamA);
				viewHolder.item_txt_teamB = (TextView) convertView.findViewById(R.id.game_item_txt_teamB);
				viewHolder.item_txt_situation = (TextView) convertView.findViewById(R.id.game_item_txt_situation);
				convertView.setTag(viewHolder);
			} else {
				// A recycled row still carries the previous game's vote state and logos, so these
				// are reset to defaults before rebinding.
				viewHolder = (ViewHolder) convertView.getTag();
				// 复用的item先恢复投票按钮的默认状态
				viewHolder.item_btn_supportA.setClickable(false);
				viewHolder.item_btn_supportB.setClickable(false);
				viewHolder.item_btn_supportA.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.upbtn01), null, null);
				viewHolder.item_btn_supportB.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.upbtn02), null, null);
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					viewHolder.item_img_teamA.setBackground(null);// 先清空背景图片
					viewHolder.item_img_teamB.setBackground(null);// 先清空背景图片
				} else {
					viewHolder.item_img_teamA.setBackgroundDrawable(null);// 先清空背景图片
					viewHolder.item_img_teamB.setBackgroundDrawable(null);// 先清空背景图片
				}
			}
			// Bold text is set on every bind, because a recycled row's paint is reused.
			tp = viewHolder.item_btn_supportA.getPaint();
			tp.setFakeBoldText(true);// 投票的字加粗
			tp = viewHolder.item_btn_supportB.getPaint();
			tp.setFakeBoldText(true);
			tp = viewHolder.item_txt_score.getPaint();
			tp.setFakeBoldText(true);
			// 解析日期
			String date = ((Game) list_game.get(position)).getDate();
			String date_preview = "";
			// The date header shows only when this game's date differs from the previous row's.
			// The first row compares against " ", so it always shows. Example: dates A, A, B put
			// headers on rows 0 and 2.
			if (position - 1 >= 0) {
				date_preview = ((Game) list_game.get(position - 1)).getDate();
			} else {
				date_preview = " ";
			}

			if (!date_preview.equals(date)) {
				// 显示日期
				viewHolder.item_layout_date.setVisibility(View.VISIBLE);
				try {
					String date_all = Constants.Util_LocalTimeToGMT(((Game) list_game.get(position)).getDate());
					// Characters 0 to 9 of the converted date are shown with the weekday, and
					// characters 11 to 15 as the time.
					viewHolder.item_txt_date.setText(date_all.substring(0, 10) + " " + Constants.getWeakDay(date_all));
					viewHolder.item_txt_time.setText(date_all.substring(11, 16));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else
			{
				// 隐藏日期
				viewHolder.item_layout_date.setVisibility(View.GONE);
			}

			// 队伍图片
			if (context.getResources().getIdentifier("" + Constants.getDrawableId("t_" + (((Game) list_game.get(position)).getHome_id()) + "_60"),
					"drawable", context.getPackageName()) > 0) {
				// A logo is used when getIdentifier returns a positive id for the name built from
				// "t_<home_id>_60" (for home_id 42 that is "t_42_60"); otherwise the default logo
				// is used. setBackground exists only from API 16, so older devices take
				// setBackgroundDrawable.
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					viewHolder.item_img_teamA.setBackground(context.getResources().getDrawable(
							Constants.getDrawableId("t_" + (((Game) list_game.get(position)).getHome_id()) + "_60")));
				} else {
					viewHolder.item_img_teamA.setBackgroundDrawable(context.getResources().getDrawable(
							Constants.getDrawableId("t_" + (((Game) list_game.get(position)).getHome_id()) + "_60")));
				}
			} else {
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					viewHolder.item_img_teamA.setBackground(context.getResources().getDrawable(R.drawable.logodefault60));
				} else {
					viewHolder.item_img_teamA.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.logodefault60));
				}
			}
			// The away logo follows the same lookup with away_id and falls back to the same
			// default logo.
			if (context.getResources().getIdentifier("" + Constants.getDrawableId("t_" + (((Game) list_game.get(position)).getAway_id()) + "_60"),
					"drawable", context.getPackageName()) > 0) {
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					viewHolder.item_img_teamB.setBackground(context.getResources().getDrawable(
							Constants.getDrawableId("t_" + (((Game) list_game.get(position)).getAway_id()) + "_60")));
				} else {
					viewHolder.item_img_teamB.setBackgroundDrawable(context.getResources().getDrawable(
							Constants.getDrawableId("t_" + (((Game) list_game.get(position)).getAway_id()) + "_60")));
				}
			} else {
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					viewHolder.item_img_teamB.setBackground(context.getResources().getDrawable(R.drawable.logodefault60));
				} else {
					viewHolder.item_img_teamB.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.logodefault60));
				}
			}
			// 比分

			viewHolder.item_txt_score.setText(((Game) list_game.get(position)).getHome_score() + " - "
					+ ((Game) list_game.get(position)).getAway_score());

			// 队伍名字
			if (((Game) list_game.get(position)).getHome_name() == null || ((Game) list_game.get(position)).getHome_name().equals("null")
					|| ((Game) list_game.get(position)).getHome_name().equals("")) {
				// The name falls back to home_team when home_name is null, the text "null", or
				// empty.
				viewHolder.item_txt_teamA.setText(((Game) list_game.get(position)).getHome_team());
			} else {
				viewHolder.item_txt_teamA.setText(((Game) list_game.get(position)).getHome_name());
			}
			if (((Game) list_game.get(position)).getAway_name() == null || ((Game) list_game.get(position)).getAway_name().equals("null")
					|| ((Game) list_game.get(position)).getAway_name().equals("")) {
				viewHolder.item_txt_teamB.setText(((Game) list_game.get(position)).getAway_team());
			} else {
				viewHolder.item_txt_teamB.setText(((Game) list_game.get(position)).getAway_name());
			}

			// 比赛进行状态
			if (((Game) list_game.get(position)).getVideo_exsit() > 0) {
				// The label priority is: a video gives celllabel03; otherwise livecast entries
				// give celllabel02 while in progress and celllabel01 at other times; with neither,
				// the label is cleared.
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					viewHolder.item_img_status.setBackground(context.getResources().getDrawable(R.drawable.celllabel03));
				} else {
					viewHolder.item_img_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.celllabel03));
				}
			} else if (((Game) list_game.get(position)).getList_livecast().size() > 0) {
				if (((Game) list_game.get(position)).getStatus_type().equals("inprogress")) {
					if (android.os.Build.VERSION.SDK_INT >= 16) {
						viewHolder.item_img_status.setBackground(context.getResources().getDrawable(R.drawable.celllabel02));
					} else {
						viewHolder.item_img_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.celllabel02));
					}
				} else {
					if (android.os.Build.VERSION.SDK_INT >= 16) {
						viewHolder.item_img_status.setBackground(context.getResources().getDrawable(R.drawable.celllabel01));
					} else {
						viewHolder.item_img_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.celllabel01));
					}
				}
			} else {
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					viewHolder.item_img_status.setBackground(null);
				} else {
					viewHolder.item_img_status.setBackgroundDrawable(null);
				}
			}

			// Both buttons carry the row position as their id and a side plus position tag, for
			// example id 4 with tags "home4" and "away4"; the click handlers read these back.
			viewHolder.item_btn_supportA.setId(position);
			viewHolder.item_btn_supportA.setTag("home" + position);
			viewHolder.item_btn_supportB.setId(position);
			viewHolder.item_btn_supportB.setTag("away" + position);
			if (((Game) list_game.get(position)).getFlag() == 1) {// 投票
				// Both ids were set to position just above, so a voted row always has both buttons
				// made unclickable.
				if (viewHolder.item_btn_supportA.getId() == viewHolder.item_btn_supportB.getId()) {
					viewHolder.item_btn_supportA.setClickable(false);
					viewHolder.item_btn_supportB.setClickable(false);
				}
				if (((Game) list_game.get(position)).getFlag_type().equals("home")) {
					// A vote adds to the stored count, which is shown as stored.
					viewHolder.item_btn_supportA.setText(((Game) list_game.get(position)).getHome_vote() + "");
					viewHolder.item_btn_supportB.setText(((Game) list_game.get(position)).getAway_vote() + "");
					// The chosen side gets the highlighted icon and yellow text, and the other
					// side is reset to its plain icon and gray text.
					viewHolder.item_btn_supportA.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.upbtn01_hl), null,
							null);
					viewHolder.item_btn_supportA.setTextColor(context.getResources().getColor(R.color.yellow));
					viewHolder.item_btn_supportB.setTextColor(context.getResources().getColor(R.color.gray));
					viewHolder.item_btn_supportB.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.upbtn02), null, null);
				} else if (((Game) list_game.get(position)).getFlag_type().equals("away")) {
					// This mirrors the home case: the away side is highlighted and the home side
					// is reset.
					viewHolder.item_btn_supportB.setText(((Game) list_game.get(position)).getAway_vote() + "");
					viewHolder.item_btn_supportA.setText(((Game) list_game.get(position)).getHome_vote() + "");
					viewHolder.item_btn_supportA.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.upbtn01), null, null);
					viewHolder.item_btn_supportB.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.upbtn02_hl), null,
							null);
					viewHolder.item_btn_supportB.setTextColor(context.getResources().getColor(R.color.yellow));
					viewHolder.item_btn_supportA.setTextColor(context.getResources().getColor(R.color.gray));
				}
			} else {// 未投票
				// A game not yet voted shows its stored counts with both buttons clickable and
				// gray.
				viewHolder.item_btn_supportA.setText(((Game) list_game.get(position)).getHome_vote() + "");
				viewHolder.item_btn_supportB.setText(((Game) list_game.get(position)).getAway_vote() + "");
				viewHolder.item_btn_supportA.setClickable(true);
				viewHolder.item_btn_supportB.setClickable(true);
				viewHolder.item_btn_supportA.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.upbtn01), null, null);
				viewHolder.item_btn_supportA.setTextColor(context.getResources().getColor(R.color.gray));
				viewHolder.item_btn_supportB.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.upbtn02), null, null);
				viewHolder.item_btn_supportB.setTextColor(context.getResources().getColor(R.color.gray));
			}

			viewHolder.item_btn_supportA.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View btn) {
					// The position comes from the tapped button's id, which the last bind of this
					// view set.
					pos_home = btn.getId();
					// 逻辑条件三个：1、没投票；2、存的位数在list数组内；3、btn不为空
					if (((Game) list_game.get(pos_home)).getFlag() != 1 && pos_home != -1) {
						Button button = (Button) btn;
						// The tag confirms this is the home button of that same position before a
						// vote is sent.
						if (button.getTag().equals("home" + pos_home)) {
							if (button != null) {
								// The VoteThread constructor sends the request at once. It passes
								// the stored count plus one, so home_vote 12 becomes 13 in the row
								// after a successful reply.
								new VoteThread(button, ((Game) list_game.get(pos_home)).getHome_vote_id(), "home", context, ((Game) list_game.get(pos_home))
										.getHome_vote() + 1, pos_home);
								// The animation plays on the tap whether or not the vote request
								// later succeeds.
								button.startAnimation(anim_btn_support);
							}
						}
					}
				}
			});

			// This mirrors the home handler, using the away vote id, away count, and the "away"
			// tag.
			viewHolder.item_btn_supportB.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View btn) {
					pos_away = btn.getId();
					// 逻辑条件三个：1、没投票；2、存的位数在list数组内；3、btn不为空
					if (((Game) list_game.get(pos_away)).getFlag() != 1 && pos_away != -1) {
						Button button = (Button) btn;
						if (button.getTag().equals("away" + pos_away)) {
							if (button != null) {
								new VoteThread(button, ((Game) list_game.get(pos_away)).getAway_vote_id(), "away", context, ((Game) list_game.get(pos_away))
										.getAway_vote() + 1, pos_away);
								button.startAnimation(anim_btn_support);
							}
						}
					}
				}
			});

			// The tick handler compares this id with the registered position to tell whether the
			// view still shows this row.
			viewHolder.item_txt_situation.setId(position);
			// 比赛时间和进行阶段的逻辑判断
			if (((Game) list_game.get(position)).getEvent_status().equals("Penalty")) {// 点球
				// Penalty status overrides every phase: the clock stops and the label is fixed.
				stopSituationTime(position);
				viewHolder.item_txt_situation.setText("点球");
				viewHolder.item_txt_situation.setBackgroundColor(context.getResources().getColor(R.color.red_2));
			} else {
				if (((Game) list_game.get(position)).getStatus_type().equals("inprogress")) {// 进行中
					if (!(((Game) list_game.get(position)).getGameStarted()).equals("null")
							&& (((Game) list_game.get(position)).getFirstHalfEnded()).equals("null")) {
						// 进行中状态
						setSituationTime(viewHolder.item_txt_situation, position);// 开始设置开赛时间
						// First half running: the row is registered so that each tick writes the
						// elapsed first-half time into this view.
						viewHolder.item_txt_situation.setBackgroundColor(context.getResources().getColor(R.color.red_2));
					} else if (!(((Game) list_game.get(position)).getFirstHalfEnded()).equals("null")
							&& (((Game) list_game.get(position)).getSecondHalfStarted()).equals("null")) {
						// 上半场比赛结束
						stopSituationTime(position);// 停止set开赛时间
						// Half time is when the first half has ended and the second half has not
						// started; the clock stops and the label is fixed.
						viewHolder.item_txt_situation.setText("中场");
						viewHolder.item_txt_situation.setBackgroundColor(context.getResources().getColor(R.color.red_2));
					} else if (!(((Game) list_game.get(position)).getSecondHalfStarted()).equals("null")
							&& (((Game) list_game.get(position)).getGameEnded()).equals("null")
							&& (((Game) list_game.get(position)).getSecondHalfEnded()).equals("null")) {
						// 下半场开始
						setSituationTime(viewHolder.item_txt_situation, position);
						// Second half running, with neither the second half nor the game ended;
						// each tick writes the second-half time.
						viewHolder.item_txt_situation.setBackgroundColor(context.getResources().getColor(R.color.red_2));
					} else if (!(((Game) list_game.get(position)).getSecondHalfEnded()).equals("null")
							&& (((Game) list_game.get(position)).getGameEnded()).equals("null")) {// 加时赛
						// The second half has ended but the game has not, so the row shows extra
						// time with no clock.
						stopSituationTime(position);
						viewHolder.item_txt_situation.setText("加时");
						viewHolder.item_txt_situation.setBackgroundColor(context.getResources().getColor(R.color.red_2));
					}
				} else {
					// A game not in progress stops its clock and shows its event_status through
					// getEvent_status on deep blue.
					stopSituationTime(position);
					viewHolder.item_txt_situation.setBackgroundColor(context.getResources().getColor(R.color.deepblue));
					viewHolder.item_txt_situation.setText(Constants.getEvent_status(context, ((Game) list_game.get(position)).getEvent_status()));
				}
			}
			return convertView;
		}

		/**
		 * ViewHoloder
		 */
		public class ViewHolder {
			/**
			 * These references are found once per inflated row and reused on every later bind of
			 * that row.
			 */
			public TextView item_txt_date, item_txt_time, item_txt_score, item_txt_teamA, item_txt_teamB, item_txt_situation;
			public RelativeLayout item_layout_date;
			public Button item_btn_supportA, item_btn_supportB;
			public ImageView item_img_status, item_img_teamA, item_img_teamB;
		}
	}

	/**
	 * 投票Thread
	 */
	public class VoteThread {
		/**
		 * Each instance sends one vote: the constructors store the arguments and call setVoteData
		 * straight away.
		 */
		Button btn;
		int vote_id, vote_count, position;
		String flag = "";
		Context context;

		/**
		 * This constructor leaves position at its default 0, so a successful vote through it
		 * updates the first row.
		 */
		public VoteThread(Button btn, int vote_id, String flag, Context context, int vote_count) {
			super();
			this.btn = btn;
			this.vote_id = vote_id;
			this.flag = flag;
			this.context = context;
			this.vote_count = vote_count;
			setVoteData();// 开始投票
		}

		public VoteThread(Button btn, int vote_id, String flag, Context context, int vote_count, int position) {
			super();
			this.btn = btn;
			this.vote_id = vote_id;
			this.flag = flag;
			this.context = context;
			this.vote_count = vote_count;
			this.position = position;
			setVoteData();// 开始投票
		}

		/**
		 * Field initialisers run before the constructor body, so this Handler exists before
		 * setVoteData posts to it; it is bound to the constructing thread, which is the main
		 * thread for a click.
		 */
		@SuppressLint("NewApi")
		public Handler han = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case -1:
						// A failed request changes nothing: the row stays unvoted and its buttons
						// stay clickable.
						break;
					case 1:
						// This marks the row as voted and adds the vote to the chosen side's
						// local count until the next load.
						if (flag.equals("home")) {
							((Game) list_game.get(position)).setFlag(1);
							((Game) list_game.get(position)).setFlag_type("home");
							((Game) list_game.get(position)).setHome_vote(vote_count);
							// Redrawing shows the new count and highlight, and makes both buttons
							// unclickable through the flag check in getView.
							adapter.notifyDataSetChanged();
						} else if (flag.equals("away")) {
							((Game) list_game.get(position)).setFlag(1);
							((Game) list_game.get(position)).setFlag_type("away");
							((Game) list_game.get(position)).setAway_vote(vote_count);
							adapter.notifyDataSetChanged();
						}
						break;
				}
			}
		};

		/**
		 * The vote is posted with vote_id as its only form field; only whether the body is null is
		 * checked.
		 */
		public void setVoteData() {
			Thread thread = new Thread() {
				public void run() {
					super.run();
					Map<String, String> map = new HashMap<String, String>();
					map.put("vote_id", vote_id + "");
					String strJson = new HttpHelper().connectPost("http://api.matchday.example/api/v2/vote/", map);
					Message msg = new Message();
					if (strJson == null) {
						msg.what = -1;
					} else {
						msg.what = 1;
						msg.obj = strJson;
					}
					han.sendMessage(msg);
				}
			};
			// The request runs on its own thread, and its result returns through han to the main
			// thread.
			thread.start();
		}
	}

}
