/*
 * Shows a player's current teams as list rows. setNowTeams copies each PlayerDataResponse.NowTeam
 * into a string-keyed map in items, and getView reads those maps by key to fill a recycled row
 * with team name, shirt number and position. Tapping the team name starts TeamInformationActivity
 * with that row's team_id. The list is empty until setNowTeams has run, and setNowTeams does not
 * notify observers, so the caller refreshes the list after it.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.dialog.XSHAlertDialog;
import com.selvedor.kanqiula.response.PlayerDataResponse;
import com.selvedor.kanqiula.ui.TeamInformationActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerNowTeamAdapter extends BaseAdapter {

	Context context;
	/**
	 * Null until the first setNowTeams; each map holds team_id, team_name, position and number
	 * under those keys.
	 */
	List<Map<String, Object>> items;
	private LayoutInflater inflater;
	XSHAlertDialog dialog = null;
	
	
	
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.displayer(new RoundedBitmapDisplayer(360)).showImageOnFail(R.color.color_F4F4F4).showImageForEmptyUri(R.color.color_F4F4F4)
	.showImageOnFail(R.color.color_F4F4F4).showImageOnLoading(R.color.color_F4F4F4).showStubImage(R.color.color_F4F4F4).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
	.cacheOnDisc(true).build();

	public PlayerNowTeamAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list, before any setNowTeams, counts as zero rows, so the list draws empty
		// instead of reaching items.get in getView.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		NowTeamHolder holder;
		// Views are looked up once per inflated row and kept in the holder through setTag, so a
		// recycled convertView reuses them without calling findViewById again.
		if (convertView == null) {
			holder = new NowTeamHolder(this);
			convertView = inflater.inflate(R.layout.player_now_team_item, null);

			holder.teamName = (TextView) convertView.findViewById(R.id.team_name); 
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.position = (TextView) convertView.findViewById(R.id.position);
			
			
			convertView.setTag(holder);
		} else
			holder = (NowTeamHolder) convertView.getTag();

			holder.teamName.setText((String)items.get(position).get("team_name"));
		
			// A number of "0" leaves the field blank; any other value, e.g. "10", is put into the
			// R.string.number template. The literal is compared first, so a null number goes to
			// the else branch instead of throwing here.
			if("0".equals((String)items.get(position).get("number"))){
				holder.number.setText("");
			}else{
				holder.number.setText(context.getResources().getString(R.string.number,(String)items.get(position).get("number")));
			}
		holder.position.setText((String)items.get(position).get("position"));
		
		// A new listener is set on every bind because a recycled row may have shown another
		// position; it captures the current one.
		holder.teamName.setOnClickListener(new NowTeamClickListener(this, position));
		
		return convertView;
	}
	
	/**
	 * Creates the list lazily so that clearItems and the add loop in setNowTeams always have a
	 * list to work on.
	 */
	private void ensureList() {
		if (items == null) {
			items = new ArrayList<Map<String, Object>>();
		}
	}

	private void clearItems() {
		items.clear();
	}

	
	/**
	 * Replaces all rows with one map per team, in the order given; an empty list leaves zero rows,
	 * and a null list throws only after the old rows have been cleared.
	 */
	public void setNowTeams(List<PlayerDataResponse.NowTeam> team) {
		ensureList();
		clearItems();

		Map<String, Object> item;
		for (int i = 0; i < team.size(); i++) {
			item = new HashMap<String, Object>();

			item.put("team_id", team.get(i).team_id);
			item.put("team_name", team.get(i).team_name);
			item.put("position", team.get(i).position);
			item.put("number", team.get(i).number);

			items.add(item);
		}
	}

	/**
	 * Caches the three text views of one row, stored as the row view's tag.
	 */
	static class NowTeamHolder {
		final PlayerNowTeamAdapter adapter;
		TextView teamName;
		TextView number;
		TextView position;

		NowTeamHolder(PlayerNowTeamAdapter adapter) {
			this.adapter = adapter;
		}
	}

	/** Opens the team of the row. */
	static class NowTeamClickListener implements View.OnClickListener {
		final PlayerNowTeamAdapter adapter;
		final int position;

		NowTeamClickListener(PlayerNowTeamAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// team_id is read from items when clicked, not when bound, and sent as the "id" extra.
			adapter.context.startActivity(new Intent(adapter.context, TeamInformationActivity.class)
					.putExtra("id", (String) adapter.items.get(position).get("team_id")));
		}
	}
}
