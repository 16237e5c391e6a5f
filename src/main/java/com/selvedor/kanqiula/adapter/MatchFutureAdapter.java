/*
 * Lists upcoming matches from rows of strings. getView fills the date, competition and home-team
 * columns shared by every row kind, then calls bind for the rest. MatchHistoryAdapter overrides
 * bind and passes its own layout through the protected constructor. This class keeps detail and
 * home for subclasses and does not read them itself.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.MatchDetailResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 未来三场。每行：0日期，1赛事，2主队，3客队，4距今天数。
 */
public class MatchFutureAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	protected Context context;
	protected MatchDetailResponse.MatchDetail detail;
	/**
	 * Only subclass bind code reads this flag; setHome picks whose side the results are counted
	 * for.
	 */
	protected boolean home = true;
	private List<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
	private int layout;

	public MatchFutureAdapter(Context context, MatchDetailResponse.MatchDetail detail) {
		this(context, detail, R.layout.match_detail_data5_item);
	}

	protected MatchFutureAdapter(Context context, MatchDetailResponse.MatchDetail detail, int layout) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.detail = detail;
		this.layout = layout;
	}

	public void setHome(boolean home) {
		this.home = home;
	}

	/**
	 * Keeps the caller's reference, so the rows must not be null.
	 */
	public void setData(List<ArrayList<String>> rows) {
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
		}
		ArrayList<String> row = rows.get(position);
		((TextView) convertView.findViewById(R.id.match_date)).setText(row.get(0));
		((TextView) convertView.findViewById(R.id.event_name)).setText(row.get(1));
		((TextView) convertView.findViewById(R.id.home_name)).setText(row.get(2));
		bind(convertView, row);
		// Even positions get color_F4F4F4 and odd positions color_E5E5E5. The colour is set on
		// every bind because recycled views move between positions.
		convertView.setBackgroundColor(context.getResources().getColor(position % 2 == 0 ? R.color.color_F4F4F4 : R.color.color_E5E5E5));
		return convertView;
	}

	/** The columns after date, competition and home team. */
	protected void bind(View convertView, ArrayList<String> row) {
		((TextView) convertView.findViewById(R.id.away_name)).setText(row.get(3));
		((TextView) convertView.findViewById(R.id.days)).setText(row.get(4) + "天");
	}
}
