/*
 * Shows one side's line-up in an expandable list, with a starting group and a bench group. Until
 * setLineUps is called the group list is empty and nothing is shown. After that call there are
 * exactly two groups, starting at index 0 and bench at index 1, and getGroupView relies on this
 * order for its labels. setLineUps builds a fresh group list and does not notify observers, so the
 * view refreshes only after notifyDataSetChanged.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.MatchSquadResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 一方的阵容：两组，首发（type 1）和替补（其它）。
 */
public class SquadAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	/** 1主队，0客队 */
	private int isHome;
	/**
	 * Empty until setLineUps runs, so getGroupCount returns 0 before then.
	 */
	private List<List<MatchSquadResponse.LineUp>> groups = new ArrayList<List<MatchSquadResponse.LineUp>>();

	public SquadAdapter(Context context, int isHome) {
		inflater = LayoutInflater.from(context);
		this.isHome = isHome;
	}

	public void setLineUps(List<MatchSquadResponse.LineUp> lineUps) {
		List<MatchSquadResponse.LineUp> starting = new ArrayList<MatchSquadResponse.LineUp>();
		List<MatchSquadResponse.LineUp> bench = new ArrayList<MatchSquadResponse.LineUp>();
		// Input order is kept within each group, and any type other than 1 goes to the bench; for
		// example, types 1, 1, 2, 0 give two starters and two substitutes.
		for (MatchSquadResponse.LineUp lineUp : lineUps) {
			(lineUp.type == 1 ? starting : bench).add(lineUp);
		}
		// A new outer list replaces the old one, so an earlier line-up is dropped rather than
		// merged.
		groups = new ArrayList<List<MatchSquadResponse.LineUp>>();
		groups.add(starting);
		groups.add(bench);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within one group; hasStableIds reports that ids are not
		// stable.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The header reads 首发 for group 0 and 替补 otherwise, with （主） only when isHome is 1; for
		// example, group 1 with isHome 0 gives 替补（客）.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.match_detail_squad1_group, null);
		}
		((TextView) convertView.findViewById(R.id.group_name)).setText((groupPosition == 0 ? "首发" : "替补") + (isHome == 1 ? "（主）" : "（客）"));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.match_detail_squad1_item, null);
		}
		MatchSquadResponse.LineUp lineUp = groups.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.player_no)).setText(lineUp.player_no);
		((TextView) convertView.findViewById(R.id.player_name)).setText(lineUp.player_name);
		((TextView) convertView.findViewById(R.id.position)).setText(lineUp.position);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Player rows cannot be selected.
		return false;
	}
}
