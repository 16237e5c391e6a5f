/*
 * Shows one row of defensive statistics per match in a list. updateData maps each raw string row
 * onto named keys, merging the last two entries into one clearance value, and replaces any earlier
 * contents. getView fills a recycled defense_item layout from those maps through a view holder.
 * getCount is 0 until updateData first runs, and getView reads the list unchecked, so it depends
 * on that call and on an in-range position.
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

public class DefenseAdapter extends BaseAdapter {

	/**
	 * One map per match, created on the first updateData call; null before that, which getCount
	 * reports as 0.
	 */
	private List<Map<String, Object>> items;

	private LayoutInflater inflater;

	@SuppressWarnings("unused")
	private Context context;

	/**
	 * Image options using the color_F4F4F4 resource for loading, failure and empty URI, with
	 * RGB_565 decoding and memory and disc caching.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.color.color_F4F4F4).showImageForEmptyUri(R.color.color_F4F4F4)
			.showImageOnFail(R.color.color_F4F4F4).showImageOnLoading(R.color.color_F4F4F4)
			.showStubImage(R.color.color_F4F4F4)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheInMemory(true).cacheOnDisc(true).build();

	public DefenseAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list yields 0 rows, so the list view never calls getView before data arrives.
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

		DefenseViewHolder holder;
		// When no row is recycled, the layout is inflated and every TextView is looked up once and
		// stored in the holder tag.
		if (convertView == null) {
			holder = new DefenseViewHolder(this);
			convertView = inflater.inflate(R.layout.defense_item, null);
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
			holder.foul = (TextView) convertView.findViewById(R.id.foul);
			holder.intercept = (TextView) convertView
					.findViewById(R.id.intercept);
			holder.seal = (TextView) convertView.findViewById(R.id.seal);
			holder.steal = (TextView) convertView.findViewById(R.id.steal);
			holder.error = (TextView) convertView.findViewById(R.id.error);
			holder.tackleNum = (TextView) convertView
					.findViewById(R.id.tackle_num);
			holder.makeOffside = (TextView) convertView
					.findViewById(R.id.make_offside);
			holder.topSuccess = (TextView) convertView
					.findViewById(R.id.top_success);
			holder.clearance = (TextView) convertView
					.findViewById(R.id.clearance);
			convertView.setTag(holder);
		} else {
			// Reused rows already carry their holder as the tag, so no view lookup happens on this
			// path.
			holder = (DefenseViewHolder) convertView.getTag();
		}

		// The date and time views both come from match_time, through DateUtils.formatDate and
		// through DateUtils.extractTime with 11 and 16.
		holder.matchTime1.setText(DateUtils.formatDate((String) items.get(
				position).get("match_time")));
		holder.matchTime2.setText(DateUtils.extractTime(((String) items.get(
				position).get("match_time")), 11, 16));
		holder.eventName.setText((String) items.get(position).get("event_name"));
		holder.homeName.setText((String) items.get(position).get("home_name"));
		holder.awayName.setText((String) items.get(position).get("away_name"));
		// Home and away scores are joined with a colon, so "1" and "1" show "1:1"; a missing score
		// prints "null".
		holder.score.setText((String) items.get(position).get("home_score")
				+ ":" + (String) items.get(position).get("away_score"));
		holder.foul.setText((String) items.get(position).get("foul"));
		holder.intercept.setText((String) items.get(position).get("intercept"));
		holder.seal.setText((String) items.get(position).get("seal"));
		holder.steal.setText((String) items.get(position).get("steal"));
		holder.error.setText((String) items.get(position).get("error"));
		holder.tackleNum.setText((String) items.get(position).get("tackle_num"));
		holder.makeOffside.setText((String) items.get(position).get(
				"make_offside"));
		holder.topSuccess.setText((String) items.get(position).get(
				"top_success"));
		// clearance already holds two lines built in updateData, so the bracketed figure shows
		// below the first.
		holder.clearance.setText((String) items.get(position).get("clearance"));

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
	 * Replaces the contents with one map per row. Each row needs at least 19 entries (indices 0 to
	 * 18), otherwise get throws IndexOutOfBoundsException, leaving the maps added so far in place.
	 * The caller has to call notifyDataSetChanged afterwards for the list to redraw.
	 */
	public void updateData(ArrayList<ArrayList<String>> data) {
		// ensureList has to come first, since clearList calls clear on items without a null check.
		ensureList();
		clearList();
		for (int i = 0; i < data.size(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			// match_id, home_id and away_id are stored but never shown by getView.
			item.put("match_id", data.get(i).get(0));
			item.put("event_name", data.get(i).get(1));
			item.put("match_time", data.get(i).get(2));
			item.put("home_id", data.get(i).get(3));
			item.put("home_name", data.get(i).get(4));
			item.put("away_id", data.get(i).get(5));
			item.put("away_name", data.get(i).get(6));
			item.put("home_score", data.get(i).get(7));
			item.put("away_score", data.get(i).get(8));
			item.put("foul", data.get(i).get(9));
			item.put("intercept", data.get(i).get(10));
			item.put("seal", data.get(i).get(11));
			item.put("steal", data.get(i).get(12));
			item.put("error", data.get(i).get(13));
			item.put("tackle_num", data.get(i).get(14));
			item.put("make_offside", data.get(i).get(15));
			item.put("top_success", data.get(i).get(16));
			// Entries 17 and 18 are merged, so "8" and "3" become "8\n(3)", shown as 8 with (3) on
			// the next line.
			item.put("clearance", data.get(i).get(17) + "\n("
					+ data.get(i).get(18) + ")");
			items.add(item);
		}
	}

	/**
	 * Caches the TextViews of one row for reuse by getView; its adapter field is assigned once and
	 * not read in this file.
	 */
	static class DefenseViewHolder {
		final DefenseAdapter adapter;
		TextView matchTime1;
		TextView matchTime2;
		TextView eventName;
		TextView homeName;
		TextView awayName;
		TextView score;
		TextView foul;
		TextView intercept;
		TextView seal;
		TextView steal;
		TextView error;
		TextView tackleNum;
		TextView makeOffside;
		TextView topSuccess;
		TextView clearance;

		DefenseViewHolder(DefenseAdapter adapter) {
			this.adapter = adapter;
		}
	}
}
