/*
 * Binds match events to rows with the time in the centre and the event on the home or away side,
 * chosen by is_home. Each bind builds the player text from one or two names and picks an icon from
 * type. It writes text and icon to one side and blanks the other, so recycled rows show no
 * leftovers.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.MatchSquadResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛事件：主队在左，客队在右，中间是时间。type 1进球，2黄牌，3红牌，4换人（球员1上，球员2下），5助攻。
 */
public class MatchEventAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MatchSquadResponse.Event> events = new ArrayList<MatchSquadResponse.Event>();

	public MatchEventAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list reference without copying it, and the list must not be null.
	 */
	public void setEvents(List<MatchSquadResponse.Event> events) {
		this.events = events;
	}

	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.match_detail_squad2_item, null);
		}
		MatchSquadResponse.Event event = events.get(position);
		String text = event.player_name1;
		// A null or empty second name leaves only player_name1. Example: type 4 with "A" and "B"
		// gives "A↑ B↓", and type 1 with the same names gives "A（B）".
		if (event.player_name2 != null && !"".equals(event.player_name2)) {
			text = event.type == 4 ? event.player_name1 + "↑ " + event.player_name2 + "↓" : event.player_name1 + "（" + event.player_name2 + "）";
		}
		// Type 4, and any type other than 1, 2, 3 and 5, falls through to sub_in.
		int icon = event.type == 1 ? R.drawable.goal : event.type == 2 ? R.drawable.yellowcard : event.type == 3 ? R.drawable.redcard
				: event.type == 5 ? R.drawable.assist : R.drawable.sub_in;
		TextView homeName = (TextView) convertView.findViewById(R.id.home_name);
		TextView awayName = (TextView) convertView.findViewById(R.id.away_name);
		ImageView homeImg = (ImageView) convertView.findViewById(R.id.home_img);
		ImageView awayImg = (ImageView) convertView.findViewById(R.id.away_img);
		((TextView) convertView.findViewById(R.id.happen_time)).setText(event.happen_time + "'");
		// is_home must be exactly 1 for the home side; any other value draws on the away side.
		homeName.setText(event.is_home == 1 ? text : "");
		awayName.setText(event.is_home == 1 ? "" : text);
		homeImg.setVisibility(event.is_home == 1 ? View.VISIBLE : View.INVISIBLE);
		awayImg.setVisibility(event.is_home == 1 ? View.INVISIBLE : View.VISIBLE);
		(event.is_home == 1 ? homeImg : awayImg).setImageResource(icon);
		return convertView;
	}
}
