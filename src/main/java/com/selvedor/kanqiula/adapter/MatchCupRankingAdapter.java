/*
 * Shows a cup group standings table with one row per team. setData turns each row of strings,
 * given by column index, into a map keyed by column name and stores it in items. getView binds the
 * nine values to the row's text views and alternates the row background by position parity.
 * setData does not notify the list, so the caller must call notifyDataSetChanged afterwards.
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

public class MatchCupRankingAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context;

	public MatchCupRankingAdapter(Context context) {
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
	 * Rows are read from items by position inside getView, so getItem gives null and getItemId
	 * gives 0 for every position.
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

		CupRankingViewHolder holder;
		// A newly inflated row stores its holder in the view tag, and recycled rows read it back,
		// so the lookups happen once per row view.
		if (convertView == null) {
			holder = new CupRankingViewHolder(this);
			convertView = inflater.inflate(R.layout.match_detail_data2_item,
					null);
			holder.teamName = (TextView) convertView.findViewById(R.id.team_name);
			holder.matchAll = (TextView) convertView.findViewById(R.id.match_all);
			holder.matchWin = (TextView) convertView.findViewById(R.id.match_win);
			holder.matchDraw = (TextView) convertView.findViewById(R.id.match_draw);
			holder.matchLose = (TextView) convertView.findViewById(R.id.match_lose);
			holder.scoreGet = (TextView) convertView.findViewById(R.id.score_get);
			holder.scoreLose = (TextView) convertView.findViewById(R.id.score_lose);
			holder.cupScore = (TextView) convertView.findViewById(R.id.cup_score);
			holder.cupRanking = (TextView) convertView.findViewById(R.id.cup_ranking);

			convertView.setTag(holder);
		} else {

			holder = (CupRankingViewHolder) convertView.getTag();

		}

		// Every value is cast to String, as stored by setData from lists of strings.
		holder.teamName.setText((String) items.get(position).get("team_name"));
		holder.matchAll.setText((String) items.get(position).get("match_all"));
		holder.matchWin.setText((String) items.get(position).get("match_win"));
		holder.matchDraw.setText((String) items.get(position).get("match_draw"));
		holder.matchLose.setText((String) items.get(position).get("match_lose"));
		holder.scoreGet.setText((String) items.get(position).get("score_get"));
		holder.scoreLose.setText((String) items.get(position).get("score_lose"));
		holder.cupScore.setText((String) items.get(position).get("cup_score"));
		holder.cupRanking.setText((String) items.get(position).get("cup_ranking"));
		
		// Even positions (0, 2, 4 and so on) use list_select_color2 and odd ones use
		// list_select_color3. The background is set on each bind because a recycled row may have
		// had the other parity.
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

	private void clearItems() {
		items.clear();
	}

	/**
	 * Each inner list needs at least nine entries. Index 0 maps to cup_ranking, 1 to team_name,
	 * and 2 to 8 map in order to match_all, match_win, match_draw, match_lose, score_get,
	 * score_lose and cup_score. A shorter row throws IndexOutOfBoundsException, and extra entries
	 * are ignored.
	 */
	public void setData(List<ArrayList<String>> list) {

		// The list is created if needed before clearing, so the previous rows are always replaced
		// rather than appended to.
		ensureItems();
		clearItems();
		for (int i = 0; i < list.size(); i++) {

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("cup_ranking", list.get(i).get(0));
			map.put("team_name", list.get(i).get(1));
			map.put("match_all", list.get(i).get(2));
			map.put("match_win", list.get(i).get(3));
			map.put("match_draw", list.get(i).get(4));
			map.put("match_lose", list.get(i).get(5));
			map.put("score_get", list.get(i).get(6));
			map.put("score_lose", list.get(i).get(7));
			map.put("cup_score", list.get(i).get(8));

			items.add(map);
		}

	}

	static class CupRankingViewHolder {
		TextView teamName, matchAll, matchWin, matchDraw, matchLose, scoreGet, scoreLose, cupScore, cupRanking;

		CupRankingViewHolder(MatchCupRankingAdapter adapter) {
		}
	}

}
