/*
 * Shows past results through the same getView flow as upcoming matches, but with its own layout
 * and bind. Its bind writes the away team and the full-time score, then a win, draw or loss label
 * coloured for the team chosen by home.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.MatchDetailResponse;

import java.util.ArrayList;

/**
 * 交往战绩、近期战绩。每行：0日期，1赛事，2主队，3主队id，4客队id，5客队，6半场比分，7全场比分（主-客）；
 * 胜平负按本场主队（setHome(true)）或客队的一方计。
 */
public class MatchHistoryAdapter extends MatchFutureAdapter {

	public MatchHistoryAdapter(Context context, MatchDetailResponse.MatchDetail detail) {
		super(context, detail, R.layout.match_detail_data3_item);
	}

	@Override
	protected void bind(View convertView, ArrayList<String> row) {
		((TextView) convertView.findViewById(R.id.away_name)).setText(row.get(5));
		((TextView) convertView.findViewById(R.id.score)).setText(row.get(7));
		String teamId = home ? detail.team.home.id : detail.team.away.id;
		String[] score = row.get(7).split("-");
		// The full-time score is read as "home-away". A value not in that form makes parseInt
		// throw NumberFormatException.
		int diff = Integer.parseInt(score[0]) - Integer.parseInt(score[1]);
		// diff starts from the home side's view and is flipped when the chosen team's id equals
		// the row's away id; otherwise the team counts as home. Example: "2-1" with the team as
		// away gives 1, then -1, so 负.
		if (teamId.equals(row.get(4))) {
			diff = -diff;
		}
		TextView result = (TextView) convertView.findViewById(R.id.result);
		result.setText(diff > 0 ? "胜" : diff == 0 ? "平" : "负");
		// A win uses tv_org, a draw color_518f5e and a loss tv_blue.
		result.setTextColor(context.getResources().getColor(diff > 0 ? R.color.tv_org : diff == 0 ? R.color.color_518f5e : R.color.tv_blue));
	}
}
