/*
 * Shows a team's fixtures from a list the adapter owns, which is filled only through setSchedules.
 * setSchedules either clears that list or appends to it, and it can filter by event name. It does
 * not notify observers, so the list view redraws only after notifyDataSetChanged. getView formats
 * time and status through DateUtils and MatchStatusFormatter, and it colours each side through
 * setTeam by comparing team ids with the teamId given at construction.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.TeamScheduleResponse;
import com.selvedor.kanqiula.utils.DateUtils;
import com.selvedor.kanqiula.utils.MatchStatusFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 球队赛程：每行一场，时间、赛事、主客队和比分；本队的队名用绿色。
 */
public class ScheduleAdapter extends BaseAdapter {

	private final List<TeamScheduleResponse.TeamSchedule> schedules = new ArrayList<TeamScheduleResponse.TeamSchedule>();
	private final LayoutInflater inflater;
	private final Context context;
	private final String teamId;

	public ScheduleAdapter(Context context, String teamId) {
		this.context = context;
		this.teamId = teamId;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * refresh为true时替换原有的行，否则接在后面；eventName不为null时只留这项赛事的比赛。
	 */
	public void setSchedules(List<TeamScheduleResponse.TeamSchedule> list, String eventName, boolean refresh) {
		if (refresh) {
			schedules.clear();
		}
		// Input order is kept. With a filter, a schedule stays only when its event name equals
		// eventName exactly; for example, eventName "X" drops every row whose event has any other
		// name, including a null name.
		for (TeamScheduleResponse.TeamSchedule schedule : list) {
			if (eventName == null || eventName.equals(schedule.event.name)) {
				schedules.add(schedule);
			}
		}
	}

	@Override
	public int getCount() {
		return schedules.size();
	}

	@Override
	public TeamScheduleResponse.TeamSchedule getItem(int position) {
		return schedules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attachToRoot false applies the row's layout params without
			// attaching the row; the ListView adds the row itself.
			convertView = inflater.inflate(R.layout.team_schedule_item, parent, false);
		}
		TeamScheduleResponse.TeamSchedule schedule = schedules.get(position);
		((TextView) convertView.findViewById(R.id.match_time)).setText(DateUtils.formatMatchTime(schedule.match_time));
		((TextView) convertView.findViewById(R.id.event_name)).setText(schedule.event.name);
		((TextView) convertView.findViewById(R.id.status)).setText(MatchStatusFormatter.statusText(schedule.status));
		setTeam((TextView) convertView.findViewById(R.id.home_team), schedule.team.home);
		setTeam((TextView) convertView.findViewById(R.id.away_team), schedule.team.away);
		// 未开始的比赛没有比分
		((TextView) convertView.findViewById(R.id.score)).setText("0".equals(schedule.status) ? "VS"
				: schedule.home_score + ":" + schedule.away_score);
		return convertView;
	}

	/**
	 * A null team id, or one that differs from teamId, gives black text, so only the side matching
	 * teamId is drawn in color_518f5e.
	 */
	private void setTeam(TextView view, com.selvedor.kanqiula.response.MatchListResponse.Team team) {
		view.setText(team.name);
		view.setTextColor(context.getResources().getColor(team.id != null && team.id.equals(teamId) ? R.color.color_518f5e : R.color.black));
	}
}
