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
 * 交往战绩、近期战绩。每行：0日期，1赛事，2主队，3主队id，4客队id，5客队，6半场比分，7全场比分（主-客）；
 * 胜平负按本场主队（setHome(true)）或客队的一方计。
 */
public class MatchHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private MatchDetailResponse.MatchDetail detail;
	private boolean home = true;
	private List<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();

	public MatchHistoryAdapter(Context context, MatchDetailResponse.MatchDetail detail) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.detail = detail;
	}

	public void setHome(boolean home) {
		this.home = home;
	}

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
			convertView = inflater.inflate(R.layout.match_detail_data3_item, null);
		}
		ArrayList<String> row = rows.get(position);
		((TextView) convertView.findViewById(R.id.match_date)).setText(row.get(0));
		((TextView) convertView.findViewById(R.id.event_name)).setText(row.get(1));
		((TextView) convertView.findViewById(R.id.home_name)).setText(row.get(2));
		((TextView) convertView.findViewById(R.id.away_name)).setText(row.get(5));
		((TextView) convertView.findViewById(R.id.score)).setText(row.get(7));
		String teamId = home ? detail.team.home.id : detail.team.away.id;
		String[] score = row.get(7).split("-");
		int diff = Integer.parseInt(score[0]) - Integer.parseInt(score[1]);
		if (teamId.equals(row.get(4))) {
			diff = -diff;
		}
		TextView result = (TextView) convertView.findViewById(R.id.result);
		result.setText(diff > 0 ? "胜" : diff == 0 ? "平" : "负");
		result.setTextColor(context.getResources().getColor(diff > 0 ? R.color.tv_org : diff == 0 ? R.color.color_518f5e : R.color.tv_blue));
		convertView.setBackgroundColor(context.getResources().getColor(position % 2 == 0 ? R.color.color_F4F4F4 : R.color.color_E5E5E5));
		return convertView;
	}
}
