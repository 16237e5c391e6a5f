/*
 * Turns a list of GameDate rounds into ListView rows that show each round's display name and a
 * month/day start–end range. Rows are recycled through a ViewHolder kept in the row view's tag, so
 * getView inflates and looks up child views only when no recycled view is passed in. One selected
 * position, set from outside through setSelectionPosition, decides which row is highlighted, and
 * the highlight appears only after the caller triggers a redraw.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.GameDate;
import com.selvedor.kanqiula.utils.Constants;

import java.text.ParseException;
import java.util.List;

/**
 * 左侧菜单的轮次列表：轮次名称和起止日期。选中的轮次高亮，当前正在进行的轮次(flag为1)用绿色文字标出。
 */
public class SubMenuFragmentListViewAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * The caller's list is stored by reference, so the caller's later changes to it show up after
	 * notifyDataSetChanged.
	 */
	private List<GameDate> list_gameDate = null;
	private LayoutInflater inflater = null;
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectionPosition = -1;

	public SubMenuFragmentListViewAdapter(Context context, List<GameDate> list) {
		super();
		this.context = context;
		this.list_gameDate = list;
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
		return list_gameDate.size();
	}

	@Override
	public Object getItem(int position) {
		return list_gameDate.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so a row's id changes whenever items are inserted or
		// removed before it.
		return position;
	}

	public class ViewHolder {
		public LinearLayout item_layout = null;// 背景布局
		public TextView item_txt_name = null;// 轮次
		public TextView item_txt_date = null;// 起止日期
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_left_menu_sub_item, null);
			viewholder.item_layout = (LinearLayout) convertView
					.findViewById(R.id.left_menu_sub_item_layout);
			viewholder.item_txt_name = (TextView) convertView
					.findViewById(R.id.left_menu_sub_item_name);
			viewholder.item_txt_date = (TextView) convertView
					.findViewById(R.id.left_menu_sub_item_date);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		GameDate gameDate = list_gameDate.get(position);

		viewholder.item_txt_name.setText(gameDate.getRoundStr());

		// 起止日期为 "yyyy/MM/dd HH:mm:ss"，只显示月/日，例如 "08/16 - 08/18"
		try {
			String start = Constants.Util_LocalTimeToGMT2(gameDate.getStart());
			String end = Constants.Util_LocalTimeToGMT2(gameDate.getEnd());
			// Either conversion returning null clears the text, so a recycled row never keeps
			// another round's dates.
			if (start != null && end != null) {
				// substring(5, 10) skips the four-digit year and its separator; for the shape
				// yyyy/MM/dd HH:mm:ss it keeps MM/dd, giving "MM/dd - MM/dd".
				viewholder.item_txt_date.setText(start.substring(5, 10) + " - "
						+ end.substring(5, 10));
			} else {
				viewholder.item_txt_date.setText("");
			}
		} catch (ParseException e) {
			// A parse failure also clears the text, for the same recycling reason as the null
			// case.
			viewholder.item_txt_date.setText("");
			e.printStackTrace();
		}

		// Both branches set the background and the text color, because a recycled view may still
		// carry the highlight of a previously selected row.
		if (position == selectionPosition) {
			viewholder.item_layout.setBackgroundColor(context.getResources()
					.getColor(R.color.deepgreen));
			viewholder.item_txt_name.setTextColor(context.getResources()
					.getColor(R.color.white));
		} else {
			viewholder.item_layout.setBackgroundColor(context.getResources()
					.getColor(R.color.listview_item_transparent));
			// 当前轮次
			if (gameDate.getFlag() == 1) {
				viewholder.item_txt_name.setTextColor(context.getResources()
						.getColor(R.color.green));
			} else {
				viewholder.item_txt_name.setTextColor(context.getResources()
						.getColor(R.color.silver));
			}
		}

		return convertView;
	}
}
