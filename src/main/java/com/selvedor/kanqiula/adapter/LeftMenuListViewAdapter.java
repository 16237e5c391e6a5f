/*
 * Drives the competition list of the left menu. Rows follow list order, and a region header
 * appears whenever a row's region differs from the previous row's, so the caller's list must
 * already be grouped by region for each region to get a single header. setSelectionPosition marks
 * one row, which getView draws with the highlighted icon, a deep green background and white text.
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
import com.selvedor.kanqiula.bean.Competition;
import com.selvedor.kanqiula.utils.Constants;

import java.util.List;

/**
 * 左侧菜单的赛事列表。同一地区的赛事排在一起，地区标题只在该地区的第一行显示；
 * 选中的赛事用高亮的图标和背景标出。
 */
public class LeftMenuListViewAdapter extends BaseAdapter {

	private Context context = null;
	private List<Competition> list_competition = null;
	private LayoutInflater inflater = null;
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectionPosition = -1;

	public LeftMenuListViewAdapter(Context context, List<Competition> list) {
		super();
		this.context = context;
		this.list_competition = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only stores the position; the caller calls notifyDataSetChanged to redraw.
	 */
	public void setSelectionPosition(int position) {
		selectionPosition = position;
	}

	@Override
	public int getCount() {
		return list_competition.size();
	}

	@Override
	public Object getItem(int position) {
		return list_competition.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds one row's views and is stored in its tag. The title layout holds the region header,
	 * and the sub layout holds the competition.
	 */
	public class ViewHolder {
		public LinearLayout item_layout_title = null;// 地区标题布局
		public TextView item_txt_address = null;// 地区
		public ImageView item_img_line = null;// 分隔线
		public LinearLayout item_layout_sub = null;// 赛事布局
		public ImageView item_img = null;// 赛事图标
		public TextView item_txt_name = null;// 赛事名称
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_left_menu_item, null);
			viewholder.item_layout_title = (LinearLayout) convertView
					.findViewById(R.id.left_menu_item_linearlayour_title);
			viewholder.item_txt_address = (TextView) convertView
					.findViewById(R.id.left_menu_item_address);
			viewholder.item_img_line = (ImageView) convertView
					.findViewById(R.id.left_menu_item_line);
			viewholder.item_layout_sub = (LinearLayout) convertView
					.findViewById(R.id.left_menu_item_linearlayour_sub);
			viewholder.item_img = (ImageView) convertView
					.findViewById(R.id.left_menu_item_img);
			viewholder.item_txt_name = (TextView) convertView
					.findViewById(R.id.left_menu_item_name);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		Competition competition = list_competition.get(position);

		// 地区标题只在地区变化的第一行显示
		String currentAddress = competition.getAddress();
		// The " " start value makes row 0 differ from the "previous" region unless its own region
		// is " ", so the first row gets a header.
		String previewAddress = " ";
		if (position - 1 >= 0) {
			previewAddress = list_competition.get(position - 1).getAddress();
		}
		// Example with regions [A, A, B]: row 0 shows header "A", row 1 hides it, and row 2 shows
		// "B". A null previous region also shows the header.
		if (previewAddress != null && previewAddress.equals(currentAddress)) {
			viewholder.item_layout_title.setVisibility(View.GONE);
		} else {
			viewholder.item_layout_title.setVisibility(View.VISIBLE);
			viewholder.item_txt_address.setText(currentAddress);
		}

		viewholder.item_txt_name.setText(competition.getName());

		// 赛事图标 m_<赛事ID>，选中时用 m_<赛事ID>_hl；没有图标时 getDrawableId 返回 0，不显示图标
		if (position == selectionPosition) {
			viewholder.item_img.setImageResource(Constants.getDrawableId("m_"
					+ competition.getCompetitionId() + "_hl"));
			viewholder.item_layout_sub.setBackgroundColor(context
					.getResources().getColor(R.color.deepgreen));
			viewholder.item_txt_name.setTextColor(context.getResources()
					.getColor(R.color.white));
		} else {
			viewholder.item_img.setImageResource(Constants.getDrawableId("m_"
					+ competition.getCompetitionId()));
			viewholder.item_layout_sub.setBackgroundColor(context
					.getResources().getColor(R.color.listview_item_transparent));
			viewholder.item_txt_name.setTextColor(context.getResources()
					.getColor(R.color.silver));
		}

		return convertView;
	}
}
