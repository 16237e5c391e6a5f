/*
 * Renders a match timeline in which each row has the minute in a centre column between vertical
 * connector lines and the event bubble on the home or away side. The first and last positions act
 * as markers that show only centre text, and the last one reads the match status from the row
 * before it. Other rows fill line A from the event fields and, when the row carries a second
 * event, line B from the *_right fields. setIncident sets the name, icon and label for each line,
 * and getIncidentIcon and getIncidentText run one shared order of checks so that icon and label
 * agree.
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
import com.selvedor.kanqiula.bean.Live;

import java.util.List;

/**
 * 比赛直播(事件时间轴)。中间一列是分钟，主队(number为1)的事件在左边，客队(number为2)的在右边。
 * 进球+助攻、换下+换上合并成一行时，第二个事件显示在同侧的B行。
 * 列表的第一行和最后一行是空的Live，分别显示"开赛"和比赛结束与否。
 */
public class LiveListViewAdapter extends BaseAdapter {

	private Context context = null;
	private List<Live> list_live = null;
	private LayoutInflater inflater = null;

	public LiveListViewAdapter(Context context, List<Live> list) {
		super();
		this.context = context;
		this.list_live = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list_live.size();
	}

	@Override
	public Object getItem(int position) {
		return list_live.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the centre column, then lines A and B for each side, and is stored in the row's tag.
	 */
	public class ViewHolder {
		public ImageView item_img_lineone = null;// 分钟上方竖线
		public TextView item_txt_minute = null;// 分钟
		public ImageView item_img_linetwo = null;// 分钟下方竖线

		public LinearLayout item_layout_left = null;// 主队
		public TextView item_txt_left_scoreA = null;
		public TextView item_txt_left_nameA = null;
		public ImageView item_img_left_imgA = null;
		public LinearLayout item_layout_leftB = null;
		public TextView item_txt_left_scoreB = null;
		public TextView item_txt_left_nameB = null;
		public ImageView item_img_left_imgB = null;

		public LinearLayout item_layout_right = null;// 客队
		public ImageView item_img_right_imgA = null;
		public TextView item_txt_right_nameA = null;
		public TextView item_txt_right_scoreA = null;
		public LinearLayout item_layout_rightB = null;
		public ImageView item_img_right_imgB = null;
		public TextView item_txt_right_nameB = null;
		public TextView item_txt_right_scoreB = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_selection_detail_live_item, null);
			vh.item_img_lineone = (ImageView) convertView
					.findViewById(R.id.selection_detail_live_item_verticalLineone);
			vh.item_txt_minute = (TextView) convertView
					.findViewById(R.id.selection_detail_live_item_minute);
			vh.item_img_linetwo = (ImageView) convertView
					.findViewById(R.id.selection_detail_live_item_verticalLinetwo);

			vh.item_layout_left = (LinearLayout) convertView
					.findViewById(R.id.selection_detail_live_item_left_layout);
			vh.item_txt_left_scoreA = (TextView) convertView
					.findViewById(R.id.selection_detail_live_item_left_scoreA);
			vh.item_txt_left_nameA = (TextView) convertView
					.findViewById(R.id.selection_detail_live_item_left_nameA);
			vh.item_img_left_imgA = (ImageView) convertView
					.findViewById(R.id.selection_detail_live_item_left_imgA);
			vh.item_layout_leftB = (LinearLayout) convertView
					.findViewById(R.id.selection_detail_live_item_left_layoutB);
			vh.item_txt_left_scoreB = (TextView) convertView
					.findViewById(R.id.selection_detail_live_item_left_scoreB);
			vh.item_txt_left_nameB = (TextView) convertView
					.findViewById(R.id.selection_detail_live_item_left_nameB);
			vh.item_img_left_imgB = (ImageView) convertView
					.findViewById(R.id.selection_detail_live_item_left_imgB);

			vh.item_layout_right = (LinearLayout) convertView
					.findViewById(R.id.selection_detail_live_item_right_layout);
			vh.item_img_right_imgA = (ImageView) convertView
					.findViewById(R.id.selection_detail_live_item_right_imgA);
			vh.item_txt_right_nameA = (TextView) convertView
					.findViewById(R.id.selection_detail_live_item_right_nameA);
			vh.item_txt_right_scoreA = (TextView) convertView
					.findViewById(R.id.selection_detail_live_item_right_scoreA);
			vh.item_layout_rightB = (LinearLayout) convertView
					.findViewById(R.id.selection_detail_live_item_right_layoutB);
			vh.item_img_right_imgB = (ImageView) convertView
					.findViewById(R.id.selection_detail_live_item_right_imgB);
			vh.item_txt_right_nameB = (TextView) convertView
					.findViewById(R.id.selection_detail_live_item_right_nameB);
			vh.item_txt_right_scoreB = (TextView) convertView
					.findViewById(R.id.selection_detail_live_item_right_scoreB);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// 第一行上方、最后一行下方不画竖线
		vh.item_img_lineone.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		vh.item_img_linetwo.setVisibility(position == list_live.size() - 1 ? View.INVISIBLE : View.VISIBLE);

		// With a single item, position 0 is also the last position, and it takes the "开赛" branch.
		if (position == 0 || position == list_live.size() - 1) {
			// 开始、结束两行只显示中间的文字
			vh.item_layout_left.setVisibility(View.INVISIBLE);
			vh.item_layout_right.setVisibility(View.INVISIBLE);
			vh.item_txt_minute.setBackgroundResource(R.drawable.infotimebg02);
			if (position == 0) {
				vh.item_txt_minute.setText("开赛");
			} else {
				// 结束行是空的Live，比赛状态取前一行的
				String status_type = position > 0 ? list_live.get(position - 1).getStatus_type() : null;
				// Any other status, including null, shows 进行中.
				if ("finished".equals(status_type)) {
					vh.item_txt_minute.setText("完场");
				} else {
					vh.item_txt_minute.setText("进行中");
				}
			}
			return convertView;
		}

		Live live = list_live.get(position);
		vh.item_txt_minute.setBackgroundResource(R.drawable.infotimebg01);
		vh.item_txt_minute.setText(live.getElapsed() + "'");

		// A row counts as merged only when incident_code_right is non-null; the other *_right
		// fields are then read for line B.
		boolean merged = live.getIncident_code_right() != null;
		// Only the first event's code selects the goal bubble, so a goal+assist row gets it from
		// the goal.
		boolean goal = "goal".equals(live.getIncident_code());

		// Only number 2 is drawn on the right; any other value, not just 1, goes to the home side.
		if (live.getNumber() == 2) {// 客队
			vh.item_layout_left.setVisibility(View.INVISIBLE);
			vh.item_layout_right.setVisibility(View.VISIBLE);
			vh.item_layout_right.setBackgroundResource(goal ? R.drawable.infobubgoal02 : R.drawable.infobub02);

			setIncident(vh.item_img_right_imgA, vh.item_txt_right_nameA, vh.item_txt_right_scoreA,
					live.getIncident_code(), live.getIncident_type_name(),
					live.getPlayer_name_cn(), live.getPlayer_name());
			if (merged) {
				vh.item_layout_rightB.setVisibility(View.VISIBLE);
				setIncident(vh.item_img_right_imgB, vh.item_txt_right_nameB, vh.item_txt_right_scoreB,
						live.getIncident_code_right(), live.getIncident_type_name_right(),
						live.getPlayer_name_cn_right(), live.getPlayer_name_right());
			} else {
				// GONE removes line B so an unmerged row shows one event. It must be set every
				// time, because a recycled row may have shown line B.
				vh.item_layout_rightB.setVisibility(View.GONE);
			}
		} else {// 主队
			vh.item_layout_right.setVisibility(View.INVISIBLE);
			vh.item_layout_left.setVisibility(View.VISIBLE);
			vh.item_layout_left.setBackgroundResource(goal ? R.drawable.infobubgoal01 : R.drawable.infobub01);

			setIncident(vh.item_img_left_imgA, vh.item_txt_left_nameA, vh.item_txt_left_scoreA,
					live.getIncident_code(), live.getIncident_type_name(),
					live.getPlayer_name_cn(), live.getPlayer_name());
			if (merged) {
				vh.item_layout_leftB.setVisibility(View.VISIBLE);
				setIncident(vh.item_img_left_imgB, vh.item_txt_left_nameB, vh.item_txt_left_scoreB,
						live.getIncident_code_right(), live.getIncident_type_name_right(),
						live.getPlayer_name_cn_right(), live.getPlayer_name_right());
			} else {
				vh.item_layout_leftB.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * 一个事件：图标、球员名(中文名为空或"null"时用英文名)、事件名称
	 */
	private void setIncident(ImageView img, TextView txt_name, TextView txt_type,
			String code, String type_name, String name_cn, String name) {
		// The literal text "null" is also rejected, so a name_cn of "null" falls back to the
		// English name.
		if (name_cn != null && !name_cn.equals("") && !name_cn.equals("null")) {
			txt_name.setText(name_cn);
		} else {
			txt_name.setText(name);
		}
		int icon = getIncidentIcon(code, type_name);
		if (icon == 0) {
			// Clearing the drawable removes a recycled row's old icon when this event has none.
			img.setImageDrawable(null);
		} else {
			img.setImageResource(icon);
		}
		// The slot the ViewHolder calls score receives the event label here.
		txt_type.setText(getIncidentText(code, type_name));
	}

	/**
	 * 按事件名称(incident_type_name，如 "Substitution out")和事件代码(incident_code，如 "goal")选图标
	 */
	private int getIncidentIcon(String code, String type_name) {
		// Lowercasing makes the matching case-insensitive, and the first check that matches wins.
		// Own goal and missed penalty come before the plain goal code, so "Own goal" with code
		// "goal" gets owngoal. "Yellow Red Card" contains both yellow and red, so it gets
		// yellow2red rather than redcard. Unknown types return 0.
		String type = type_name == null ? "" : type_name.toLowerCase();
		if (type.contains("substitution out")) {
			return R.drawable.sub_out;
		} else if (type.contains("substitution in")) {
			return R.drawable.sub_in;
		} else if (type.contains("own goal")) {
			return R.drawable.owngoal;
		} else if (type.contains("penalty miss")) {
			return R.drawable.penaltymiss;
		} else if ("goal".equals(code) && type.contains("penalty")) {
			return R.drawable.penalty;
		} else if ("goal".equals(code)) {
			return R.drawable.goal;
		} else if ("assist".equals(code)) {
			return R.drawable.assist;
		} else if (type.contains("yellow") && type.contains("red")) {
			return R.drawable.yellow2red;
		} else if (type.contains("red card")) {
			return R.drawable.redcard;
		} else if (type.contains("yellow")) {
			return R.drawable.yellowcard;
		} else if (type.contains("injur")) {
			return R.drawable.injury;
		}
		return 0;
	}

	/**
	 * Runs the same checks in the same order as getIncidentIcon, so each label pairs with its
	 * icon.
	 */
	private String getIncidentText(String code, String type_name) {
		String type = type_name == null ? "" : type_name.toLowerCase();
		if (type.contains("substitution out")) {
			return "换下";
		} else if (type.contains("substitution in")) {
			return "换上";
		} else if (type.contains("own goal")) {
			return "乌龙球";
		} else if (type.contains("penalty miss")) {
			return "点球未进";
		} else if ("goal".equals(code) && type.contains("penalty")) {
			return "点球";
		} else if ("goal".equals(code)) {
			return "进球";
		} else if ("assist".equals(code)) {
			return "助攻";
		} else if (type.contains("yellow") && type.contains("red")) {
			return "两黄变红";
		} else if (type.contains("red card")) {
			return "红牌";
		} else if (type.contains("yellow")) {
			return "黄牌";
		} else if (type.contains("injur")) {
			return "受伤";
		}
		// Unmatched types show the original type_name, not lowercased. For example "Corner" stays
		// "Corner" and has no icon.
		return type_name == null ? "" : type_name;
	}
}
