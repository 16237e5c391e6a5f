/*
 * Binds a list of State records, one past match per row; consecutive rows that share the same team
 * key form one team's block. A header with badge and team name appears on the first row of each
 * block, found by comparing with the previous row's key, so each team's matches must stay together
 * in the list. For every row the adapter works out the win, draw or loss icon from the scores and
 * from which side the team's name matches. It hides the icon when that cannot be decided.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.State;
import com.selvedor.kanqiula.utils.Constants;

import java.util.List;

/**
 * 两队近期战绩：先是主队的比赛，再是客队的。每队第一行上显示队徽和队名；
 * 每行显示日期、对阵、比分和该队的胜平负。
 */
public class StateListViewAdapter extends BaseAdapter {

	private Context context = null;
	private List<State> list_state = null;
	private LayoutInflater inflater = null;

	public StateListViewAdapter(Context context, List<State> list) {
		super();
		this.context = context;
		this.list_state = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list_state.size();
	}

	@Override
	public Object getItem(int position) {
		return list_state.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public LinearLayout item_layout_title = null;// 球队标题
		public ImageView item_img_title = null;// 队徽
		public TextView item_txt_title = null;// 队名
		public TextView item_txt_date = null;// 日期
		public TextView item_txt_name = null;// 对阵
		public ImageView item_img = null;// 胜平负
		public TextView item_txt_score = null;// 比分
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_selection_state_listview_item, null);
			vh.item_layout_title = (LinearLayout) convertView.findViewById(R.id.selection_state_item_layout_title);
			vh.item_img_title = (ImageView) convertView.findViewById(R.id.selection_state_item_img_title);
			vh.item_txt_title = (TextView) convertView.findViewById(R.id.selection_state_item_txt_title);
			vh.item_txt_date = (TextView) convertView.findViewById(R.id.selection_state_item_date);
			vh.item_txt_name = (TextView) convertView.findViewById(R.id.selection_state_item_name);
			vh.item_img = (ImageView) convertView.findViewById(R.id.selection_state_item_img);
			vh.item_txt_score = (TextView) convertView.findViewById(R.id.selection_state_item_score);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		State state = list_state.get(position);

		// 球队标题只在"home_team"/"away_team"变化的第一行显示
		String previewTeam = " ";
		// The blank sentinel differs from normal team keys, so row 0 shows a header; a null
		// previous key also forces the header.
		if (position - 1 >= 0) {
			previewTeam = list_state.get(position - 1).getTeam();
		}
		if (previewTeam != null && previewTeam.equals(state.getTeam())) {
			vh.item_layout_title.setVisibility(View.GONE);
		} else {
			vh.item_layout_title.setVisibility(View.VISIBLE);
			vh.item_txt_title.setText(state.getTeam_name());
			// A result of zero or below from getDrawableId means there is no bundled badge, so the
			// default badge is used.
			int resID = Constants.getDrawableId("t_" + state.getTeam_id() + "_40");
			if (resID <= 0) {
				vh.item_img_title.setImageResource(R.drawable.logodefault40);
			} else {
				vh.item_img_title.setImageResource(resID);
			}
		}

		// 日期只取前10位，例如 "2014-05-11"
		String date = state.getDate();
		// Dates that are shorter or null are shown unchanged, and setText treats null as empty.
		if (date != null && date.length() >= 10) {
			vh.item_txt_date.setText(date.substring(0, 10));
		} else {
			vh.item_txt_date.setText(date);
		}

		// Each side uses its Chinese name unless getName rejects it.
		String home = getName(state.getHome_cn(), state.getHome_team());
		String away = getName(state.getAway_cn(), state.getAway_team());
		vh.item_txt_name.setText(home + " - " + away);
		vh.item_txt_score.setText(state.getHome_score() + "-" + state.getAway_score());

		// 该队是主队还是客队由队名判断，再按比分定胜平负；判断不了时不显示
		int result = -2;
		// result stays -2 when a score does not parse or when team_name matches neither side's
		// name. Home is checked first, so a name equal to both sides counts as home. For example,
		// with the team as away and a score of home 2, away 1, signum(1 - 2) = -1 gives the loss
		// icon.
		try {
			int home_score = Integer.valueOf(state.getHome_score());
			int away_score = Integer.valueOf(state.getAway_score());
			String team_name = state.getTeam_name();
			if (team_name != null && (team_name.equals(state.getHome_cn()) || team_name.equals(state.getHome_team()))) {
				result = Integer.signum(home_score - away_score);
			} else if (team_name != null && (team_name.equals(state.getAway_cn()) || team_name.equals(state.getAway_team()))) {
				result = Integer.signum(away_score - home_score);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (result == 1) {
			vh.item_img.setVisibility(View.VISIBLE);
			vh.item_img.setImageResource(R.drawable.matchresultw);
		} else if (result == 0) {
			vh.item_img.setVisibility(View.VISIBLE);
			vh.item_img.setImageResource(R.drawable.matchresultd);
		} else if (result == -1) {
			vh.item_img.setVisibility(View.VISIBLE);
			vh.item_img.setImageResource(R.drawable.matchresultl);
		} else {
			// INVISIBLE hides the icon but keeps its space in the row, unlike GONE.
			vh.item_img.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * 中文名为空或为 "null" 时用英文名
	 */
	private String getName(String name_cn, String name) {
		// Null is checked first, so equals is never called on null; empty text and the literal
		// text "null" are also rejected.
		if (name_cn != null && !name_cn.equals("") && !name_cn.equals("null")) {
			return name_cn;
		}
		return name;
	}
}
