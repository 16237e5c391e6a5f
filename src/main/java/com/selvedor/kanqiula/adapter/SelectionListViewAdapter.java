/*
 * Binds a list of Game items into rows and draws a date header whenever a row's start date differs
 * from the previous row's, so the list must be ordered by date for each day to get one header.
 * Rows are inflated once and reused through a ViewHolder tag. The date header and the TV block are
 * shown or hidden explicitly on each bind, so a recycled row does not keep another game's state.
 * Status and tournament names go through Constants lookups, and the raw value is used when a
 * lookup returns an empty string.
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
import com.selvedor.kanqiula.bean.Game;
import com.selvedor.kanqiula.utils.Constants;

import java.util.List;

/**
 * 精选的推荐赛程：同一天的比赛放在一个日期标题下，每行显示开球时间、对阵、比分、赛事、
 * 转播电视台和支持数。
 */
public class SelectionListViewAdapter extends BaseAdapter {

	private Context context = null;
	private List<Game> list_game = null;
	private LayoutInflater inflater = null;

	public SelectionListViewAdapter(Context context, List<Game> list) {
		super();
		this.context = context;
		this.list_game = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list_game.size();
	}

	@Override
	public Object getItem(int position) {
		return list_game.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Cached child views of one inflated row, stored as the row's tag.
	 */
	public class ViewHolder {
		public LinearLayout item_layout_date = null;// 日期标题
		public TextView item_txt_date = null;// 日期
		public TextView item_txt_time = null;// 开球时间/比赛状态
		public TextView item_txt_team = null;// 比分
		public TextView item_txt_teamA = null;// 主队
		public TextView item_txt_teamB = null;// 客队
		public LinearLayout item_layout_suport = null;// 支持
		public ImageView item_img_suport = null;
		public TextView item_txt_suport = null;
		public LinearLayout item_layout_name = null;// 赛事
		public ImageView item_img_name = null;
		public TextView item_txt_name = null;
		public LinearLayout item_layout_address = null;// 电视台
		public ImageView item_img_address = null;
		public TextView item_txt_address = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.pull_to_refresh_listview_selection_item, null);
			vh.item_layout_date = (LinearLayout) convertView.findViewById(R.id.selection_listview_item_layout_date);
			vh.item_txt_date = (TextView) convertView.findViewById(R.id.selection_listview_item_date);
			vh.item_txt_time = (TextView) convertView.findViewById(R.id.selection_listview_item_time);
			vh.item_txt_team = (TextView) convertView.findViewById(R.id.selection_listview_item_team);
			vh.item_txt_teamA = (TextView) convertView.findViewById(R.id.selection_listview_item_teamA);
			vh.item_txt_teamB = (TextView) convertView.findViewById(R.id.selection_listview_item_teamB);
			vh.item_layout_suport = (LinearLayout) convertView.findViewById(R.id.selection_listview_item_suport);
			vh.item_img_suport = (ImageView) convertView.findViewById(R.id.selection_listview_item_suport_img);
			vh.item_txt_suport = (TextView) convertView.findViewById(R.id.selection_listview_item_suport_txt);
			vh.item_layout_name = (LinearLayout) convertView.findViewById(R.id.selection_listview_item_name);
			vh.item_img_name = (ImageView) convertView.findViewById(R.id.selection_listview_item_name_img);
			vh.item_txt_name = (TextView) convertView.findViewById(R.id.selection_listview_item_name_txt);
			vh.item_layout_address = (LinearLayout) convertView.findViewById(R.id.selection_listview_item_address);
			vh.item_img_address = (ImageView) convertView.findViewById(R.id.selection_listview_item_address_img);
			vh.item_txt_address = (TextView) convertView.findViewById(R.id.selection_listview_item_address_txt);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Game game = list_game.get(position);

		// 日期标题只在日期变化的第一行显示，例如 "2014-08-16 周六"
		String currentDate = game.getStart_date();
		// The blank sentinel differs from normal dates, so row 0 shows its header; for example,
		// dates D1, D1, D2 put headers on rows 0 and 2.
		String previewDate = " ";
		if (position - 1 >= 0) {
			previewDate = list_game.get(position - 1).getStart_date();
		}
		// A null previous date never matches, so a row that follows a game without a date always
		// shows a header, even when its own date is also null.
		if (previewDate != null && previewDate.equals(currentDate)) {
			vh.item_layout_date.setVisibility(View.GONE);
		} else {
			vh.item_layout_date.setVisibility(View.VISIBLE);
			vh.item_txt_date.setText(currentDate);
		}

		// 未开始的比赛显示开球时间和 VS；开始后显示比赛状态和比分
		if (game.getStatus_type() == null || game.getStatus_type().equals("notstarted")) {
			// A null status_type counts as not started, so the start time and VS are shown.
			vh.item_txt_time.setText(game.getStart_time());
			vh.item_txt_team.setText("VS");
		} else {
			// Maps event_status to display text; an empty result means there is no text for that
			// status, and the start time is shown instead.
			String status = Constants.getEvent_status(context, game.getEvent_status());
			if (status.equals("")) {
				vh.item_txt_time.setText(game.getStart_time());
			} else {
				vh.item_txt_time.setText(status);
			}
			// Started games show the score as home then away; for example, 2 and 1 give "2 - 1".
			vh.item_txt_team.setText(game.getHome_score() + " - " + game.getAway_score());
		}

		vh.item_txt_teamA.setText(game.getHome_name());
		vh.item_txt_teamB.setText(game.getAway_name());

		// 赛事中文名，没有对应的中文名时显示原名
		String cn_template = Constants.getCnTemplate(game.getTournament_template_name(), context);
		// An empty result from getCnTemplate means no Chinese name is known for this tournament,
		// so the template name is shown.
		if (cn_template.equals("")) {
			vh.item_txt_name.setText(game.getTournament_template_name());
		} else {
			vh.item_txt_name.setText(cn_template);
		}
		vh.item_img_name.setImageResource(R.drawable.featureicon02);

		// 转播电视台，没有时隐藏
		if (game.getTvs() == null || game.getTvs().equals("")) {
			// GONE hides the block and removes its space; the else branch sets it back to VISIBLE
			// so recycled rows show the channel again.
			vh.item_layout_address.setVisibility(View.GONE);
		} else {
			vh.item_layout_address.setVisibility(View.VISIBLE);
			vh.item_txt_address.setText(game.getTvs());
			vh.item_img_address.setImageResource(R.drawable.featureicon03);
		}

		// 支持数为主客队支持数之和
		vh.item_img_suport.setImageResource(R.drawable.featureicon01);
		vh.item_txt_suport.setText(String.valueOf(game.getHome_vote() + game.getAway_vote()));

		return convertView;
	}
}
