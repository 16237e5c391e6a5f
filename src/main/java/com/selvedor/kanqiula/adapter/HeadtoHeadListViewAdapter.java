/*
 * Fills the head-to-head rows of the guess page from a list of Headtohead beans. A ViewHolder kept
 * in each row's tag means findViewById runs once per inflated view. Each row shows the date part
 * of the start time, the names as "home - away" and the score as "home:away".
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.Headtohead;

import java.util.List;

/**
 * 竞猜页的历史交锋列表：日期、对阵双方、比分
 */
public class HeadtoHeadListViewAdapter extends BaseAdapter {

	private Context context = null;
	private List<Headtohead> list_headtohead = null;
	private LayoutInflater inflater = null;

	/**
	 * The list is held by reference, so rows added by the caller show after notifyDataSetChanged.
	 */
	public HeadtoHeadListViewAdapter(Context context, List<Headtohead> list) {
		super();
		this.context = context;
		this.list_headtohead = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list_headtohead.size();
	}

	@Override
	public Object getItem(int position) {
		return list_headtohead.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the three text views of one row. It is created together with the row and reached later
	 * through the row's tag.
	 */
	public class ViewHolder {
		public TextView item_txt_date = null;// 日期
		public TextView item_txt_hometeam = null;// 对阵
		public TextView item_txt_score = null;// 比分
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_guess_headtohead_listview_itemr, null);
			viewholder.item_txt_date = (TextView) convertView
					.findViewById(R.id.headtohead_item_txt_date);
			viewholder.item_txt_hometeam = (TextView) convertView
					.findViewById(R.id.headtohead_item_txt_hometeam);
			viewholder.item_txt_score = (TextView) convertView
					.findViewById(R.id.headtohead_item_txt_score);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		Headtohead headtohead = list_headtohead.get(position);

		// 只显示日期部分，例如 "2014-05-11 15:00:00" 显示为 "2014-05-11"
		String startdate = headtohead.getStartdate();
		// Null or shorter dates are shown unchanged, so substring is never called out of range.
		if (startdate != null && startdate.length() >= 10) {
			viewholder.item_txt_date.setText(startdate.substring(0, 10));
		} else {
			viewholder.item_txt_date.setText(startdate);
		}

		// Example: home "A", away "B" and scores 2 and 1 give "A - B" and "2:1".
		viewholder.item_txt_hometeam.setText(headtohead.getHome_cn() + " - "
				+ headtohead.getAway_cn());
		viewholder.item_txt_score.setText(headtohead.getHome_score() + ":"
				+ headtohead.getAway_score());

		return convertView;
	}
}
