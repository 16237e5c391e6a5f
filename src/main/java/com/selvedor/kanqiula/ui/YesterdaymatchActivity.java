/*
 * Lists yesterday's matches passed in by the caller and opens SelectionDtailActivity for a tapped
 * match. onCreate reads the Game list from the intent and falls back to an empty list. The inner
 * adapter reads that same field directly, so the list must be set before the adapter is attached.
 * Each row shows a title built from the tournament and round, the score, team names with
 * fallbacks, team logos looked up by resource name and an optional video marker.
 */
package com.selvedor.kanqiula.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.Game;
import com.selvedor.kanqiula.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 昨日战报：精选页传来的昨天比赛(extra "list_yesterdaymatch")，每行显示赛事和轮次、对阵、比分，
 * 有视频的比赛带视频标记。点一行打开比赛详情(flag "yesterday")。
 */
public class YesterdaymatchActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout btn_return = null;
	private ListView listview_yesterdaymatch = null;
	private ArrayList<Game> list_yesterdaymatch = null;
	private YesterdaymatchListViewAdapter adapter_yesterdaymatch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yesterdaymatch);

		// A missing extra yields null. It is replaced with an empty list, so getCount returns 0
		// instead of failing.
		list_yesterdaymatch = getIntent().getParcelableArrayListExtra("list_yesterdaymatch");
		if (list_yesterdaymatch == null) {
			list_yesterdaymatch = new ArrayList<Game>();
		}

		btn_return = (RelativeLayout) findViewById(R.id.yesterdaymatch_btn_return);
		listview_yesterdaymatch = (ListView) findViewById(R.id.yesterdaymatch_listview);
		btn_return.setOnClickListener(this);

		adapter_yesterdaymatch = new YesterdaymatchListViewAdapter(this);
		listview_yesterdaymatch.setAdapter(adapter_yesterdaymatch);
		listview_yesterdaymatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header or footer is added, so position indexes list_yesterdaymatch directly.
				Game game = list_yesterdaymatch.get(position);
				Intent intent = new Intent();
				intent.setClass(YesterdaymatchActivity.this, SelectionDtailActivity.class);
				// Each Game field is copied into its own extra rather than passing the Game
				// itself. Note that the team start data goes under the key start_date.
				intent.putExtra("flag", "yesterday");
				intent.putExtra("home_vote", game.getHome_vote());
				intent.putExtra("away_vote", game.getAway_vote());
				intent.putExtra("home_id", game.getHome_id());
				intent.putExtra("away_id", game.getAway_id());
				intent.putExtra("home_name", game.getHome_name());
				intent.putExtra("away_name", game.getAway_name());
				intent.putExtra("home_score", game.getHome_score());
				intent.putExtra("away_score", game.getAway_score());
				intent.putExtra("event_id", game.getEvent_id());
				intent.putExtra("event_status", game.getEvent_status());
				intent.putExtra("status_type", game.getStatus_type());
				intent.putExtra("event_venue", game.getEvent_venue());
				intent.putExtra("event_spectators", game.getEvent_spectators());
				intent.putExtra("date", game.getDate());
				intent.putExtra("start_date", game.getTeam_start_data());
				intent.putExtra("video_exsit", game.getVideo_exsit());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yesterdaymatch_btn_return:
			finish();
			overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
			break;
		}
	}

	/**
	 * 昨日比赛列表
	 */
	public class YesterdaymatchListViewAdapter extends BaseAdapter {
		/**
		 * Used for resource lookups in getCnTemplate and getRoundStr.
		 */
		private Context context;
		private LayoutInflater inflater;

		public YesterdaymatchListViewAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list_yesterdaymatch.size();
		}

		@Override
		public Object getItem(int position) {
			return list_yesterdaymatch.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			public TextView item_txt_title;// 赛事、轮次
			public ImageView item_img_status;// 视频标记
			public TextView item_txt_score;// 比分
			public TextView item_txt_home_name;
			public ImageView item_img_home;
			public ImageView item_img_away;
			public TextView item_txt_away_name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// Rows are inflated once and then reused, and the ViewHolder tag saves the
			// findViewById calls on reuse. Because views are recycled, every field must be set
			// again below for each position.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_yesterdaymatch_listview_item, null);
				vh.item_txt_title = (TextView) convertView.findViewById(R.id.yesterdaymatch_item_title);
				vh.item_img_status = (ImageView) convertView.findViewById(R.id.yesterdaymatch_item_img_status);
				vh.item_txt_score = (TextView) convertView.findViewById(R.id.yesterdaymatch_item_scroe);
				vh.item_txt_home_name = (TextView) convertView.findViewById(R.id.yesterdaymatch_item_home_name);
				vh.item_img_home = (ImageView) convertView.findViewById(R.id.yesterdaymatch_item_home_img);
				vh.item_img_away = (ImageView) convertView.findViewById(R.id.yesterdaymatch_item_away_img);
				vh.item_txt_away_name = (TextView) convertView.findViewById(R.id.yesterdaymatch_item_away_name);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			Game game = list_yesterdaymatch.get(position);

			// 赛事中文名(没有时用原名)加轮次，例如 "英超 第3轮"
			String cn_template = Constants.getCnTemplate(game.getTournament_template_name(), context);
			if (cn_template.equals("")) {
				cn_template = game.getTournament_template_name();
			}
			// An empty round label still leaves a space after the tournament name.
			vh.item_txt_title.setText(cn_template + " " + getRoundStr(game.getRound()));

			// Scores are shown as the getters return them. Example: 2 and 1 give "2 - 1".
			vh.item_txt_score.setText(game.getHome_score() + " - " + game.getAway_score());

			// 中文队名为空或为 "null" 时用英文队名
			if (game.getHome_name() != null && !game.getHome_name().equals("") && !game.getHome_name().equals("null")) {
				vh.item_txt_home_name.setText(game.getHome_name());
			} else {
				vh.item_txt_home_name.setText(game.getHome_team());
			}
			if (game.getAway_name() != null && !game.getAway_name().equals("") && !game.getAway_name().equals("null")) {
				vh.item_txt_away_name.setText(game.getAway_name());
			} else {
				vh.item_txt_away_name.setText(game.getAway_team());
			}

			setTeamLogo(vh.item_img_home, game.getHome_id());
			setTeamLogo(vh.item_img_away, game.getAway_id());

			// The marker is made INVISIBLE rather than GONE so the row layout is the same with or
			// without video. It is set on both branches because a recycled row may still show it.
			if (game.getVideo_exsit() > 0) {
				vh.item_img_status.setVisibility(View.VISIBLE);
				vh.item_img_status.setImageResource(R.drawable.celllabel03);
			} else {
				vh.item_img_status.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		/**
		 * 队徽 t_<球队ID>_60，没有时用默认队徽
		 */
		private void setTeamLogo(ImageView img, int team_id) {
			// The logo is looked up by resource name, and the code treats a result of 0 or less as
			// no logo. Example: team 42 looks for t_42_60.
			int resID = Constants.getDrawableId("t_" + team_id + "_60");
			if (resID <= 0) {
				img.setImageResource(R.drawable.logodefault60);
			} else {
				img.setImageResource(resID);
			}
		}

		/**
		 * 轮次："1/2" 为半决赛，其他带"/"的为 n 分之一决赛，"final"、"bronze" 为决赛，数字为第n轮
		 */
		private String getRoundStr(String round) {
			// null, an empty string and the text "null" all give no round label.
			if (round == null || round.equals("") || round.equals("null")) {
				return "";
			}
			if (round.contains("/")) {
				// Example: "1/2" gives the half_final_game string, while "1/4" gives "1/4"
				// followed by the final_game string.
				if (round.equals("1/2")) {
					return context.getString(R.string.half_final_game);
				}
				return round + context.getString(R.string.final_game);
			}
			// Both final and bronze map to the final_game string.
			if (round.equals("final") || round.equals("bronze")) {
				return context.getString(R.string.final_game);
			}
			// Any other value is wrapped as a round number. Example: "3" becomes R.string.the +
			// "3" + R.string.ring.
			return context.getString(R.string.the) + round + context.getString(R.string.ring);
		}
	}
}
