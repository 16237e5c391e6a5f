/*
 * Shows a team's squad as an expandable list grouped by each player's position. setLineup collects
 * the distinct positions in first-seen order as groupKeys and maps each one to its players in
 * childrenByGroup. Group headers show MatchStatusFormatter.formatPosition of the key. Child rows
 * show the player's names, number, personal data and appearance stats, a picture or a round
 * default avatar, and stripes. A tap on a row opens PlayerInformationActivity with the player id,
 * position and teamName. setLineup does not notify the list, so the caller refreshes it
 * afterwards.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.TeamDataResponse;
import com.selvedor.kanqiula.ui.PlayerInformationActivity;
import com.selvedor.kanqiula.utils.DateUtils;
import com.selvedor.kanqiula.utils.KeyboardUtils;
import com.selvedor.kanqiula.utils.LogUtils;
import com.selvedor.kanqiula.utils.MatchStatusFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TeamLineupAdapter extends BaseExpandableListAdapter {

	/**
	 * One key per distinct position in first-seen order; the index in this list is the group
	 * position.
	 */
	private List<String> groupKeys = new ArrayList<String>();
	/**
	 * Players for each key in groupKeys, in input order.
	 */
	private Map<String, List<TeamDataResponse.TeamData>> childrenByGroup = new HashMap<String, List<TeamDataResponse.TeamData>>();

	private LayoutInflater inflater;
	Context context;
	/**
	 * Set by setLineup and sent to the player screen as the "team" extra.
	 */
	String teamName;

	private ImageLoader imageLoader;
	/**
	 * Transparent placeholders, RoundedBitmapDisplayer(360) and memory and disk caching, used only
	 * for player pictures that have a url.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.color.transparent).showImageForEmptyUri(R.color.transparent).showImageOnFail(R.color.transparent)
			.showImageOnLoading(R.color.transparent).showStubImage(R.color.transparent).displayer(new RoundedBitmapDisplayer(360))
			.cacheInMemory(true).cacheOnDisc(true).build();
	
	/**
	 * Circular copy of user_icon, built once in the constructor and shown when a player has no
	 * picture.
	 */
	private Bitmap defaultAvatar = null;

	
	
	public TeamLineupAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		
		// Decoded and cropped once here, not per row, so binding a row without a picture costs no
		// bitmap work.
		defaultAvatar = toCircle(BitmapFactory.decodeResource(context.getResources(), R.drawable.user_icon));
	}

	/**
	 * Rebuilds the groups from scratch: it clears both structures, collects positions, then scans
	 * data once per distinct position. For positions [2, 1, 2, 3] this gives groupKeys [2, 1, 3]
	 * with 2, 1 and 1 players. The cost is groups × players.
	 */
	public void setLineup(List<TeamDataResponse.TeamData> data, String name) {

		this.teamName = name;
		
		childrenByGroup.clear();
		groupKeys.clear();

		// LinkedHashSet drops repeated positions and keeps the order in which each first appears,
		// which fixes the order of the groups.
		Set<String> groupSet = new LinkedHashSet<String>();
		int arrayLen = data.size();

		/**
		 * 获取所有位置作为分组
		 */
		for (int i = 0; i < arrayLen; i++) {
			groupSet.add(data.get(i).position);
		}

		/**
		 * 以分好的组为key,将数据放入对应的列表中
		 */
		List<TeamDataResponse.TeamData> newChildrenList = null;

		for (String str : groupSet) {

			newChildrenList = new ArrayList<TeamDataResponse.TeamData>();

			// childrenByGroup was cleared above and the set holds no duplicates, so each key is
			// added to groupKeys once and matches one map entry.
			if (childrenByGroup.get(str) != null)
				newChildrenList = this.childrenByGroup.get(str);
			else
				groupKeys.add(str);

			// Collects every player whose position equals the key, in input order.
			for (int i = 0; i < arrayLen; i++) {
				if (str.equals(data.get(i).position))
					newChildrenList.add(data.get(i));
			}

			childrenByGroup.put(str, newChildrenList);
		}

	}

	@Override
	public int getGroupCount() {
		return groupKeys != null ? groupKeys.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Resolves the group through groupKeys, so groupPosition must be below getGroupCount.
		return childrenByGroup != null ? childrenByGroup.get(
				groupKeys.get(groupPosition)).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupKeys.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childrenByGroup.get(groupKeys.get(groupPosition)).get(
				childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain indexes, and hasStableIds returns false, so the list does not expect ids
		// to follow items across setLineup.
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
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view;
		LineupHolder holder;
		// With no groups no header view is built and null is returned.
		if (groupKeys.size() == 0) {
			view = null;
		} else {
			if (convertView == null) {

				holder = new LineupHolder(this);
				convertView = inflater.inflate(R.layout.match_group_layout,
						null);

				holder.groupText = (TextView) convertView
						.findViewById(R.id.group_text);
				convertView.setTag(holder);
			} else {
				holder = (LineupHolder) convertView.getTag();
			}
			holder.groupText.setText(MatchStatusFormatter.formatPosition(groupKeys
					.get(groupPosition)));
			view = convertView;
		}

		return view;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The player is looked up before the row is bound so that every field below comes from the
		// current groups.
		final TeamDataResponse.TeamData data = childrenByGroup.get(groupKeys.get(groupPosition)).get(childPosition);
		// A fresh holder is made on every call. For a new row it is filled and stored as the tag;
		// for a recycled row bind copies the stored holder's views into it.
		LineupHolder holder = new LineupHolder(this);
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.team_lineup_item, null);

			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.one = (LinearLayout) convertView.findViewById(R.id.one);
			holder.two = (LinearLayout) convertView.findViewById(R.id.two);
			holder.three = (LinearLayout) convertView.findViewById(R.id.three);
			holder.pName = (LinearLayout) convertView.findViewById(R.id.p_name);
			holder.line = (TextView) convertView.findViewById(R.id.line);
			holder.position = (TextView) convertView.findViewById(R.id.position);
			holder.teamNumber = (TextView) convertView.findViewById(R.id.team_number);
			holder.playerName = (TextView) convertView.findViewById(R.id.player_name);
			holder.playerNameEn = (TextView) convertView.findViewById(R.id.player_name_en);
			holder.playerPic = (ImageView) convertView.findViewById(R.id.player_pic);
			holder.teamCountry = (TextView) convertView.findViewById(R.id.team_country);
			holder.teamCountry1 = (TextView) convertView.findViewById(R.id.team_country1);
			holder.teamSocialStatus = (TextView) convertView.findViewById(R.id.team_social_status);
			holder.teamBirthday = (TextView) convertView.findViewById(R.id.team_birthday);
			holder.teamHeight = (TextView) convertView.findViewById(R.id.team_height);
			holder.teamWeight = (TextView) convertView.findViewById(R.id.team_weight);
			holder.teamStartingTimes = (TextView) convertView.findViewById(R.id.team_starting_times);
			holder.teamStartingGoal = (TextView) convertView.findViewById(R.id.team_starting_goal);
			holder.teamBenchTimes = (TextView) convertView.findViewById(R.id.team_bench_times);
			holder.teamBenchGoal = (TextView) convertView.findViewById(R.id.team_bench_goal);
			holder.teamAssists = (TextView) convertView.findViewById(R.id.team_assists);
			
			convertView.setTag(holder);
		} else{
			LogUtils.debug("current convertView is't null");
			holder.bind((LineupHolder) convertView.getTag());
		}
		
		holder.playerName.setText(data.player.name);
		holder.playerNameEn.setText(data.player.name_en);
		
		// Each label is formatted from its resource and passed to KeyboardUtils.setColorSpan with
		// black, a start offset of 3 (5 for number, starting goal and bench goal) and the string's
		// length as the end.
		String sStatus = context.getString(R.string.team_social_status,data.player.social_status);
		KeyboardUtils.setColorSpan(holder.teamSocialStatus, context.getResources().getColor(R.color.black), sStatus, 3,sStatus.length(), 0);

		String tNumber = context.getString(R.string.team_number, data.number);
		KeyboardUtils.setColorSpan(holder.teamNumber, context.getResources().getColor(R.color.black), tNumber, 5,tNumber.length(), 0);
		
		String tBrithday = context.getString(R.string.team_birthday, DateUtils.formatDate(data.player.birthday));
		KeyboardUtils.setColorSpan(holder.teamBirthday, context.getResources().getColor(R.color.black), tBrithday, 3,tBrithday.length(), 0);

		String tHeight = context.getString(R.string.team_height, data.player.height);
		KeyboardUtils.setColorSpan(holder.teamHeight, context.getResources().getColor(R.color.black), tHeight, 3,tHeight.length(), 0);

		String tWeight = context.getString(R.string.team_weight, data.player.weight);
		KeyboardUtils.setColorSpan(holder.teamWeight, context.getResources().getColor(R.color.black), tWeight, 3,tWeight.length(), 0);

		String tStartTimes = context.getString(R.string.team_starting_times, data.starting_times);
		KeyboardUtils.setColorSpan(holder.teamStartingTimes, context.getResources().getColor(R.color.black), tStartTimes, 3,tStartTimes.length(), 0);
		
		String tStartGoal = context.getString(R.string.team_starting_goal, data.starting_goal);
		KeyboardUtils.setColorSpan(holder.teamStartingGoal, context.getResources().getColor(R.color.black), tStartGoal, 5,tStartGoal.length(), 0);
		
		String tBenchTimes = context.getString(R.string.team_bench_times, data.bench_times);
		KeyboardUtils.setColorSpan(holder.teamBenchTimes, context.getResources().getColor(R.color.black), tBenchTimes, 3,tBenchTimes.length(), 0);
				
		String tBenchGoal = context.getString(R.string.team_bench_goal, data.bench_goal);
		KeyboardUtils.setColorSpan(holder.teamBenchGoal, context.getResources().getColor(R.color.black), tBenchGoal, 5,tBenchGoal.length(), 0);
		
		String tAssists = context.getString(R.string.team_assists, data.assists);
		KeyboardUtils.setColorSpan(holder.teamAssists, context.getResources().getColor(R.color.black), tAssists, 3,tAssists.length(), 0);

		// Position "1" shows block one and fills teamCountry1; any other position shows blocks two
		// and three and fills teamCountry. Both branches set all three visibilities, which resets
		// recycled rows.
		if("1".equals(data.position)){
			holder.one.setVisibility(View.VISIBLE);
			holder.two.setVisibility(View.GONE);
			holder.three.setVisibility(View.GONE);
			
			String teamCon = context.getString(R.string.team_country, data.player.country);
			KeyboardUtils.setColorSpan(holder.teamCountry1, context.getResources().getColor(R.color.black), teamCon, 3,teamCon.length(), 0);

		}else{
			holder.one.setVisibility(View.GONE);
			holder.two.setVisibility(View.VISIBLE);
			holder.three.setVisibility(View.VISIBLE);
			
			String teamCon = context.getString(R.string.team_country, data.player.country);
			KeyboardUtils.setColorSpan(holder.teamCountry, context.getResources().getColor(R.color.black), teamCon, 3,teamCon.length(), 0);
		}
		
		holder.position.setText(MatchStatusFormatter.formatPosition(data.position));
		
		// ImageLoader.getInstance returns the shared loader, so fetching it on each bind gives the
		// same instance.
		imageLoader = ImageLoader.getInstance();
		// With an empty or null url the pending load for this view is cancelled first, so a load
		// started when the recycled row showed another player does not later replace the default
		// avatar.
		if(!TextUtils.isEmpty(data.player.pic)){
			imageLoader.displayImage(data.player.pic, holder.playerPic, imageOptions);
		}else{
			imageLoader.cancelDisplayTask(holder.playerPic);
			holder.playerPic.setImageBitmap(defaultAvatar);
		}
		
		// childPosition counts within its group, so stripes restart in every group. Even rows get
		// list_striker_select_color2 with dot_white_line, and odd rows list_striker_select_color
		// with dot_line.
		if(childPosition % 2 == 0){
			holder.layout.setBackgroundResource(R.drawable.list_striker_select_color2);
			holder.line.setBackgroundResource(R.drawable.dot_white_line);
		}else if(childPosition % 2 == 1){
			holder.layout.setBackgroundResource(R.drawable.list_striker_select_color);
			holder.line.setBackgroundResource(R.drawable.dot_line);
		}
		
		holder.layout.setOnClickListener(new LineupClickListener(this, data));
		holder.layout.setOnClickListener(new LineupDetailClickListener(this, data));
		
		
		return convertView;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	
	/**
	 * Crops to a square whose side is the shorter edge and rounds it with a radius of half that
	 * side, which makes a circle. For 120×80, side and radius are 80 and 40, and the top-left
	 * 80×80 of the source is kept inside the circle. The radius comes from integer division, so a
	 * side of 81 gives 40. The bitmap must not be null.
	 */
	public Bitmap toCircle(Bitmap resourceBitmap){
		int width = resourceBitmap.getWidth();
		int height = resourceBitmap.getHeight();
		float roundspx =0;
		if(width > height ){
			roundspx = height/2;
		}else{
			roundspx = width/2;
			height = width;
		}
		
		// 以较短边为边长的正方形
		Bitmap output = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, height, height);
		RectF rectf = new RectF(rect);
		paint.setAntiAlias(true);
		// Fills the canvas with transparent so the area outside the circle stays transparent.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectf, roundspx, roundspx, paint);
		
		// SRC_IN draws the source only where the circle already has alpha, which cuts the bitmap
		// to the circle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(resourceBitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Used by group headers, which fill only groupText, and by child rows, which fill the other
	 * views.
	 */
	static class LineupHolder {
		final TeamLineupAdapter adapter;
		LinearLayout layout;
		LinearLayout one;
		LinearLayout two;
		LinearLayout three;
		LinearLayout pName;
		TextView groupText;
		TextView line;
		TextView position;
		TextView teamNumber;
		TextView playerName;
		TextView playerNameEn;
		TextView teamCountry;
		TextView teamCountry1;
		TextView teamSocialStatus;
		TextView teamBirthday;
		TextView teamHeight;
		TextView teamWeight;
		TextView teamStartingTimes;
		TextView teamStartingGoal;
		TextView teamBenchTimes;
		TextView teamBenchGoal;
		TextView teamAssists;
		ImageView playerPic;

		LineupHolder(TeamLineupAdapter adapter) {
			this.adapter = adapter;
		}

		/** Takes the views of the holder kept in a recycled row. */
		void bind(LineupHolder other) {
			layout = other.layout;
			one = other.one;
			two = other.two;
			three = other.three;
			pName = other.pName;
			groupText = other.groupText;
			line = other.line;
			position = other.position;
			teamNumber = other.teamNumber;
			playerName = other.playerName;
			playerNameEn = other.playerNameEn;
			teamCountry = other.teamCountry;
			teamCountry1 = other.teamCountry1;
			teamSocialStatus = other.teamSocialStatus;
			teamBirthday = other.teamBirthday;
			teamHeight = other.teamHeight;
			teamWeight = other.teamWeight;
			teamStartingTimes = other.teamStartingTimes;
			teamStartingGoal = other.teamStartingGoal;
			teamBenchTimes = other.teamBenchTimes;
			teamBenchGoal = other.teamBenchGoal;
			teamAssists = other.teamAssists;
			playerPic = other.playerPic;
		}
	}

	/** Opens the player of the row with his position and team. */
	static class LineupClickListener implements View.OnClickListener {
		final TeamLineupAdapter adapter;
		final TeamDataResponse.TeamData data;

		LineupClickListener(TeamLineupAdapter adapter, TeamDataResponse.TeamData data) {
			this.adapter = adapter;
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			// Player id and position come from the TeamData captured at bind time; teamName is
			// read from the adapter at click time.
			adapter.context.startActivity(new Intent(adapter.context, PlayerInformationActivity.class).putExtra("id", data.player.id)
					.putExtra("position", data.position).putExtra("team", adapter.teamName));
		}
	}

	/** The click that stays set on the row: the player's page, as LineupClickListener opens it. */
	static class LineupDetailClickListener extends LineupClickListener {
		LineupDetailClickListener(TeamLineupAdapter adapter, TeamDataResponse.TeamData data) {
			super(adapter, data);
		}
	}
}
