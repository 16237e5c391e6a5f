/*
 * Feeds a list view with one row per match: setMatches copies each response object into a
 * string-keyed map, and getView reads those maps back by key into the cached TextViews of a
 * two_year_item row. The match list is created on the first setMatches call, so until then
 * getCount reports zero and no row is requested. Rows are recycled through a holder stored as the
 * view's tag, which avoids repeating the findViewById lookups.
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
import com.selvedor.kanqiula.response.TwoYearListResponse;
import com.selvedor.kanqiula.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwoYearAdapter extends BaseAdapter{

	private List<Map<String,Object>> matchList;
	/**
	 * Image options that show the F4F4F4 color while loading, on failure and for an empty URI;
	 * bitmaps decode as RGB_565, are sampled down by a whole-number factor, and are cached in
	 * memory and on disc.
	 */
	private DisplayImageOptions displayOptions;
	private Context context;
	private LayoutInflater inflater;
	
	public TwoYearAdapter(Context context){
		inflater = LayoutInflater.from(context);
		displayOptions = new DisplayImageOptions.Builder()	
		.showImageOnFail(R.color.color_F4F4F4)	
		.showImageForEmptyUri(R.color.color_F4F4F4)	
		.showImageOnFail(R.color.color_F4F4F4)	
		.showImageOnLoading(R.color.color_F4F4F4)	
		.showStubImage(R.color.color_F4F4F4)	
		.bitmapConfig(Bitmap.Config.RGB_565)	
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)	
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		this.context = context;
	}
	
	@Override
	public int getCount() {
		TwoYearAdapter tempAdapter = this;
		return tempAdapter.matchList != null ? tempAdapter.matchList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TwoYearViewHolder holder;
		
		// A fresh row fills its holder once, and a recycled row gets its holder back through
		// getTag, so the tag of every row this adapter returns must be a TwoYearViewHolder.
		if(convertView == null){
			holder = new TwoYearViewHolder(this);
			convertView = inflater.inflate(R.layout.two_year_item,null);
			holder.matchTime1 = (TextView)convertView.findViewById(R.id.match_time1);
			holder.matchTime2 = (TextView)convertView.findViewById(R.id.match_time2);
			holder.eventName = (TextView)convertView.findViewById(R.id.event_name);
			holder.homeName = (TextView)convertView.findViewById(R.id.home_name);
			holder.awayName = (TextView)convertView.findViewById(R.id.away_name);
			holder.score = (TextView)convertView.findViewById(R.id.score);
			holder.totalGoal = (TextView)convertView.findViewById(R.id.total_goal);
			holder.penaltyGoal = (TextView)convertView.findViewById(R.id.penalty_goal);
			holder.ownGoal = (TextView)convertView.findViewById(R.id.own_goal);
			holder.yellowCard = (TextView)convertView.findViewById(R.id.yellow_card);
			holder.redCard = (TextView)convertView.findViewById(R.id.red_card);
			convertView.setTag(holder);
		}else{
			holder = (TwoYearViewHolder)convertView.getTag();
		}
		
		// Both time views come from the same match_time string: one is formatted by
		// DateUtils.formatDate, and the other is cut with the bounds 11 and 16 by
		// DateUtils.subString.
		holder.matchTime1.setText(DateUtils.formatDate((String)matchList.get(position).get("match_time")));
		holder.matchTime2.setText(DateUtils.subString((String)matchList.get(position).get("match_time"), 11, 16));
		holder.eventName.setText((String)matchList.get(position).get("event_name"));
		holder.homeName.setText((String)matchList.get(position).get("home_name"));
		holder.awayName.setText((String)matchList.get(position).get("away_name"));
		// Java string joining turns the scores "2" and "1" into "2:1"; a missing score shows as
		// "null".
		holder.score.setText((String)matchList.get(position).get("home_score") + ":" + (String)matchList.get(position).get("away_score"));
		holder.totalGoal.setText((String)matchList.get(position).get("total_goal"));
		holder.penaltyGoal.setText((String)matchList.get(position).get("penalty_goal"));
		holder.ownGoal.setText((String)matchList.get(position).get("own_goal"));
		holder.yellowCard.setText((String)matchList.get(position).get("yellow_card"));
		holder.redCard.setText((String)matchList.get(position).get("red_card"));
		
		return convertView;
	}
	
	private void ensureList(){
		if(this.matchList == null){
			this.matchList = new ArrayList<Map<String,Object>>();
		}
	}
	
	private void clearList(){
		this.matchList.clear();
	}
	
	/**
	 * Reuses one list: ensureList creates it on first use and clearList empties it, so each call
	 * replaces the previous matches instead of adding to them. A null argument throws at
	 * matches.size(). Observers are not notified here, so the caller has to refresh the view.
	 */
	public void setMatches(List<TwoYearListResponse.TwoYearResponse> matches){
		ensureList();
		clearList();
		
		for(int index = 0 ; index < matches.size(); index ++){
			// Each map stores fourteen fields of the response under their own names, and getView
			// looks them up with the same keys, so renaming a key here means renaming it there
			// too.
			Map<String,Object> matchMap = new HashMap<String, Object>();
			matchMap.put("match_id", matches.get(index).match_id);
			matchMap.put("match_time", matches.get(index).match_time);
			matchMap.put("event_name", matches.get(index).event_name);
			matchMap.put("home_id", matches.get(index).home_id);
			matchMap.put("home_name", matches.get(index).home_name);
			matchMap.put("away_id", matches.get(index).away_id);
			matchMap.put("away_name", matches.get(index).away_name);
			matchMap.put("home_score", matches.get(index).home_score);
			matchMap.put("away_score", matches.get(index).away_score);
			matchMap.put("total_goal", matches.get(index).total_goal);
			matchMap.put("penalty_goal", matches.get(index).penalty_goal);
			matchMap.put("own_goal", matches.get(index).own_goal);
			matchMap.put("yellow_card", matches.get(index).yellow_card);
			matchMap.put("red_card", matches.get(index).red_card);
			this.matchList.add(matchMap);
		}
		
	}

	/**
	 * Per-row cache of the eleven TextViews found in two_year_item, kept as the row's tag,
	 * together with the adapter that made it.
	 */
	static class TwoYearViewHolder {
		final TwoYearAdapter adapter;
		TextView matchTime1;
		TextView matchTime2;
		TextView eventName;
		TextView homeName;
		TextView awayName;
		TextView score;
		TextView totalGoal;
		TextView penaltyGoal;
		TextView ownGoal;
		TextView yellowCard;
		TextView redCard;

		TwoYearViewHolder(TwoYearAdapter adapter) {
			this.adapter = adapter;
		}
	}
}
