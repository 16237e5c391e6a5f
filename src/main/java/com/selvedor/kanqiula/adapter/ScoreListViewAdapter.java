/*
 * Each newly inflated row registers its horizontal scroll view with the RightMenuFragment once;
 * recycled rows skip the inflate branch and keep their existing listeners. The touch listener
 * records which scroll view the user is dragging. The scroll listener forwards offsets to the
 * fragment only from that view, so rows that merely follow it do not send their own changes back.
 * Group headers come from comparing each row's stage name with the previous row's, so the list
 * must already be ordered by stage for each group to get a single header.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.Champion;
import com.selvedor.kanqiula.ui.RightMenuFragment;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.widget.BouncyHScrollView;

import java.util.List;

/**
 * 右侧菜单的积分榜。排名、队徽、队名固定在左边，积分、场次、进失球、净胜球、胜平负在可以横向滚动的
 * 区域里；每行的滚动区域加入 RightMenuFragment 的同步滚动列表，和标题栏一起滚动。
 * 杯赛的小组名(tournament_stage_name)变化时显示分组标题。
 */
public class ScoreListViewAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Receives each new row's scroll view through addHViews and holds touchView, the scroll view
	 * the user last touched, which all rows compare against.
	 */
	private RightMenuFragment fragment = null;
	private List<Champion> list_score = null;
	private LayoutInflater inflater = null;

	public ScoreListViewAdapter(Context context, RightMenuFragment fragment, List<Champion> list) {
		super();
		this.context = context;
		this.fragment = fragment;
		this.list_score = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list_score.size();
	}

	@Override
	public Object getItem(int position) {
		return list_score.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the child views of one inflated row; it is stored as the row's tag and reused when
	 * the row is recycled.
	 */
	public class ViewHolder {
		public LinearLayout item_layout_league = null;// 分组标题
		public TextView item_txt_league = null;
		public TextView item_txt_number = null;// 排名
		public ImageView item_img_face = null;// 队徽
		public TextView item_txt_name = null;// 队名
		public BouncyHScrollView item_scrollview = null;
		public TextView item_txt_jifen = null;// 积分
		public TextView item_txt_wansai = null;// 已赛
		public TextView item_txt_jinshi = null;// 进/失球
		public TextView item_txt_jing = null;// 净胜球
		public TextView item_txt_sheng = null;// 胜
		public TextView item_txt_ping = null;// 平
		public TextView item_txt_fu = null;// 负
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_right_menu_scoreboard_item, null);
			vh.item_layout_league = (LinearLayout) convertView.findViewById(R.id.right_menu_item_layout_league);
			vh.item_txt_league = (TextView) convertView.findViewById(R.id.right_menu_item_league);
			vh.item_txt_number = (TextView) convertView.findViewById(R.id.right_menu_item_championNumber);
			vh.item_img_face = (ImageView) convertView.findViewById(R.id.right_menu_item_championFace);
			vh.item_txt_name = (TextView) convertView.findViewById(R.id.right_menu_item_championName);
			vh.item_scrollview = (BouncyHScrollView) convertView.findViewById(R.id.right_menu_item_scrollview);
			vh.item_txt_jifen = (TextView) convertView.findViewById(R.id.right_menu_item_jifen);
			vh.item_txt_wansai = (TextView) convertView.findViewById(R.id.right_menu_item_wansai);
			vh.item_txt_jinshi = (TextView) convertView.findViewById(R.id.right_menu_item_jinshi);
			vh.item_txt_jing = (TextView) convertView.findViewById(R.id.right_menu_item_jing);
			vh.item_txt_sheng = (TextView) convertView.findViewById(R.id.right_menu_item_sheng);
			vh.item_txt_ping = (TextView) convertView.findViewById(R.id.right_menu_item_ping);
			vh.item_txt_fu = (TextView) convertView.findViewById(R.id.right_menu_item_fu);

			// 新行的滚动区域加入同步滚动列表。被触摸的滚动区域记为 touchView，
			// 它滚动时其余的滚动区域跟着滚到同一位置。
			fragment.addHViews(vh.item_scrollview);
			// Returning false leaves the event unconsumed, so the scroll view still handles the
			// drag after touchView has been set.
			vh.item_scrollview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					fragment.touchView = (HorizontalScrollView) v;
					return false;
				}
			});
			// Comparing with touchView filters out the scroll changes of rows that are only
			// following the touched one.
			vh.item_scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
				@Override
				public void onScrollChange(View v, int l, int t, int oldl, int oldt) {
					if (fragment.touchView == v) {
						fragment.onScrollChanged(l, t, oldl, oldt);
					}
				}
			});
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Champion champion = list_score.get(position);

		// 分组标题只在分组变化的第一行显示
		String currentStage = champion.getTournament_stage_name();
		// The blank sentinel differs from normal stage names, so row 0 shows its header; for
		// example, stages A, A, B put headers on rows 0 and 2.
		String previewStage = " ";
		if (position - 1 >= 0) {
			previewStage = list_score.get(position - 1).getTournament_stage_name();
		}
		// Two null stages compare as equal, so a list with no stage names shows only row 0's
		// header, and that header's text is empty because setText treats null as empty.
		if (previewStage == null ? currentStage == null : previewStage.equals(currentStage)) {
			vh.item_layout_league.setVisibility(View.GONE);
		} else {
			vh.item_layout_league.setVisibility(View.VISIBLE);
			vh.item_txt_league.setText(currentStage);
		}

		vh.item_txt_number.setText(champion.getRank());

		// 队徽 t_<球队ID>_40，没有时用默认队徽
		int resID = Constants.getDrawableId("t_" + champion.getTeam_id() + "_40");
		// A result of zero or below from getDrawableId means there is no bundled badge for this
		// team id, so the default badge is used.
		if (resID <= 0) {
			vh.item_img_face.setImageResource(R.drawable.logodefault40);
		} else {
			vh.item_img_face.setImageResource(resID);
		}

		// 中文队名为空或为 "null" 时显示英文队名
		if (champion.getCn_name() != null && !champion.getCn_name().equals("")
				&& !champion.getCn_name().equals("null")) {
			vh.item_txt_name.setText(champion.getCn_name());
		} else {
			vh.item_txt_name.setText(champion.getTeam());
		}

		vh.item_txt_jifen.setText(champion.getPoints());
		vh.item_txt_wansai.setText(champion.getPlayed());
		vh.item_txt_jinshi.setText(champion.getGoalsfor() + "/" + champion.getGoalsagainst());
		try {
			// Goal difference is goals for minus goals against; for example, 12 and 5 give 7. If
			// either value fails to parse as an integer, the NumberFormatException is caught and
			// "-" is shown.
			int jing = Integer.valueOf(champion.getGoalsfor()) - Integer.valueOf(champion.getGoalsagainst());
			vh.item_txt_jing.setText(String.valueOf(jing));
		} catch (NumberFormatException e) {
			vh.item_txt_jing.setText("-");
		}
		vh.item_txt_sheng.setText(champion.getWins());
		vh.item_txt_ping.setText(champion.getDraws());
		vh.item_txt_fu.setText(champion.getDefeits());

		return convertView;
	}
}
