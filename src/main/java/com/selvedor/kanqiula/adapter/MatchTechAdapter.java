/*
 * Shows a match's technical statistics, one row per entry with a home value, stat type and away
 * value. setTechs stores the list by reference without notifying, and getView reads entries by
 * position. A side whose value is "*" shows the hook icon with an empty text instead of the value.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.MatchSquadResponse;

import java.util.List;

public class MatchTechAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	public MatchTechAdapter(Context context) {

		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Null until setTechs runs; getCount then returns 0 and getView returns no view.
	 */
	private List<MatchSquadResponse.Tech> techs;

	public void setTechs(List<MatchSquadResponse.Tech> techs) {
		this.techs = techs;
	}

	@Override
	public int getCount() {
		return techs != null ? techs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Gives the actual entry and uses the position as its id, unlike the other table adapters.
		return techs != null ? techs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return techs != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns no view while no list has been set.
		if (this.techs == null) {
			return null;
		}

		TechViewHolder holder;

		if (convertView == null) {
			holder = new TechViewHolder(this);
			convertView = inflater.inflate(R.layout.match_detail_squad3_item,
					null);
			holder.home = (TextView) convertView.findViewById(R.id.home);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.away = (TextView) convertView.findViewById(R.id.away);
			holder.homeImg = (ImageView) convertView.findViewById(R.id.home_img);
			holder.awayImg = (ImageView) convertView.findViewById(R.id.away_img);
			convertView.setTag(holder);
		} else {
			holder = (TechViewHolder) convertView.getTag();
		}

		MatchSquadResponse.Tech tech = techs.get(position);
		holder.type.setText(tech.type);
		holder.home.setText(tech.home);
		holder.away.setText(tech.away);

		// "*" marks the side that gets the hook icon instead of a value.
		if ("*".equals(tech.home)) {

			// The home text is cleared and the away icon hidden, because a recycled row may still
			// show the icon from another entry.
			holder.homeImg.setVisibility(View.VISIBLE);
			holder.homeImg.setBackgroundResource(R.drawable.hook);
			holder.home.setText("");
			holder.awayImg.setVisibility(View.GONE);

		} else if ("*".equals(tech.away)) {
			// Reached only when home is not "*". If both values are "*", the home branch wins and
			// the away side still shows the "*" text.
			holder.awayImg.setVisibility(View.VISIBLE);
			holder.awayImg.setBackgroundResource(R.drawable.hook);
			holder.away.setText("");
			holder.homeImg.setVisibility(View.GONE);
		} else {
			// Both icons are hidden for plain rows so a recycled view does not keep an old hook.
			holder.homeImg.setVisibility(View.GONE);
			holder.awayImg.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class TechViewHolder {
		TextView home, type, away;
		ImageView homeImg, awayImg;

		TechViewHolder(MatchTechAdapter adapter) {
		}
	}

}
