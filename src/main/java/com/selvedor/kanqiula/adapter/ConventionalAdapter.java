/*
 * Shows one row of general match statistics per match in a list, using the same map-per-row scheme
 * as the other statistic adapters. updateData converts raw string rows into maps keyed by field
 * name and drops any earlier contents. getView fills a recycled conventional_item layout from
 * those maps. Two fields act as flags that show or hide a marker instead of setting text. getCount
 * is 0 until the first updateData call, and getView relies on that call having happened.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConventionalAdapter extends BaseAdapter {

	/**
	 * One map per match; it is null until updateData first runs, and getCount reports 0 in that
	 * state.
	 */
	private List<Map<String, Object>> items;

	private LayoutInflater inflater;

	@SuppressWarnings("unused")
	private Context context;

	/**
	 * Image options with the color_F4F4F4 resource as loading, failure and empty-URI image,
	 * RGB_565 decoding and memory and disc caching.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.color.color_F4F4F4).showImageForEmptyUri(R.color.color_F4F4F4)
			.showImageOnFail(R.color.color_F4F4F4).showImageOnLoading(R.color.color_F4F4F4)
			.showStubImage(R.color.color_F4F4F4)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheInMemory(true).cacheOnDisc(true).build();

	public ConventionalAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// Returns 0 while items is still null, so no row is requested before updateData.
		return null != items ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != items ? null : null;
	}

	@Override
	public long getItemId(int position) {
		return null != items ? 0 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ConventionalViewHolder holder;
		// Without a recycled row, a new one is inflated and its views are found once and kept in
		// the holder tag for later reuse.
		if (convertView == null) {
			holder = new ConventionalViewHolder(this);
			convertView = inflater.inflate(R.layout.conventional_item, null);
			holder.matchTime1 = (TextView) convertView
					.findViewById(R.id.match_time1);
			holder.matchTime2 = (TextView) convertView
					.findViewById(R.id.match_time2);
			holder.eventName = (TextView) convertView
					.findViewById(R.id.event_name);
			holder.homeName = (TextView) convertView
					.findViewById(R.id.home_name);
			holder.awayName = (TextView) convertView
					.findViewById(R.id.away_name);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.start = (TextView) convertView.findViewById(R.id.start);
			holder.goal = (TextView) convertView.findViewById(R.id.goal);
			holder.foul = (TextView) convertView.findViewById(R.id.foul);
			holder.red = (TextView) convertView.findViewById(R.id.red);
			holder.yellow = (TextView) convertView.findViewById(R.id.yellow);
			holder.oddsideNum = (TextView) convertView
					.findViewById(R.id.oddside_num);
			holder.bestPlayer = (TextView) convertView
					.findViewById(R.id.best_player);
			holder.grade = (TextView) convertView.findViewById(R.id.grade);
			convertView.setTag(holder);
		} else {
			// The tag was set when this row was first inflated, so the cast is valid for rows
			// built by this adapter.
			holder = (ConventionalViewHolder) convertView.getTag();
		}

		// Both time views are derived from the same match_time string, one through
		// DateUtils.formatDate and the other through DateUtils.extractTime with 11 and 16.
		holder.matchTime1.setText(DateUtils.formatDate((String) items.get(
				position).get("match_time")));
		holder.matchTime2.setText(DateUtils.extractTime(((String) items.get(
				position).get("match_time")), 11, 16));
		holder.eventName.setText((String) items.get(position).get("event_name"));
		holder.homeName.setText((String) items.get(position).get("home_name"));
		holder.awayName.setText((String) items.get(position).get("away_name"));
		// Scores are joined with a colon, so "0" and "3" give "0:3"; a missing score prints as
		// "null".
		holder.score.setText((String) items.get(position).get("home_score")
				+ ":" + (String) items.get(position).get("away_score"));
		// start is a flag: only the exact string "1" shows the view, while "0", null or any other
		// value hides it with INVISIBLE, which keeps its space so the row layout does not shift.
		if("1".equals((String) items.get(position).get("start"))) {
			holder.start.setVisibility(View.VISIBLE);
		} else {
			holder.start.setVisibility(View.INVISIBLE);
		}
		holder.goal.setText((String) items.get(position).get("goal"));
		holder.foul.setText((String) items.get(position).get("foul"));
		holder.red.setText((String) items.get(position).get("red"));
		holder.yellow.setText((String) items.get(position).get("yellow"));
		holder.oddsideNum.setText((String) items.get(position).get(
				"oddside_num"));
		// Same rule as start: only an exact "1" shows the best player marker, and the else branch
		// resets recycled rows.
		if("1".equals((String) items.get(position).get("best_player"))) {
			holder.bestPlayer.setVisibility(View.VISIBLE);
		} else {
			holder.bestPlayer.setVisibility(View.INVISIBLE);
		}
		holder.grade.setText((String) items.get(position).get("grade"));

		return convertView;
	}

	private void ensureList() {
		if (items == null) {
			items = new ArrayList<Map<String, Object>>();
		}
	}

	private void clearList() {
		items.clear();
	}

	/**
	 * Rebuilds items from data, creating the list on the first call and dropping the previous
	 * contents before adding the new maps.
	 */
	public void updateData(ArrayList<ArrayList<String>> data) {
		ensureList();
		clearList();
		// Each row needs at least 17 entries (indices 0 to 16); a shorter row throws
		// IndexOutOfBoundsException. The caller must call notifyDataSetChanged after this returns.
		for (int i = 0; i < data.size(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			// match_id, home_id and away_id are kept in the map, but getView does not read them.
			item.put("match_id", data.get(i).get(0));
			item.put("event_name", data.get(i).get(1));
			item.put("match_time", data.get(i).get(2));
			item.put("home_id", data.get(i).get(3));
			item.put("home_name", data.get(i).get(4));
			item.put("away_id", data.get(i).get(5));
			item.put("away_name", data.get(i).get(6));
			item.put("home_score", data.get(i).get(7));
			item.put("away_score", data.get(i).get(8));
			// start and best_player are stored as raw strings and are only compared with "1" in
			// getView.
			item.put("start", data.get(i).get(9));
			item.put("goal", data.get(i).get(10));
			item.put("foul", data.get(i).get(11));
			item.put("red", data.get(i).get(12));
			item.put("yellow", data.get(i).get(13));
			item.put("oddside_num", data.get(i).get(14));
			item.put("best_player", data.get(i).get(15));
			item.put("grade", data.get(i).get(16));
			items.add(item);
		}
	}

	/**
	 * Holds one row's TextViews so getView skips findViewById on reused rows; the adapter field is
	 * set once and not read here.
	 */
	static class ConventionalViewHolder {
		final ConventionalAdapter adapter;
		TextView matchTime1;
		TextView matchTime2;
		TextView eventName;
		TextView homeName;
		TextView awayName;
		TextView score;
		TextView start;
		TextView goal;
		TextView foul;
		TextView red;
		TextView yellow;
		TextView oddsideNum;
		TextView bestPlayer;
		TextView grade;

		ConventionalViewHolder(ConventionalAdapter adapter) {
			this.adapter = adapter;
		}
	}
}
