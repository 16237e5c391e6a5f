/*
 * Shows one row of attacking statistics per match in a list. updateData turns each raw row of
 * strings into a map keyed by field name and replaces whatever was held before. getView reads
 * those maps to fill a recycled attack_item layout through a view holder. The list is created on
 * the first updateData call, so getCount reports 0 until then. getView indexes the list without
 * checks, so it relies on updateData having run and on the position being in range.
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

public class AttackAdapter extends BaseAdapter {

	/**
	 * One map per match, built by updateData; it stays null until the first updateData call, and
	 * getCount treats null as an empty list.
	 */
	private List<Map<String, Object>> items;

	private LayoutInflater inflater;

	@SuppressWarnings("unused")
	private Context context;

	/**
	 * Image options that show the color_F4F4F4 resource while loading, on failure and for an empty
	 * URI, decode in RGB_565 and cache in memory and on disc.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.color.color_F4F4F4).showImageForEmptyUri(R.color.color_F4F4F4)
			.showImageOnFail(R.color.color_F4F4F4).showImageOnLoading(R.color.color_F4F4F4)
			.showStubImage(R.color.color_F4F4F4)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheInMemory(true).cacheOnDisc(true).build();

	public AttackAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// Returns 0 before updateData has ever run, so the list view asks for no rows rather than
		// reading a null list.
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

		AttackViewHolder holder;
		// A null convertView means no recycled row is available, so a new row is inflated, each
		// TextView is looked up once, and the holder is stored as the tag so later reuse skips
		// findViewById.
		if (convertView == null) {
			holder = new AttackViewHolder(this);
			convertView = inflater.inflate(R.layout.attack_item, null);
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
			holder.shoot = (TextView) convertView.findViewById(R.id.shoot);
			holder.assists = (TextView) convertView.findViewById(R.id.assists);
			holder.pass = (TextView) convertView.findViewById(R.id.pass);
			holder.keyPass = (TextView) convertView.findViewById(R.id.key_pass);
			holder.accurateLong = (TextView) convertView
					.findViewById(R.id.accurate_long);
			holder.precisionStraight = (TextView) convertView
					.findViewById(R.id.precision_straight);
			holder.ballOut = (TextView) convertView.findViewById(R.id.ball_out);
			holder.beFoul = (TextView) convertView.findViewById(R.id.be_foul);
			convertView.setTag(holder);
		} else {
			// Recycled rows carry the holder set in the branch above, so the cast holds as long as
			// only rows from this adapter come back.
			holder = (AttackViewHolder) convertView.getTag();
		}

		// Both time views read the same match_time string: this one goes through
		// DateUtils.formatDate, and the next through DateUtils.extractTime with 11 and 16.
		holder.matchTime1.setText(DateUtils.formatDate((String) items.get(
				position).get("match_time")));
		holder.matchTime2.setText(DateUtils.extractTime(((String) items.get(
				position).get("match_time")), 11, 16));
		holder.eventName.setText((String) items.get(position).get("event_name"));
		holder.homeName.setText((String) items.get(position).get("home_name"));
		holder.awayName.setText((String) items.get(position).get("away_name"));
		// Joins the two scores with a colon, so "2" and "1" become "2:1"; a missing score shows as
		// "null" because string concatenation turns null into that text.
		holder.score.setText((String) items.get(position).get("home_score")
				+ ":" + (String) items.get(position).get("away_score"));
		// shoot and pass already hold two lines built in updateData, so the bracketed second
		// figure appears on its own line.
		holder.shoot.setText((String) items.get(position).get("shoot"));
		holder.assists.setText((String) items.get(position).get("assists"));
		holder.pass.setText((String) items.get(position).get("pass"));
		holder.keyPass.setText((String) items.get(position).get("key_pass"));
		holder.accurateLong.setText((String) items.get(position).get(
				"accurate_long"));
		holder.precisionStraight.setText((String) items.get(position).get(
				"precision_straight"));
		holder.ballOut.setText((String) items.get(position).get("ball_out"));
		holder.beFoul.setText((String) items.get(position).get("be_foul"));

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
	 * Replaces the contents with one map per row of data. Each row needs at least 19 entries
	 * (indices 0 to 18), otherwise get throws IndexOutOfBoundsException and the maps added so far
	 * stay in the list. The adapter is not notified here, so the caller has to call
	 * notifyDataSetChanged to redraw.
	 */
	public void updateData(ArrayList<ArrayList<String>> data) {
		// ensureList must run before clearList, because clearList calls clear on items and would
		// throw NullPointerException on the very first call.
		ensureList();
		clearList();
		for (int i = 0; i < data.size(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			// match_id, home_id and away_id are stored, but getView never reads them.
			item.put("match_id", data.get(i).get(0));
			item.put("event_name", data.get(i).get(1));
			item.put("match_time", data.get(i).get(2));
			item.put("home_id", data.get(i).get(3));
			item.put("home_name", data.get(i).get(4));
			item.put("away_id", data.get(i).get(5));
			item.put("away_name", data.get(i).get(6));
			item.put("home_score", data.get(i).get(7));
			item.put("away_score", data.get(i).get(8));
			// Indices 9 and 10 are merged into one value, so "12" and "5" become "12\n(5)", shown
			// as 12 with (5) on the next line.
			item.put("shoot", data.get(i).get(9) + "\n(" + data.get(i).get(10)
					+ ")");
			item.put("assists", data.get(i).get(11));
			item.put("pass", data.get(i).get(12) + "\n(" + data.get(i).get(13)
					+ ")");
			item.put("key_pass", data.get(i).get(14));
			item.put("accurate_long", data.get(i).get(15));
			item.put("precision_straight", data.get(i).get(16));
			item.put("ball_out", data.get(i).get(17));
			item.put("be_foul", data.get(i).get(18));
			items.add(item);
		}
	}

	/**
	 * Caches a row's TextViews so getView looks them up only when it inflates a new row; the
	 * adapter reference is set once and is not read in this file.
	 */
	static class AttackViewHolder {
		final AttackAdapter adapter;
		TextView matchTime1;
		TextView matchTime2;
		TextView eventName;
		TextView homeName;
		TextView awayName;
		TextView score;
		TextView shoot;
		TextView assists;
		TextView pass;
		TextView keyPass;
		TextView accurateLong;
		TextView precisionStraight;
		TextView ballOut;
		TextView beFoul;

		AttackViewHolder(AttackAdapter adapter) {
			this.adapter = adapter;
		}
	}
}
