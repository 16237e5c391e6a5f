/*
 * Fetches one team's players for a match and splits them into starters, drawn on a grid of pitch
 * cells, and substitutes plus coaches, listed below. flag picks the team: the tabs change it,
 * redraw the title and refetch. The worker tags its reply with the flag it used, so the handler
 * can drop a reply meant for the other team. setPlayerData rebuilds list_lineup and list_other,
 * then setLineup hides every cell and fills cells line by line. Cells and list rows both open
 * EventPlayerDetailActivity through toPlayerDetail, and each cell keeps its player in its view
 * tag.
 */
package com.selvedor.kanqiula.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.TeamPlayer;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一场比赛中一方的出场阵容。首发球员按位置排在球场上(门将在最下面，后卫、中场、前锋依次向上)，
 * 阵型由各位置人数得出；替补和教练在下面的列表里。上方两个标签切换主队和客队。
 * 点球员打开球员详情。
 */
public class EventPlayersActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout btn_return = null;
	private TextView txt_title = null;
	private LinearLayout layout_title_home = null;
	private LinearLayout layout_title_away = null;
	private ImageView img_title_home = null;
	private ImageView img_title_away = null;
	private TextView txt_formation = null;
	private ListView listview_player = null;

	/**
	 * Starters only, read by setLineup.
	 */
	private List<TeamPlayer> list_lineup = new ArrayList<TeamPlayer>();
	/**
	 * Substitutes first, then coaches; the adapter's headers and the row click handler rely on
	 * this order.
	 */
	private List<TeamPlayer> list_other = new ArrayList<TeamPlayer>();
	private PlayerListViewAdapter adapter_player = null;
	private ProgressDialog progressDialog = null;

	private int event_id = 0;
	private String home_name = "";
	private String away_name = "";
	private int home_id = 0;
	private int away_id = 0;
	/**
	 * 1 主队，2 客队
	 */
	private int flag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eventplayer);

		// IDs default to 0 and flag to 1 when an extra is absent; the names stay null if they are
		// not passed.
		event_id = getIntent().getIntExtra("event_id", 0);
		home_name = getIntent().getStringExtra("home_name");
		away_name = getIntent().getStringExtra("away_name");
		home_id = getIntent().getIntExtra("home_id", 0);
		away_id = getIntent().getIntExtra("away_id", 0);
		flag = getIntent().getIntExtra("flag", 1);

		initViews();
		setTeamTitle();
		getPlayerData();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("EventPlayersActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EventPlayersActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void initViews() {
		btn_return = (RelativeLayout) findViewById(R.id.eventplayer_btn_return);
		txt_title = (TextView) findViewById(R.id.txt);
		layout_title_home = (LinearLayout) findViewById(R.id.eventplayer_layout__title_home);
		layout_title_away = (LinearLayout) findViewById(R.id.eventplayer_layout__title_away);
		img_title_home = (ImageView) findViewById(R.id.eventplayer_img__title_home);
		img_title_away = (ImageView) findViewById(R.id.eventplayer_img__title_away);
		txt_formation = (TextView) findViewById(R.id.eventplayer_txt_formation);
		listview_player = (ListView) findViewById(R.id.eventplayer_listview);

		btn_return.setOnClickListener(this);
		layout_title_home.setOnClickListener(this);
		layout_title_away.setOnClickListener(this);

		setTeamLogo(img_title_home, home_id);
		setTeamLogo(img_title_away, away_id);

		adapter_player = new PlayerListViewAdapter(this);
		listview_player.setAdapter(adapter_player);
		listview_player.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 教练没有球员详情
				if (!"coach".equals(list_other.get(position).getType())) {
					toPlayerDetail(list_other.get(position));
				}
			}
		});

		// 球场上的每个位置：点击打开该位置球员的详情
		for (int row = 1; row <= 11; row++) {
			for (int col = 1; col <= 9; col++) {
				LinearLayout layout = getCell(row, col);
				if (layout != null) {
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getTag() != null) {
								toPlayerDetail((TeamPlayer) v.getTag());
							}
						}
					});
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eventplayer_btn_return:
			finish();
			overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
			break;
		case R.id.eventplayer_layout__title_home:
			// Tapping the tab that is already selected does nothing, so no duplicate fetch starts.
			if (flag != 1) {
				flag = 1;
				setTeamTitle();
				getPlayerData();
			}
			break;
		case R.id.eventplayer_layout__title_away:
			if (flag != 2) {
				flag = 2;
				setTeamTitle();
				getPlayerData();
			}
			break;
		}
	}

	/**
	 * 标题显示当前球队名，选中的标签绿色
	 */
	public void setTeamTitle() {
		int color_green = getResources().getColor(R.color.green);
		int color_white = getResources().getColor(R.color.white);
		if (flag == 1) {
			txt_title.setText(home_name);
			layout_title_home.setBackgroundColor(color_green);
			layout_title_away.setBackgroundColor(color_white);
		} else {
			txt_title.setText(away_name);
			layout_title_home.setBackgroundColor(color_white);
			layout_title_away.setBackgroundColor(color_green);
		}
	}

	/**
	 * 队徽 t_<球队ID>_40，没有时用默认队徽
	 */
	private void setTeamLogo(ImageView img, int team_id) {
		int resID = Constants.getDrawableId("t_" + team_id + "_40");
		// A lookup result of 0 or less falls back to the default badge.
		if (resID <= 0) {
			img.setImageResource(R.drawable.logodefault40);
		} else {
			img.setImageResource(resID);
		}
	}

	public void toPlayerDetail(TeamPlayer player) {
		Intent intent = new Intent();
		intent.setClass(EventPlayersActivity.this, EventPlayerDetailActivity.class);
		intent.putExtra("player_id", player.getId());
		// The team name is taken from the currently selected tab.
		intent.putExtra("team_name", flag == 1 ? home_name : away_name);
		// 号码不是数字时不传
		try {
			// "10" is sent as 10; an empty or non-numeric shirt number throws, and the extra is
			// simply not set.
			intent.putExtra("shirtnumber", Integer.valueOf(player.getShirt_number()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		intent.putExtra("player_name", player.getPlayer_name());
		intent.putExtra("player_name_cn", player.getPlayer_name_cn());
		startActivity(intent);
		overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
	}

	/**
	 * eventplayer/?event_id=&team_id= 取当前球队的出场名单
	 */
	public void getPlayerData() {
		setProgressDialog(getResources().getString(R.string.loading));
		if (!isFinishing()) {
			progressDialog.show();
		}
		// Team and flag are captured now, so a tab change during the request alters neither what
		// is fetched nor how the reply is tagged.
		final int team_id = flag == 1 ? home_id : away_id;
		final int team_flag = flag;
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				URLWrapper urlWrapper = new URLWrapper(Constants.URL_getEventplayer);
				urlWrapper.addGetParameter("event_id", String.valueOf(event_id));
				urlWrapper.addGetParameter("team_id", String.valueOf(team_id));
				String resultJson = new HttpHelper().connectGet(urlWrapper.getRequestMapURL());
				Message msg = new Message();
				if (resultJson == null) {
					// On failure arg1 stays 0, and the toast is shown whichever tab is current.
					msg.what = -1;
				} else {
					msg.what = 1;
					msg.arg1 = team_flag;
					msg.obj = resultJson;
				}
				playerHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	public Handler playerHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && !isFinishing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case -1:
				Constants.getToast(EventPlayersActivity.this, getResources().getString(R.string.faild), 1);
				break;
			case 1:
				// 切换标签后才回来的旧结果不再显示
				if (msg.arg1 == flag) {
					setPlayerData(msg.obj.toString());
				}
				break;
			}
		}
	};

	/**
	 * [{"player_id":1,"player_name":"..","player_name_cn":"..","shirt_number":"10",
	 * "position":"keeper|defender|midfielder|forward","type":"lineup|substitute|coach"}]
	 */
	public void setPlayerData(String strJson) {
		// Both lists are emptied before parsing; on a JSON error the players read so far are still
		// shown.
		list_lineup.clear();
		list_other.clear();
		List<TeamPlayer> list_substitute = new ArrayList<TeamPlayer>();
		List<TeamPlayer> list_coach = new ArrayList<TeamPlayer>();
		try {
			JSONArray playerArray = new JSONArray(strJson);
			for (int i = 0; i < playerArray.length(); i++) {
				JSONObject playerObject = playerArray.getJSONObject(i);
				TeamPlayer player = new TeamPlayer();
				player.setId(playerObject.getInt("player_id"));
				player.setPlayer_name(playerObject.getString("player_name"));
				player.setPlayer_name_cn(playerObject.getString("player_name_cn"));
				player.setShirt_number(playerObject.getString("shirt_number"));
				player.setPosition(playerObject.getString("position"));
				player.setType(playerObject.getString("type"));
				// Any type other than lineup or coach, substitute included, goes to the substitute
				// group.
				if (player.getType().equals("lineup")) {
					list_lineup.add(player);
				} else if (player.getType().equals("coach")) {
					list_coach.add(player);
				} else {
					list_substitute.add(player);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 列表中先替补，后教练
		list_other.addAll(list_substitute);
		list_other.addAll(list_coach);
		// setLineup must run after the lists are filled; the adapter is told of the change
		// afterwards.
		setLineup();
		adapter_player.notifyDataSetChanged();
		Constants.setListViewHeightBasedOnChildren(listview_player);
	}

	/**
	 * 把首发排到球场上。第1排只有门将；后卫、中场、前锋(有人的位置)各占一排，分布在第2到11排；
	 * 一排中的球员在9列中居中排开。阵型例如 "4-4-2"。
	 */
	public void setLineup() {
		// Every cell is hidden and its tag cleared first, so players from the team shown before
		// never stay on the pitch or respond to taps.
		for (int row = 1; row <= 11; row++) {
			for (int col = 1; col <= 9; col++) {
				LinearLayout layout = getCell(row, col);
				if (layout != null) {
					layout.setVisibility(View.INVISIBLE);
					layout.setTag(null);
				}
			}
		}

		// The array order sets the lines from the goal upward; players whose position is neither
		// one of these nor keeper are not placed on the pitch.
		String[] positions = { "defender", "midfielder", "forward" };
		List<List<TeamPlayer>> lines = new ArrayList<List<TeamPlayer>>();
		TeamPlayer keeper = null;
		for (int i = 0; i < positions.length; i++) {
			List<TeamPlayer> line = new ArrayList<TeamPlayer>();
			for (int j = 0; j < list_lineup.size(); j++) {
				if (positions[i].equals(list_lineup.get(j).getPosition())) {
					line.add(list_lineup.get(j));
				}
			}
			// Empty lines are dropped, so rows are spread over the lines actually present and the
			// formation has no 0 part.
			if (!line.isEmpty()) {
				lines.add(line);
			}
		}
		// Only the first keeper found is drawn, always in row 1 column 1.
		for (int j = 0; j < list_lineup.size(); j++) {
			if ("keeper".equals(list_lineup.get(j).getPosition())) {
				keeper = list_lineup.get(j);
				break;
			}
		}

		if (keeper != null) {
			setCell(1, 1, keeper);
		}
		StringBuffer formation = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			List<TeamPlayer> line = lines.get(i);
			// Rows split 10 by the line count: with three lines, i = 0, 1, 2 gives 1 + round(3.33)
			// = 4, 1 + round(6.67) = 8 and 1 + 10 = 11; two lines give rows 6 and 11, and one line
			// gives row 11.
			int row = 1 + Math.round((i + 1) * 10f / lines.size());
			int k = line.size();
			// At most 9 players, the grid width, are drawn in one line.
			for (int j = 0; j < k && j < 9; j++) {
				int col;
				if (k <= 5) {
					// Up to five players use every other column centred on 5: k = 4 gives columns
					// 2, 4, 6 and 8, and k = 1 gives column 5.
					col = 5 + 2 * j - (k - 1);
				} else {
					// Six or more sit side by side, shifted by integer division: k = 6 gives (9 -
					// 6) / 2 = 1, so columns 2 to 7, and k = 9 fills columns 1 to 9.
					col = j + 1 + (9 - k) / 2;
				}
				setCell(row, col, line.get(j));
			}
			if (i > 0) {
				formation.append("-");
			}
			// The count is the full line size, even beyond the 9 drawn; lines of 4, 4 and 2
			// players give "4-4-2".
			formation.append(k);
		}
		// With no outfield starters the label is cleared rather than left over from the previous
		// team.
		if (formation.length() > 0) {
			txt_formation.setText("阵型：" + formation.toString());
		} else {
			txt_formation.setText("");
		}
	}

	private LinearLayout getCell(int row, int col) {
		// Row and column are concatenated, so row 4 column 5 looks up eventplayer_layout_45 and
		// row 11 column 1 looks up eventplayer_layout_111; getIdentifier returns 0 for a name the
		// app lacks.
		int id = getResources().getIdentifier("eventplayer_layout_" + row + col, "id", getPackageName());
		if (id == 0) {
			return null;
		}
		return (LinearLayout) findViewById(id);
	}

	private void setCell(int row, int col, TeamPlayer player) {
		LinearLayout layout = getCell(row, col);
		if (layout == null) {
			return;
		}
		// The number and name views use the same row and column suffix as the cell.
		TextView txt_number = (TextView) findViewById(getResources().getIdentifier(
				"eventplayer_txt_number_" + row + col, "id", getPackageName()));
		TextView txt_name = (TextView) findViewById(getResources().getIdentifier(
				"eventplayer_txt_name_" + row + col, "id", getPackageName()));
		layout.setVisibility(View.VISIBLE);
		// The cell click listener set in initViews passes this tag to toPlayerDetail.
		layout.setTag(player);
		txt_number.setText(player.getShirt_number());
		txt_name.setText(getName(player));
	}

	/**
	 * 中文名为空或为 "null" 时用英文名
	 */
	private String getName(TeamPlayer player) {
		if (player.getPlayer_name_cn() != null && !player.getPlayer_name_cn().equals("")
				&& !player.getPlayer_name_cn().equals("null")) {
			return player.getPlayer_name_cn();
		}
		return player.getPlayer_name();
	}

	private void setProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * 替补和教练列表，每类的第一行显示类别标题
	 */
	public class PlayerListViewAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public PlayerListViewAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list_other.size();
		}

		@Override
		public Object getItem(int position) {
			return list_other.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_eventplayer_listview_item, null);
			}
			TextView txt_title = (TextView) convertView.findViewById(R.id.eventplayer_listview_item_title);
			RelativeLayout layout_img = (RelativeLayout) convertView.findViewById(R.id.eventplayer_listview_item_layout_img);
			TextView txt_img = (TextView) convertView.findViewById(R.id.eventplayer_listview_item_txt_img);
			TextView txt_name = (TextView) convertView.findViewById(R.id.eventplayer_listview_item_name);
			TextView txt_nature = (TextView) convertView.findViewById(R.id.eventplayer_listview_item_nature);

			TeamPlayer player = list_other.get(position);
			boolean coach = "coach".equals(player.getType());

			// A header shows wherever the type string differs from the previous row's; recycled
			// rows need the GONE branch to hide an old header.
			if (position == 0 || !list_other.get(position - 1).getType().equals(player.getType())) {
				txt_title.setVisibility(View.VISIBLE);
				txt_title.setText(coach ? context.getString(R.string.coach) : "替补");
			} else {
				txt_title.setVisibility(View.GONE);
			}

			txt_name.setText(getName(player));
			if (coach) {
				// Coach rows clear the shirt background and number that a recycled player row may
				// still hold.
				layout_img.setBackgroundResource(0);
				txt_img.setText("");
				txt_nature.setText(context.getString(R.string.coach));
			} else {
				layout_img.setBackgroundResource(R.drawable.teamviewplayer1);
				txt_img.setText(player.getShirt_number());
				// A position outside the four known values gets no label.
				String position_str = player.getPosition();
				if ("defender".equals(position_str)) {
					txt_nature.setText(context.getString(R.string.df));
				} else if ("forward".equals(position_str)) {
					txt_nature.setText(context.getString(R.string.fw));
				} else if ("keeper".equals(position_str)) {
					txt_nature.setText(context.getString(R.string.keeper));
				} else if ("midfielder".equals(position_str)) {
					txt_nature.setText(context.getString(R.string.md));
				} else {
					txt_nature.setText("");
				}
			}
			return convertView;
		}
	}
}
