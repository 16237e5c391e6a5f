/*
 * Binds a list of Scorer entries into scorer-board rows. Child views are created once per inflated
 * row and kept in a ViewHolder as the row's tag. Every bind sets rank, player name, team name,
 * badge and goals anew, so nothing from a recycled row's previous item remains. Player and team
 * names both fall back from the Chinese name to the other name, and the badge comes from a
 * drawable name built from the team id.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.Scorer;
import com.selvedor.kanqiula.utils.Constants;

import java.util.List;

/**
 * 右侧菜单的射手榜：名次、球员、队徽、球队、进球数
 */
public class ScorerListViewAdapter extends BaseAdapter {

	private Context context = null;
	private List<Scorer> list_scorer = null;
	private LayoutInflater inflater = null;

	public ScorerListViewAdapter(Context context, List<Scorer> list) {
		super();
		this.context = context;
		this.list_scorer = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list_scorer.size();
	}

	@Override
	public Object getItem(int position) {
		return list_scorer.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Child views of one inflated row, looked up once and reused for every later bind of that row.
	 */
	public class ViewHolder {
		public TextView item_txt_number = null;// 名次
		public TextView item_txt_name = null;// 球员
		public ImageView item_img = null;// 队徽
		public TextView item_txt_team = null;// 球队
		public TextView item_txt_goal = null;// 进球
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_right_menu_scorerboard_item, null);
			vh.item_txt_number = (TextView) convertView.findViewById(R.id.right_menu_scorerboard_item_number);
			vh.item_txt_name = (TextView) convertView.findViewById(R.id.right_menu_scorerboard_item_name);
			vh.item_img = (ImageView) convertView.findViewById(R.id.right_menu_scorerboard_item_img);
			vh.item_txt_team = (TextView) convertView.findViewById(R.id.right_menu_scorerboard_item_team);
			vh.item_txt_goal = (TextView) convertView.findViewById(R.id.right_menu_scorerboard_item_goal);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Scorer scorer = list_scorer.get(position);

		// rank 从0开始，显示时加1
		vh.item_txt_number.setText(String.valueOf(scorer.getRank() + 1));

		// 中文名为空或为 "null" 时显示英文名
		if (scorer.getPlayer_name_cn() != null && !scorer.getPlayer_name_cn().equals("")
				&& !scorer.getPlayer_name_cn().equals("null")) {
			vh.item_txt_name.setText(scorer.getPlayer_name_cn());
		} else {
			vh.item_txt_name.setText(scorer.getPlayer());
		}
		// The team name follows the same rule as the player name: a null, empty or "null" Chinese
		// name falls back to getTeam_name.
		if (scorer.getCn_name() != null && !scorer.getCn_name().equals("")
				&& !scorer.getCn_name().equals("null")) {
			vh.item_txt_team.setText(scorer.getCn_name());
		} else {
			vh.item_txt_team.setText(scorer.getTeam_name());
		}

		// 队徽 t_<球队ID>_40，没有时用默认队徽
		int resID = Constants.getDrawableId("t_" + scorer.getTeam_id() + "_40");
		// A result of zero or below from getDrawableId means there is no bundled badge, so the
		// default badge is set. Setting it on every bind also overwrites the badge left on a
		// recycled row.
		if (resID <= 0) {
			vh.item_img.setImageResource(R.drawable.logodefault40);
		} else {
			vh.item_img.setImageResource(resID);
		}

		vh.item_txt_goal.setText(scorer.getGoals());

		return convertView;
	}
}
