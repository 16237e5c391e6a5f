/*
 * A right-side menu with two tables for one tournament: standings and top scorers. The tournament
 * id and its kind ("Lian" or "Bei") come from shared preferences. onCreateView builds both panels
 * and loads the standings at once. The radio buttons switch panels through onClick: refreshGame
 * re-reads the stored tournament and empties both lists if it changed, then the visible table is
 * fetched only when its list is empty. Each fetch runs on its own thread and posts to
 * rightMenuHandler: what 1 goes to setScoreData, 2 to setScorerData, and -1 shows a toast. The two
 * lists are shared by reference with their adapters, so parsing refills them in place and then
 * notifies the adapter. list_hScrollViews collects horizontal scroll views that onScrollChanged
 * keeps at the same offset.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.ScoreListViewAdapter;
import com.selvedor.kanqiula.adapter.ScorerListViewAdapter;
import com.selvedor.kanqiula.bean.Champion;
import com.selvedor.kanqiula.bean.Scorer;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.widget.BouncyHScrollView;
import com.selvedor.kanqiula.widget.BouncyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 右侧菜单：积分榜、射手榜
 */

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class RightMenuFragment extends Fragment implements View.OnClickListener {

	private RadioButton radiobtn_score = null;
	private RadioButton radiobtn_scorer = null;

	// 积分数据对象列表
	private List<Champion> list_score = new ArrayList<Champion>();
	// 射手数据对象列表
	private List<Scorer> list_scorer = new ArrayList<Scorer>();
	// 积分榜水平滚动视图列表
	protected List<BouncyHScrollView> list_hScrollViews = new ArrayList<BouncyHScrollView>();
	/**
	 * onScrollChanged leaves this view out, so the view being dragged is not moved back by its own
	 * scroll event.
	 */
	public HorizontalScrollView touchView;

	// 积分布局
	private LinearLayout layout_score = null;
	// 射手布局
	private LinearLayout layout_scorer = null;

	// 积分列表
	private BouncyListView listView_score = null;
	// 射手列表
	private BouncyListView listView_scorer = null;	
	
	// 无数据显示
	private TextView right_menu_scoreboard_txt_nodata = null;
	private TextView right_menu_scorerboard_txt_nodata = null;

	// 适配器
	private ScoreListViewAdapter adapter_score = null;
	private ScorerListViewAdapter adapter_scorer = null;

	// 加载等待框
	private ProgressDialog progressDialog = null;

	private SharedPreferences sharedPreferences = null;
	// 比赛ID
	private int gameId = 0;
	// 赛事类型（联赛/杯赛）
	private String value = "";

	/**
	 * Application context used for resources and toasts, so the handler's toast still works when
	 * getActivity() returns null.
	 */
	private AppContext appContext = null;

	// 处理积分榜、射手榜请求结果
	public Handler rightMenuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dismiss call is skipped when the fragment is detached or its activity is
			// finishing; the result is still handed to the parsers.
			if (getActivity()!=null && !getActivity().isFinishing() && progressDialog!=null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case -1:
				Constants.getToast(appContext, appContext.getResources().getString(R.string.faild), Toast.LENGTH_LONG);
				break;
			case 1:
				setScoreData(msg.obj.toString());
				break;
			case 2:
				setScorerData(msg.obj.toString());
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取全局类AppContext实例
		appContext = (AppContext) getActivity().getApplicationContext();
		
		sharedPreferences = appContext.getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
		// Read once here; refreshGame reads both values again on every tab tap, so a later change
		// is picked up there.
		gameId = sharedPreferences.getInt("gameId", 0);
		value = sharedPreferences.getString("value", "");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); //统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog!=null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View contactsLayout = inflater.inflate(R.layout.fragment_right_menu,container, false);

		initRadioBtn(contactsLayout);
		initScoreListView(contactsLayout);
		initScorerListView(contactsLayout);

		//如果积分对象列表为0
		if (list_score.isEmpty()) {
			// Only the standings load automatically. The scorer table loads on its first tab tap.
			// A view rebuilt with a non-empty list does not fetch again.
			getScoreData();
		}

		return contactsLayout;
	}

	/**
	 * 初始化单选按钮
	 * 
	 * @param view
	 */
	public void initRadioBtn(View view) {
		radiobtn_score = (RadioButton) view.findViewById(R.id.right_menu_btn_scoreboard);
		radiobtn_scorer = (RadioButton) view.findViewById(R.id.right_menu_btn_scorerboard);

		radiobtn_score.setOnClickListener(this);
		radiobtn_scorer.setOnClickListener(this);

		// 积分榜、射手榜布局
		layout_score = (LinearLayout) view.findViewById(R.id.fragment_right_menu_scoreboard_layout);
		layout_scorer = (LinearLayout) view.findViewById(R.id.fragment_right_menu_scorerboard_layout);
		right_menu_scoreboard_txt_nodata = (TextView) view.findViewById(R.id.right_menu_scoreboard_txt_nodata);
		right_menu_scorerboard_txt_nodata = (TextView) view.findViewById(R.id.right_menu_scorerboard_txt_nodata);
	}

	/**
	 * 初始化积分榜列表
	 * 
	 * @param view
	 */
	public void initScoreListView(View view) {
		// 标题栏的水平滚动视图加入同步滚动列表
		BouncyHScrollView headerScrollView = (BouncyHScrollView) view.findViewById(R.id.right_menu_scoreboard_title_scrollView);
		// The header scroll view is always the first entry, so addHViews can match new row scroll
		// views to an existing offset.
		list_hScrollViews.add(headerScrollView);

		listView_score = (BouncyListView) view.findViewById(R.id.right_menu_scoreboard_listview);
		// The adapter is given list_score itself, so clearing or filling that list and then
		// notifying updates the table.
		adapter_score = new ScoreListViewAdapter(getActivity(), this, list_score);
		listView_score.setAdapter(adapter_score);
	}

	/**
	 * 初始化射手榜列表
	 * 
	 * @param view
	 */
	public void initScorerListView(View view) {
		listView_scorer = (BouncyListView) view.findViewById(R.id.right_menu_scorerboard_listview);
		adapter_scorer = new ScorerListViewAdapter(getActivity(), list_scorer);
		listView_scorer.setAdapter(adapter_scorer);
	}

	/**
	 * 从链接取出数据，显示积分榜
	 */
	public void getScoreData() {
		
		// The spinner is shown only while attached, but the request thread starts either way.
		if (getActivity()!=null && !getActivity().isFinishing()) {
			setProgressDialog(appContext.getResources().getString(R.string.loading));
			progressDialog.show();
		}
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				// 构建基础URL
				URLWrapper urlWrapper = new URLWrapper("http://api.sports-app.example/api/v2/tableinfo/");
				// 添加赛事ID参数
				urlWrapper.addGetParameter("tournament_id", String.valueOf(gameId));
				// 获取请求URL
				String url = urlWrapper.getRequestMapURL();

				HttpHelper httpHelper = new HttpHelper();
				String result = httpHelper.connectGet(url);
				
				Message message = new Message();
				if (result == null) {
					message.what = -1;
				} else {
					// what 1 routes the body to setScoreData; getScorerData uses 2 so the handler
					// can tell the two responses apart.
					message.what = 1;
					message.obj = result;
				}
				rightMenuHandler.sendMessage(message);
			}
		};
		thread.start();
	}

	/**
	 * 从链接取出数据，显示射手榜
	 */
	public void getScorerData() {
		
		if (getActivity()!=null && !getActivity().isFinishing()) {
			setProgressDialog(appContext.getResources().getString(R.string.loading));
			progressDialog.show();
		}
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				// 构建基础URL
				URLWrapper urlWrapper = new URLWrapper("http://api.sports-app.example/api/v2/topscorer/");
				// 添加赛事ID参数
				urlWrapper.addGetParameter("tournament_id", String.valueOf(gameId));
				// 获取请求URL
				String url = urlWrapper.getRequestMapURL();

				HttpHelper httpHelper = new HttpHelper();
				String result = httpHelper.connectGet(url);
				
				Message message = new Message();
				if (result == null) {
					message.what = -1;
				} else {
					// what 2 routes the body to setScorerData.
					message.what = 2;
					message.obj = result;
				}
				rightMenuHandler.sendMessage(message);
			}
		};
		thread.start();
	}

	/**
	 * 读取积分榜数据
	 * 
	 * @param json
	 */
	public void setScoreData(String json) {
		// The list is cleared before parsing. If a JSONException stops the loop, the rows added
		// before the bad element stay in the list.
		list_score.clear();
		try {
			JSONArray json_score = new JSONArray(json);
			// An empty array hides the list and shows the no-data text.
			if (json_score.length() == 0) {
				right_menu_scoreboard_txt_nodata.setVisibility(View.VISIBLE);
				listView_score.setVisibility(View.GONE);
			} else {
				right_menu_scoreboard_txt_nodata.setVisibility(View.GONE);
				listView_score.setVisibility(View.VISIBLE);

				// If value is neither "Lian" nor "Bei" (for example the "" default), no rows are
				// added even though the list view is made visible.
				if (value.equals("Lian")) { // 联赛
					for (int i = 0; i < json_score.length(); i++) {
						JSONObject json_content = json_score.getJSONObject(i);
						Champion data = new Champion();
						data.setDraws(json_content.getString("draws"));
						data.setPlayed(json_content.getString("played"));
						data.setWins(json_content.getString("wins"));
						data.setRank(json_content.getString("rank"));
						data.setDefeits(json_content.getString("defeits"));
						data.setTournament_stage_id(json_content.getInt("tournament_stage_id"));
						data.setTeam_id(json_content.getInt("team_id"));
						data.setPoints(json_content.getString("points"));
						data.setGoalsagainst(json_content.getString("goalsagainst"));
						data.setTeam(json_content.getString("team"));
						data.setCn_name(json_content.getString("cn_name"));
						data.setTournament_stage_name(json_content.getString("tournament_stage_name"));
						data.setGoalsfor(json_content.getString("goalsfor"));
						list_score.add(data);
					}
				} else if (value.equals("Bei")) { // 杯赛
					for (int i = 0; i < json_score.length(); i++) {
						// The nested layout is detected by searching the raw text for "[[". Each
						// element is then an array of rows, and all groups are flattened into one
						// list: [[A,B],[C]] gives A, B, C.
						if (json.contains("[[")) {
							JSONArray json_array = json_score.getJSONArray(i);
							for (int j = 0; j < json_array.length(); j++) {
								JSONObject json_content = json_array.getJSONObject(j);
								Champion data = new Champion();
								data.setDraws(json_content.getString("draws"));
								data.setPlayed(json_content.getString("played"));
								data.setWins(json_content.getString("wins"));
								data.setRank(json_content.getString("rank"));
								data.setDefeits(json_content.getString("defeits"));
								data.setTournament_stage_id(json_content.getInt("tournament_stage_id"));
								data.setTeam_id(json_content.getInt("team_id"));
								data.setPoints(json_content.getString("points"));
								data.setGoalsagainst(json_content.getString("goalsagainst"));
								data.setTeam(json_content.getString("team"));
								data.setCn_name(json_content.getString("cn_name"));
								data.setTournament_stage_name(json_content.getString("tournament_stage_name"));
								data.setGoalsfor(json_content.getString("goalsfor"));
								list_score.add(data);
							}
						} else {
							JSONObject json_content = json_score.getJSONObject(i);
							Champion data = new Champion();
							data.setDraws(json_content.getString("draws"));
							data.setPlayed(json_content.getString("played"));
							data.setWins(json_content.getString("wins"));
							data.setRank(json_content.getString("rank"));
							data.setDefeits(json_content.getString("defeits"));
							data.setTournament_stage_id(json_content.getInt("tournament_stage_id"));
							data.setTeam_id(json_content.getInt("team_id"));
							data.setPoints(json_content.getString("points"));
							data.setGoalsagainst(json_content.getString("goalsagainst"));
							data.setTeam(json_content.getString("team"));
							data.setCn_name(json_content.getString("cn_name"));
							data.setTournament_stage_name(json_content.getString("tournament_stage_name"));
							data.setGoalsfor(json_content.getString("goalsfor"));
							list_score.add(data);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter notification is posted 30 ms later on the main looper. It runs even after a
		// parse failure, so the adapter always sees the cleared or refilled list.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter_score.notifyDataSetChanged();
			}
		}, 30);
	}

	/**
	 * 读取射手榜数据
	 * 
	 * @param json
	 */
	public void setScorerData(String json) {
		list_scorer.clear();
		try {
			JSONArray json_scorer = new JSONArray(json);
			if (json_scorer.length() == 0) {
				right_menu_scorerboard_txt_nodata.setVisibility(View.VISIBLE);
				listView_scorer.setVisibility(View.GONE);
			} else {
				right_menu_scorerboard_txt_nodata.setVisibility(View.GONE);
				listView_scorer.setVisibility(View.VISIBLE);

				for (int i = 0; i < json_scorer.length(); i++) {
					Scorer data = new Scorer();
					
					JSONObject json_content = json_scorer.getJSONObject(i);
					data.setPenalities(json_content.getString("penalities"));
					data.setTeam_head(json_content.getString("team_head"));
					// Rank is the 0-based position in the response order, not a field read from
					// the JSON.
					data.setRank(i);
					data.setPlayer(json_content.getString("player"));
					data.setTeam_id(json_content.getInt("team_id"));
					
					// 进球数只取整数部分
					Object goals = json_content.get("goals");
					// Keeps only the text before the first dot: 12.0 becomes "12.0" and then "12",
					// while 7 stays "7". If split yields no parts, an empty string is stored.
					String goal[] = String.valueOf(goals).split("\\.");
				    if (goal.length >0) {
				    	data.setGoals(goal[0]);
				    }else {
				    	data.setGoals("");
				    }
				    
					data.setCn_name(json_content.getString("cn_name"));
					data.setTeam_name(json_content.getString("team_name"));
					data.setPlayer_name_cn(json_content.getString("player_name_cn"));
					list_scorer.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike the standings, the scorer adapter is notified immediately.
		adapter_scorer.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_menu_btn_scoreboard:
			// The checked state is set by hand on both buttons; the selected one gets dimblack
			// text and the other gets green.
			radiobtn_score.setChecked(true);
			radiobtn_scorer.setChecked(false);
			radiobtn_score.setTextColor(appContext.getResources().getColor(R.color.dimblack));
			radiobtn_scorer.setTextColor(appContext.getResources().getColor(R.color.green));

			// refreshGame runs before the emptiness check, so a changed tournament empties the
			// list and forces a new fetch for the new id.
			refreshGame();
			if (list_score.isEmpty()) {
				getScoreData();
			}

			layout_score.setVisibility(View.VISIBLE);
			layout_scorer.setVisibility(View.GONE);
			break;
		case R.id.right_menu_btn_scorerboard:
			radiobtn_score.setChecked(false);
			radiobtn_scorer.setChecked(true);
			radiobtn_score.setTextColor(appContext.getResources().getColor(R.color.green));
			radiobtn_scorer.setTextColor(appContext.getResources().getColor(R.color.dimblack));

			refreshGame();
			if (list_scorer.isEmpty()) {
				getScorerData();
			}

			layout_score.setVisibility(View.GONE);
			layout_scorer.setVisibility(View.VISIBLE);
			break;
		}
	}

	/***
	 * 让除当前被触摸的ScrollView以外的所有ScrollView滚动到相同位置
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Every registered view except touchView is smoothly scrolled to the reported offset.
		for (BouncyHScrollView scrollView : list_hScrollViews) {
			if (touchView != scrollView) {
				scrollView.smoothScrollTo(l, t);
			}
		}
	}

	/***
	 * 添加需要同步滚动的ScrollView
	 */
	public void addHViews(BouncyHScrollView hScrollView) {

		// A newly added view takes the scrollX of the last one added. For example, if the last
		// offset is 120, the new view is scrolled to (120, 0) through a Runnable posted to
		// listView_score. An offset of 0 needs no scroll.
		if (!list_hScrollViews.isEmpty()) { // 取出已有的ScrollView中的最后那个(也就是最近加入的),并获取它的scrollX
			int size = list_hScrollViews.size();
			BouncyHScrollView scrollView = list_hScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();
			if (scrollX != 0) {
				listView_score.post(new Runnable() {
					@Override
					public void run() {
						hScrollView.scrollTo(scrollX, 0);// 新视图恢复到上一个ScrollView的滚动位置
					}				
				});
			}
		}
		// Views are only ever appended here; none are removed.
		list_hScrollViews.add(hScrollView); // 将当前新加入的ScrollView视图添加到队列中
	}
	
	/**
	 * 重新读取当前赛事，赛事变化时清空两个榜单
	 */
	private void refreshGame() {
		// If the stored id is unchanged, both lists and any data already loaded are kept as they
		// are.
		int storedId = sharedPreferences.getInt("gameId", 0);
		value = sharedPreferences.getString("value", "");
		if (gameId != storedId) {
			gameId = storedId;
			list_score.clear();
			list_scorer.clear();
			adapter_score.notifyDataSetChanged();
			adapter_scorer.notifyDataSetChanged();
		}
	}

	/**
	 * 自定义加载等待框
	 */
	private void setProgressDialog(String msg) {
		// The same dialog is reused across fetches and tabs; only its message is reset each time.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
