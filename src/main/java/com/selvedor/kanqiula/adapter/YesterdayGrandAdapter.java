/*
 * Shows the given matches as an expandable list with one group per event name, each group holding
 * its matches as children. groupByEvent rebuilds groupNames, which holds the event names in
 * first-seen order, and groupedMatches, which maps each name to its matches in input order. Every
 * other method finds a group by its position in groupNames and then by name in groupedMatches, so
 * the two must stay in step. Group headers show the name and the match count. Child rows show
 * score, half-time score, teams, crests and card counts, and tapping one opens the match detail
 * screen with the match id.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.YesterdayResponse;
import com.selvedor.kanqiula.ui.MatchDetailFragmentActivity;
import com.selvedor.kanqiula.utils.KeyboardUtils;
import com.selvedor.kanqiula.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YesterdayGrandAdapter extends BaseExpandableListAdapter {

	private List<String> groupNames = new ArrayList<String>();
	private Map<String, List<YesterdayResponse.Yesterday>> groupedMatches = new HashMap<String, List<YesterdayResponse.Yesterday>>();
	private LayoutInflater inflater;
	Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	
	public YesterdayGrandAdapter(Context context){
		this.imageOptions = new DisplayImageOptions.Builder()	
		.showImageOnFail(R.drawable.team_icon2)	
		.showImageForEmptyUri(R.drawable.team_icon2)	
		.showImageOnFail(R.drawable.team_icon2)	
		.showImageOnLoading(R.drawable.team_icon2)	
		.showStubImage(R.drawable.team_icon2)	
		.bitmapConfig(Bitmap.Config.RGB_565)	
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)	
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Clears both collections before rebuilding, so each call replaces the old grouping, and the
	 * caller must notify the list view afterwards. For events A, B, A the result is groupNames [A,
	 * B], with A holding matches 0 and 2 and B holding match 1.
	 */
	public void groupByEvent(List<YesterdayResponse.Yesterday> matches){
		
		groupedMatches.clear();
		groupNames.clear();
		String matchName = "";
		//first.get event name;
		Set<String> nameSet = new LinkedHashSet<String>();
		int length = matches.size();
		// The LinkedHashSet drops repeated event names but keeps the order in which each name
		// first appears, and that order becomes the group order.
		for(int i = 0 ; i < length; i++){
			nameSet.add(matches.get(i).event.name);
		}
		
		Iterator<String> nameIt = nameSet.iterator();
		while(nameIt.hasNext()){
			matchName = nameIt.next();
			List<YesterdayResponse.Yesterday> tmpMatches = new ArrayList<YesterdayResponse.Yesterday>();
			// The set yields each name once and the map was cleared above, so every name arrives
			// here as new and is appended to groupNames.
			if(groupedMatches.get(matchName) != null){
				//exist
				tmpMatches = groupedMatches.get(matchName);
			}else{
				groupNames.add(matchName);
			}
			
			// Scans the whole input once per distinct name, so the cost grows with names times
			// matches; a null event name taken from the set would make equals throw.
			for(int j = 0 ; j < length; j ++){
				if(matchName.equals(matches.get(j).event.name)){
					tmpMatches.add(matches.get(j));
				}
			}
			
			groupedMatches.put(matchName,tmpMatches);
			
		}
		
	}
	
	@Override
	public int getGroupCount() {
		return groupNames != null ? groupNames.size():0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count is the size of the list stored under the group's name; groupPosition must be
		// below getGroupCount, or groupNames.get throws IndexOutOfBoundsException.
		return groupedMatches != null ? groupedMatches.get(groupNames.get(groupPosition)).size(): 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupNames.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupedMatches.get(groupNames.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which shift whenever groupByEvent rebuilds the groups;
		// hasStableIds reports false to match.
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
		// With no groups there is no name to show, and null is returned instead of a view.
		if(groupNames.size() == 0){
			return null;
		}
		
		YesterdayViewHolder yesterdayHolder;
		if(convertView == null){
			yesterdayHolder = new YesterdayViewHolder(this);
			convertView = inflater.inflate(R.layout.match_group_layout, null);
			yesterdayHolder.groupText = (TextView)convertView.findViewById(R.id.group_text);
			convertView.setTag(yesterdayHolder);
		}else{
			yesterdayHolder = (YesterdayViewHolder)convertView.getTag();
		}
		
		// The header text is the event name, a space, the child count and the 场 suffix, so an
		// event with three matches reads "name 3场".
		yesterdayHolder.groupText.setText(groupNames.get(groupPosition) + " " + getChildrenCount(groupPosition)  + "场");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		YesterdayResponse.Yesterday yesterday = groupedMatches.get(groupNames.get(groupPosition)).get(childPosition);
		// A new holder is made on every call. For a recycled row it takes over the views of the
		// holder stored as the tag, and only the fresh-inflate branch sets that tag.
		YesterdayViewHolder holder = new YesterdayViewHolder(this);
		if(convertView == null){
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.yester_grand_item, null,
						false);
				holder.layout = convertView.findViewById(R.id.layout);
				holder.score = (TextView) convertView.findViewById(R.id.score);
				holder.halfScore = (TextView) convertView.findViewById(R.id.half_score);
				holder.homeTeam = (TextView) convertView.findViewById(R.id.home_team);
				holder.awayTeam = (TextView) convertView.findViewById(R.id.away_team);
				holder.homeYellowCard = (TextView) convertView.findViewById(R.id.home_yellow_card);
				holder.homeRedCard = (TextView) convertView.findViewById(R.id.home_red_card);
				holder.awayYellowCard = (TextView) convertView.findViewById(R.id.away_yellow_card);
				holder.awayRedCard = (TextView) convertView.findViewById(R.id.away_red_card);
				holder.homePic = (ImageView)convertView.findViewById(R.id.home_pic);
				holder.awayPic = (ImageView)convertView.findViewById(R.id.away_pic);
				convertView.setTag(holder);
				LogUtils.log("current convertView is null");
		}else{
			LogUtils.log("current convertView is't null");
			holder.copyFrom((YesterdayViewHolder)convertView.getTag());
		}
		
		holder.score.setText(yesterday.home_score + ":" + yesterday.away_score);
		// The half-time score, for example "1:0", is inserted into the yesterday_half string
		// resource. The result is then passed to KeyboardUtils.setColoredText with the black color
		// and the range from index 3 to the end.
		String halfScore = context.getString(R.string.yesterday_half, yesterday.home_half_score + ":" + yesterday.away_half_score);
		KeyboardUtils.setColoredText(holder.halfScore, context.getResources().getColor(R.color.black), halfScore, 3, halfScore.length(), 0);
		holder.homeTeam.setText(yesterday.team.home.name);
		holder.awayTeam.setText(yesterday.team.away.name);
		// A card view is hidden only when its count is the string "0"; any other value, null
		// included, shows it. Both branches set visibility because a recycled row may still carry
		// the state of its previous match.
		if(!"0".equals(yesterday.home_yellow_card)){
			holder.homeYellowCard.setVisibility(View.VISIBLE);
			holder.homeYellowCard.setText(yesterday.home_yellow_card);
		}else{
			holder.homeYellowCard.setVisibility(View.GONE);
		}
		if(!"0".equals(yesterday.home_red_card)){
			holder.homeRedCard.setVisibility(View.VISIBLE);
			holder.homeRedCard.setText(yesterday.home_red_card);
		}else{
			holder.homeRedCard.setVisibility(View.GONE);
		}
		if(!"0".equals(yesterday.away_yellow_card)){
			holder.awayYellowCard.setVisibility(View.VISIBLE);
			holder.awayYellowCard.setText(yesterday.away_yellow_card);
		}else{
			holder.awayYellowCard.setVisibility(View.GONE);
		}
		if(!"0".equals(yesterday.away_red_card)){
			holder.awayRedCard.setVisibility(View.VISIBLE);
			holder.awayRedCard.setText(yesterday.away_red_card);
		}else{
			holder.awayRedCard.setVisibility(View.GONE);
		}
		
		// ImageLoader is a shared instance. Crests show the team_icon2 drawable while loading, on
		// failure and for an empty URL.
		imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(yesterday.team.home.pic, holder.homePic, imageOptions);
		imageLoader.displayImage(yesterday.team.away.pic, holder.awayPic, imageOptions);
		
		// The listener is set on every bind, so a recycled row opens the match it now shows and
		// not the one it showed before.
		holder.layout.setOnClickListener(new MatchClickListener(this, yesterday));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * One holder type serves both row kinds: group headers fill only groupText, and child rows
	 * fill every other view.
	 */
	static class YesterdayViewHolder {
		final YesterdayGrandAdapter adapter;
		View layout;
		TextView groupText;
		TextView score;
		TextView halfScore;
		TextView homeTeam;
		TextView awayTeam;
		TextView homeYellowCard;
		TextView homeRedCard;
		TextView awayYellowCard;
		TextView awayRedCard;
		ImageView homePic;
		ImageView awayPic;

		YesterdayViewHolder(YesterdayGrandAdapter adapter) {
			this.adapter = adapter;
		}

		/** Takes the views of the holder kept in a recycled row. */
		void copyFrom(YesterdayViewHolder other) {
			layout = other.layout;
			groupText = other.groupText;
			score = other.score;
			halfScore = other.halfScore;
			homeTeam = other.homeTeam;
			awayTeam = other.awayTeam;
			homeYellowCard = other.homeYellowCard;
			homeRedCard = other.homeRedCard;
			awayYellowCard = other.awayYellowCard;
			awayRedCard = other.awayRedCard;
			homePic = other.homePic;
			awayPic = other.awayPic;
		}
	}

	/** Opens the match of the row. */
	static class MatchClickListener implements View.OnClickListener {
		final YesterdayGrandAdapter adapter;
		final YesterdayResponse.Yesterday match;

		MatchClickListener(YesterdayGrandAdapter adapter, YesterdayResponse.Yesterday match) {
			this.adapter = adapter;
			this.match = match;
		}

		@Override
		public void onClick(View v) {
			// The match is fixed when the row is bound, and its id travels under the extra key
			// "id".
			adapter.context.startActivity(new Intent(adapter.context, MatchDetailFragmentActivity.class).putExtra("id", match.id));
		}
	}
}
