/*
 * Binds a list of TopTeam entries to rows showing a team logo, two team name fields and a bold fan
 * count, for a ListView. getView inflates a row only when no recycled view is given and caches its
 * child views in a ViewHolder stored as the row's tag. The logo comes from a drawable looked up by
 * the team id, with the default logo used when no such drawable resolves.
 */
package com.selvedor.kanqiula.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.TopTeam;
import com.selvedor.kanqiula.utils.Constants;

import java.util.List;

@SuppressLint("NewApi") 
public class ComTeamListViewAdapter extends BaseAdapter {
	
	/**
	 * Backing list, held by reference and not copied, so getCount and getView read whatever it
	 * holds at call time.
	 */
	private List<TopTeam> list_team = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Shared scratch reference, reassigned on every getView call; it holds no state between rows.
	 */
	private TextPaint tp = null;
	
	public ComTeamListViewAdapter(List<TopTeam> mList_team, Context mContext) {
		list_team = mList_team;
		context = mContext;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list_team.size();
	}

	@Override
	public Object getItem(int position) {
		return list_team.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New rows are inflated once and their child views found once; recycled rows reuse the
		// ViewHolder from their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.fragment_community_team_listview_item, null);
			viewHolder.item_img_team = (ImageView) convertView
					.findViewById(R.id.team_item_img_team);
			viewHolder.item_txt_team_cn = (TextView) convertView
					.findViewById(R.id.team_item_txt_team_cn);
			viewHolder.item_txt_team = (TextView) convertView
					.findViewById(R.id.team_item_txt_team);
			viewHolder.item_txt_fans_count = (TextView) convertView
					.findViewById(R.id.team_listview_item_txt_fans_count);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row still shows the logo of the team it was last bound to, so its
			// background is reset to the default logo before the new one is chosen.
			viewHolder = (ViewHolder) convertView.getTag();
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				viewHolder.item_img_team.setBackground(context.getResources()
						.getDrawable(R.drawable.logodefault60));
			} else {
				viewHolder.item_img_team
						.setBackgroundDrawable(context.getResources()
								.getDrawable(R.drawable.logodefault60));
			}
		}

		// Fake bold is applied on every bind, so both fresh and recycled rows draw the fan count
		// in bold.
		tp = viewHolder.item_txt_fans_count.getPaint();
		tp.setFakeBoldText(true);
		
		// The id from Constants.getDrawableId for the name "t_" + team id + "_60" (for team id 12,
		// "t_12_60") is turned into a string and checked with getIdentifier against this package's
		// drawables.
		int drawableId = context
				.getResources()
				.getIdentifier(
						""
								+ Constants
										.getDrawableId("t_"
												+ list_team.get(position)
														.getId() + "_60"),
						"drawable", context.getPackageName());
		// getIdentifier returns 0 when nothing matches, so any result of zero or less falls back
		// to the default logo.
		if (drawableId <= 0) {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				viewHolder.item_img_team.setBackground(context.getResources()
						.getDrawable(R.drawable.logodefault60));
			} else {
				viewHolder.item_img_team
						.setBackgroundDrawable(context.getResources()
								.getDrawable(R.drawable.logodefault60));
			}
		} else {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				viewHolder.item_img_team
						.setBackground(context
								.getResources()
								.getDrawable(
										Constants.getDrawableId("t_"
												+ list_team.get(position)
														.getId() + "_60")));
			} else {
				viewHolder.item_img_team.setBackgroundDrawable(context
						.getResources().getDrawable(
								Constants.getDrawableId("t_"
										+ list_team.get(position)
												.getId() + "_60")));
			}
		}
		
		// Text fields are set on every bind so a recycled row never keeps the previous team's
		// names.
		viewHolder.item_txt_team_cn.setText(list_team.get(position)
				.getTeam_cn());
		viewHolder.item_txt_team.setText(list_team.get(position)
				.getTeam());

		// The fan count is concatenated to an empty string because setText with a bare int would
		// be read as a string resource id.
		viewHolder.item_txt_fans_count.setText(""
				+ list_team.get(position).getFans_count());

		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only when the row is first inflated.
	 */
	public class ViewHolder {
		public ImageView item_img_team = null;
		public TextView item_txt_team_cn = null;
		public TextView item_txt_team = null;
		public TextView item_txt_fans_count = null;
	}

}
