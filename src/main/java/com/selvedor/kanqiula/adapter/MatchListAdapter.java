/*
 * Shows matches in an expandable list grouped by day. setMatches files each Match under a
 * formatted day string, with dateGroups keeping the order of groups and matchesByDate holding each
 * day's matches. Group views show the day. Child views show time, event, teams, score, vote total,
 * live text, status and card counts, and open the match detail screen on click. While the refresh
 * setting is on, a RefreshRunnable posted through a main-looper handler calls notifyDataSetChanged
 * every second so elapsed times redraw. It stops when the setting goes off or the hosting Activity
 * finishes, and the refreshing flag keeps a second loop from starting.
 */
package com.selvedor.kanqiula.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.response.MatchListResponse.Match;
import com.selvedor.kanqiula.ui.MatchDetailFragmentActivity;
import com.selvedor.kanqiula.utils.DateUtils;
import com.selvedor.kanqiula.utils.LogUtils;
import com.selvedor.kanqiula.utils.MatchStatusFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatchListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	Context context;

	private Handler handler;

	/**
	 * Builds a new RefreshHandler on the main looper and stores it in handler on every call.
	 * RefreshRunnable reposts through this field, so later ticks run on the handler most recently
	 * made here.
	 */
	final Handler getHandler() {
		handler = new RefreshHandler(this, Looper.getMainLooper());
		return handler;
	}

	/**
	 * True while a refresh loop is scheduled. RefreshRunnable resets it to false when it stops,
	 * which lets the next setMatches start a new loop.
	 */
	public boolean refreshing = false;

	/**
	 * A single runnable instance is reposted each tick, so the loop reuses the same object.
	 */
	private final Runnable refreshTask = new RefreshRunnable(this);

	public MatchListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Group order for the list. Every string here is also a key of matchesByDate, which
	 * getChildrenCount and getChild rely on.
	 */
	private List<String> dateGroups = new ArrayList<String>();

	private Map<String, List<Match>> matchesByDate = new HashMap<String, List<Match>>();

	boolean liveMode;

	/**
	 * With isRefresh true, all groups are replaced; with false, matches are appended to existing
	 * days and new days are added at the end. It does not call notifyDataSetChanged, and a match
	 * passed again is stored again.
	 */
	public void setMatches(List<Match> matches, boolean isRefresh,
			boolean liveMode) {

		this.liveMode = liveMode;

		// Starts the loop only when the setting is enabled and none is running, and the first
		// redraw comes after 1000 ms.
		if (MatchStatusFormatter.isEnabled(AppDataStore.getInstance().getRefreshSetting()) && !refreshing) {

			refreshing = true;
			this.getHandler().postDelayed(this.refreshTask, 1 * 1000);
		}

		if (isRefresh) {
			matchesByDate.clear();
			dateGroups.clear();
		}

		// Group the matches by day, keeping the order in which the days appear.
		Set<String> tempDate = new LinkedHashSet<String>();
		// First collects the distinct days in first-seen order. For example, matches on days A, B,
		// A give {A, B}, and day A then receives the first and third match. Each match's time is
		// parsed again for every day checked.
		int length = matches.size();
		for (int j = 0; j < length; j++) {
			tempDate.add(DateUtils.formatDay(DateUtils.parseDate(matches.get(j).match_time)));
		}

		for (String date : tempDate) {

			List<Match> tempList = new ArrayList<Match>();
			// For a day already present, new matches go after the stored ones. A new day is
			// appended to dateGroups.
			if (matchesByDate.get(date) != null) {

				tempList = matchesByDate.get(date);

			} else {

				dateGroups.add(date);
			}

			for (int k = 0; k < length; k++) {

				if ((date.equals(DateUtils.formatDay(DateUtils
						.parseDate(matches.get(k).match_time))))) {

					tempList.add(matches.get(k));

				}

			}

			// Needed to store a new day's list; for an existing day it stores the same list object
			// again.
			matchesByDate.put(date, tempList);

		}

	}

	@Override
	public int getGroupCount() {
		return dateGroups != null ? dateGroups.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The map is created at construction and never reassigned, so the check always passes.
		// Each group's count comes from its stored list.
		return matchesByDate != null ? matchesByDate.get(
				dateGroups.get(groupPosition)).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dateGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return matchesByDate.get(dateGroups.get(groupPosition)).get(
				childPosition);
	}

	/**
	 * Ids are plain positions and hasStableIds is false, so the list does not keep rows tied to
	 * particular matches across data changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		MatchViewHolder holder = null;
		// Returns no view when there are no groups.
		if (this.dateGroups.size() == 0)
			return null;
		if (convertView == null) {
			holder = new MatchViewHolder(this);
			convertView = inflater.inflate(R.layout.match_group_layout, null);
			holder.groupText = (TextView) convertView.findViewById(R.id.group_text);
			convertView.setTag(holder);
		} else {
			holder = (MatchViewHolder) convertView.getTag();
		}
		holder.groupText.setText(dateGroups.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Match match = matchesByDate.get(dateGroups.get(groupPosition)).get(
				childPosition);

		// A new holder is made on every bind. For a recycled row it copies the views from the
		// holder stored in the tag, and the tag keeps the holder created when the row was
		// inflated.
		MatchViewHolder holder = new MatchViewHolder(this);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.match_child_layout, null, false);

			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.event = (TextView) convertView.findViewById(R.id.event);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.homeTeam = (TextView) convertView.findViewById(R.id.home_team);
			holder.awayTeam = (TextView) convertView.findViewById(R.id.away_team);
			holder.pointNum = (TextView) convertView.findViewById(R.id.point_num);
			holder.live = (TextView) convertView.findViewById(R.id.live);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.dot = (TextView) convertView.findViewById(R.id.dot);
			holder.homeYellowCard = (TextView) convertView
					.findViewById(R.id.home_yellow_card);
			holder.homeRedCard = (TextView) convertView.findViewById(R.id.home_red_card);
			holder.awayYellowCard = (TextView) convertView
					.findViewById(R.id.away_yellow_card);
			holder.awayRedCard = (TextView) convertView.findViewById(R.id.away_red_card);
			holder.followed = (ImageView) convertView.findViewById(R.id.followed);

			convertView.setTag(holder);
			LogUtils.log("current convertView is null");
		} else {
			LogUtils.log("current convertView is't null");
			holder.copyFrom((MatchViewHolder) convertView.getTag());

		}
		holder.time.setText(DateUtils.substring(match.match_time, 11, 16));
		holder.event.setText(match.event.name);
		holder.score.setText(match.home_score + ":" + match.away_score);
		holder.homeTeam.setText(match.team.home.name);
		holder.awayTeam.setText(match.team.away.name);

		// The home and away vote counts are added inside the parentheses, and the result is then
		// turned into text.
		holder.pointNum.setText((match.home_vote_num + match.away_vote_num) + "");
		int size = match.live.size();

		// Every live entry is followed by four spaces, including the last one. An empty list gives
		// an empty string.
		String live = "";
		for (int i = 0; i < size; i++) {

			live = live + match.live.get(i) + "    ";
		}

		holder.live.setText(live);
		// Statuses "1" and "3" show the elapsed time since start_time, with formatElapsed given
		// false and true respectively. They use the orange colour, and the dot is visible only in
		// liveMode. These are the rows that the one-second refresh visibly changes.
		if ("1".equals(match.status)) {
			if (liveMode) {
				String updateTime = DateUtils.formatElapsed(match.start_time, false);
				holder.status.setText(updateTime);
				holder.dot.setVisibility(View.VISIBLE);
			} else {

				String updateTime = DateUtils.formatElapsed(match.start_time, false);
				holder.status.setText(updateTime);
				holder.dot.setVisibility(View.INVISIBLE);
			}
			holder.status.setTextColor(context.getResources().getColor(
					R.color.color_ff9933));

		} else if ("3".equals(match.status)) {
			if (liveMode) {
				String updateTime = DateUtils.formatElapsed(match.start_time, true);
				holder.status.setText(updateTime);
				holder.dot.setVisibility(View.VISIBLE);
			} else {

				String updateTime = DateUtils.formatElapsed(match.start_time, true);
				holder.status.setText(updateTime);
				holder.dot.setVisibility(View.INVISIBLE);
			}
			holder.status.setTextColor(context.getResources().getColor(
					R.color.color_ff9933));
		}
		
		else {
			// Every other status shows the text from MatchStatusFormatter.statusText with the dot
			// hidden: black for "0", over_red for "4", and orange for anything else.
			if ("0".equals(match.status)) {
				holder.status.setTextColor(context.getResources().getColor(
						R.color.black));
			}

			else if ("4".equals(match.status)) {
				holder.status.setTextColor(context.getResources().getColor(
						R.color.over_red));
			} else {
				holder.status.setTextColor(context.getResources().getColor(
						R.color.color_ff9933));

			}
			holder.status.setText(MatchStatusFormatter.statusText(match.status));
			holder.dot.setVisibility(View.INVISIBLE);
		}

		// A card count is hidden only when it is exactly "0"; any other value is shown as given.
		// Visibility is set in both branches because recycled rows keep their old state.
		if (!"0".equals(match.home_yellow_card)) {
			holder.homeYellowCard.setVisibility(View.VISIBLE);
			holder.homeYellowCard.setText(match.home_yellow_card);
		} else {
			holder.homeYellowCard.setVisibility(View.GONE);
		}

		if (!"0".equals(match.home_red_card)) {
			holder.homeRedCard.setVisibility(View.VISIBLE);
			holder.homeRedCard.setText(match.home_red_card);
		} else {
			holder.homeRedCard.setVisibility(View.GONE);

		}

		if (!"0".equals(match.away_yellow_card)) {
			holder.awayYellowCard.setVisibility(View.VISIBLE);
			holder.awayYellowCard.setText(match.away_yellow_card);
		} else {
			holder.awayYellowCard.setVisibility(View.GONE);
		}

		if (!"0".equals(match.away_red_card)) {
			holder.awayRedCard.setVisibility(View.VISIBLE);
			holder.awayRedCard.setText(match.away_red_card);
		} else {
			holder.awayRedCard.setVisibility(View.GONE);
		}

		// followed equal to 1 shows icon_fav_1, and any other value shows icon_fav_2.
		if (match.followed == 1) {
			holder.followed.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_fav_1));
		} else {
			holder.followed.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_fav_2));
		}

		// The listener holds the Match bound here, so a click opens this row's match even if the
		// groups change later.
		holder.layout.setOnClickListener(new MatchClickListener(this,match));

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class MatchViewHolder {
		final MatchListAdapter adapter;
		LinearLayout layout;
		TextView groupText;
		TextView time;
		TextView event;
		TextView score;
		TextView homeTeam;
		TextView awayTeam;
		TextView pointNum;
		TextView live;
		TextView status;
		TextView dot;
		TextView homeYellowCard;
		TextView homeRedCard;
		TextView awayYellowCard;
		TextView awayRedCard;
		ImageView followed;

		MatchViewHolder(MatchListAdapter adapter) {
			this.adapter = adapter;
		}

		/** Takes the views of the holder kept in a recycled row. */
		void copyFrom(MatchViewHolder other) {
			layout = other.layout;
			groupText = other.groupText;
			time = other.time;
			event = other.event;
			score = other.score;
			homeTeam = other.homeTeam;
			awayTeam = other.awayTeam;
			pointNum = other.pointNum;
			live = other.live;
			status = other.status;
			dot = other.dot;
			homeYellowCard = other.homeYellowCard;
			homeRedCard = other.homeRedCard;
			awayYellowCard = other.awayYellowCard;
			awayRedCard = other.awayRedCard;
			followed = other.followed;
		}
	}

	/** Opens the match of the row. */
	static class MatchClickListener implements View.OnClickListener {
		final MatchListAdapter adapter;
		final Match match;

		MatchClickListener(MatchListAdapter adapter, Match match) {
			this.adapter = adapter;
			this.match = match;
		}

		@Override
		public void onClick(View v) {
			// Starts the detail screen from the adapter's context, passing the match id under the
			// key "id".
			adapter.context.startActivity(new Intent(adapter.context, MatchDetailFragmentActivity.class).putExtra("id", match.id));
		}
	}

	/**
	 * Adds no behaviour of its own; it only fixes the looper that refresh callbacks run on.
	 */
	static class RefreshHandler extends Handler {
		final MatchListAdapter adapter;

		RefreshHandler(MatchListAdapter adapter, Looper looper) {
			super(looper);
			this.adapter = adapter;
		}
	}

	/** Redraws the rows every second so the running match times move on, while the refresh setting is on. */
	static class RefreshRunnable implements Runnable {
		final MatchListAdapter adapter;

		RefreshRunnable(MatchListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void run() {
			// Stops the loop when the context is a finishing Activity. Clearing refreshing lets a
			// later setMatches start again.
			if (adapter.context instanceof Activity && ((Activity) adapter.context).isFinishing()) {
				adapter.refreshing = false;
				return;
			}
			adapter.notifyDataSetChanged();
			// The setting is re-checked on each tick, so turning it off ends the loop after one
			// more redraw.
			if (MatchStatusFormatter.isEnabled(AppDataStore.getInstance().getRefreshSetting())) {
				adapter.handler.postDelayed(this, 1000);
			} else {
				adapter.refreshing = false;
			}
		}
	}
}
