/*
 * Shows a league statistics table where each row holds one line of ten values. setData turns each
 * row of strings, given by column index, into a map keyed by column name and stores it in items.
 * getView binds those values to the row's text views and alternates the background by position
 * parity. setData does not notify the list, so the caller must call notifyDataSetChanged
 * afterwards.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvedor.kanqiula.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchLeagueScoreAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context;

	public MatchLeagueScoreAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Null until setData first runs; getCount returns 0 until then.
	 */
	private List<Map<String, Object>> items;

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * Rows are read from items by position, so getItem gives null and getItemId gives 0 for every
	 * position.
	 */
	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LeagueScoreViewHolder holder;
		
		// The holder is built once per inflated row and kept in the tag, and recycled rows reuse
		// it.
		if (convertView == null) {
			holder = new LeagueScoreViewHolder(this);
			
			convertView = inflater.inflate(R.layout.match_detail_data1_item, null);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.matchAll = (TextView) convertView.findViewById(R.id.match_all);
			
			holder.matchWin = (TextView) convertView.findViewById(R.id.match_win);
			
			holder.matchDraw = (TextView) convertView.findViewById(R.id.match_draw);
			holder.matchLose = (TextView) convertView.findViewById(R.id.match_lose);
			holder.scoreGet = (TextView) convertView.findViewById(R.id.score_get);
			holder.scoreLose = (TextView) convertView.findViewById(R.id.score_lose);
			holder.leagueScore = (TextView) convertView.findViewById(R.id.league_score);
			holder.leagueRanking = (TextView) convertView
					.findViewById(R.id.league_ranking);
			holder.winRate = (TextView) convertView.findViewById(R.id.win_rate);
			
			convertView.setTag(holder);
		} else {

			holder = (LeagueScoreViewHolder) convertView.getTag();

		}

		// Every value is cast to String, as stored by setData from lists of strings.
		holder.type.setText((String) items.get(position).get("type"));
		holder.matchAll.setText((String) items.get(position).get("match_all"));
		holder.matchWin.setText((String) items.get(position).get("match_win"));
		holder.matchDraw.setText((String) items.get(position).get("match_draw"));
		holder.matchLose.setText((String) items.get(position).get("match_lose"));
		holder.scoreGet.setText((String) items.get(position).get("score_get"));
		holder.scoreLose.setText((String) items.get(position).get("score_lose"));
		holder.leagueScore.setText((String) items.get(position).get("league_score"));
		holder.leagueRanking.setText((String) items.get(position).get("league_ranking"));
		holder.winRate.setText((String) items.get(position).get("win_rate"));

		// Position 0 and other even rows get list_select_color2, and odd rows get
		// list_select_color3. The background is set on every bind because a recycled view may
		// carry the other one.
		if (position % 2 == 0){
			convertView
					.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.list_select_color2));
		}else{
		
			convertView
					.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.list_select_color3));
		}
		
		return convertView;
	}
	
	private void ensureItems() {
		if (items == null)
			items = new ArrayList<Map<String, Object>>();
	}

	/**
	 * Clearing an empty list is skipped, but the result is the same either way: items ends up
	 * empty.
	 */
	private void clearItems() {
		if(items.size() == 0) return;
		items.clear();
	}

	/**
	 * Each inner list needs at least ten entries. Index 0 maps to type, 1 to 6 map to match_all,
	 * match_win, match_draw, match_lose, score_get and score_lose, 7 to league_score, 8 to
	 * league_ranking and 9 to win_rate. A shorter row throws IndexOutOfBoundsException.
	 */
	public void setData(List<ArrayList<String>> list) {

		// Creating the list before clearing means every call replaces all previous rows.
		ensureItems();
		clearItems();
		for (int i = 0; i < list.size(); i++) {

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("type", list.get(i).get(0));
			map.put("match_all", list.get(i).get(1));
			map.put("match_win", list.get(i).get(2));
			map.put("match_draw", list.get(i).get(3));
			map.put("match_lose", list.get(i).get(4));
			map.put("score_get", list.get(i).get(5));
			map.put("score_lose", list.get(i).get(6));
			map.put("league_score", list.get(i).get(7));
			map.put("league_ranking", list.get(i).get(8));
			map.put("win_rate", list.get(i).get(9));
			items.add(map);
		}

	}

	static class LeagueScoreViewHolder {
		TextView type, matchAll, matchWin, matchDraw, matchLose, scoreGet, scoreLose, leagueScore, leagueRanking, winRate;

		LeagueScoreViewHolder(MatchLeagueScoreAdapter adapter) {
		}
	}

}
