/*
 * Shows a player's transfer history as striped list rows. setTransfers flattens each
 * PlayerDataResponse.Transfer into a string-keyed map, and getView formats season, dates, fee and
 * type through string resources, with dates going through DateUtils.formatDate. The contract
 * expiry line is hidden when its value is "0", and a fee of "0" is shown blank. The from and to
 * team names each open TeamInformationActivity with their own team id. Rows appear only after
 * setTransfers, which does not notify the list itself.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.dialog.XSHAlertDialog;
import com.selvedor.kanqiula.response.PlayerDataResponse;
import com.selvedor.kanqiula.ui.TeamInformationActivity;
import com.selvedor.kanqiula.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerTransferAdapter extends BaseAdapter {

	Context context;
	/**
	 * Null until the first setTransfers; each map holds nine transfer fields under snake_case
	 * keys, and the two team ids are read only by the click listeners.
	 */
	List<Map<String, Object>> items;
	private LayoutInflater inflater;
	XSHAlertDialog dialog = null;
	
	
	
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.displayer(new RoundedBitmapDisplayer(360)).showImageOnFail(R.color.color_F4F4F4).showImageForEmptyUri(R.color.color_F4F4F4)
	.showImageOnFail(R.color.color_F4F4F4).showImageOnLoading(R.color.color_F4F4F4).showStubImage(R.color.color_F4F4F4).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
	.cacheOnDisc(true).build();

	public PlayerTransferAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// Before setTransfers the list is null and counts as zero rows, so getView is not reached.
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
		
		TransferHolder holder;
		// Views are found once per inflated row and kept in the holder through setTag, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			holder = new TransferHolder(this);
			convertView = inflater.inflate(R.layout.player_transfer_item, null);

			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.season = (TextView) convertView.findViewById(R.id.season); 
			holder.fromTeamName = (TextView) convertView.findViewById(R.id.from_team_name);
			holder.toTeamName = (TextView) convertView.findViewById(R.id.to_team_name);
			holder.transferTime = (TextView) convertView.findViewById(R.id.transfer_time);
			holder.contractExpireTime = (TextView) convertView.findViewById(R.id.contract_expire_time);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			
			convertView.setTag(holder);
		} else
			holder = (TransferHolder) convertView.getTag();

		// Each raw string is put into its resource template; transfer_time first passes through
		// DateUtils.formatDate.
		holder.season.setText(context.getResources().getString(R.string.play_season,(String)items.get(position).get("season")));
		holder.fromTeamName.setText((String)items.get(position).get("from_team_name"));
		holder.toTeamName.setText((String)items.get(position).get("to_team_name"));
		holder.transferTime.setText(context.getResources().getString(R.string.play_transfer_time,DateUtils.formatDate((String)items.get(position).get("transfer_time"))));
		
		// A contract_expire_time of "0" sets GONE so the line takes no space. Any other value is
		// formatted and the view is set VISIBLE again, which a recycled row that hid it needs.
		if(!"0".equals((String)items.get(position).get("contract_expire_time"))){
			holder.contractExpireTime.setVisibility(View.VISIBLE);
			holder.contractExpireTime.setText(context.getResources().getString(R.string.play_contract_expire_time,DateUtils.formatDate((String)items.get(position).get("contract_expire_time"))));
		}else{
			holder.contractExpireTime.setVisibility(View.GONE);
		}
		
		// An amount of "0" blanks the text instead of formatting it; any other value goes through
		// R.string.play_amount.
		if("0".equals((String)items.get(position).get("amount"))){
			holder.amount.setText("");
		}else{
			holder.amount.setText(context.getResources().getString(R.string.play_amount,(String)items.get(position).get("amount")));
		}

		holder.type.setText(context.getResources().getString(R.string.play_type,(String)items.get(position).get("type")));	
		
		// Even positions (0, 2, …) get list_striker_select_color and odd ones
		// list_striker_select_color2, giving striped rows. Positions are never negative, so one of
		// the two branches always runs and a recycled row never keeps its old stripe.
		if(position % 2 == 0){
			holder.layout.setBackgroundResource(R.drawable.list_striker_select_color);
		}else if(position % 2 == 1){
			holder.layout.setBackgroundResource(R.drawable.list_striker_select_color2);
		}

		
		// Both listeners are rebuilt on every bind so that they carry the current position, not
		// the one a recycled row had before.
		holder.fromTeamName.setOnClickListener(new FromTeamClickListener(this, position));
		holder.toTeamName.setOnClickListener(new ToTeamClickListener(this, position));

		
		return convertView;
	}
	
	private void ensureList() {
		if (items == null) {
			items = new ArrayList<Map<String, Object>>();
		}
	}

	private void clearItems() {
		items.clear();
	}

	
	/**
	 * Replaces all rows with one map per transfer, kept in the given order; an empty list leaves
	 * zero rows.
	 */
	public void setTransfers(List<PlayerDataResponse.Transfer> tran) {
		ensureList();
		clearItems();


		Map<String, Object> item;
		for (int i = 0; i < tran.size(); i++) {
			item = new HashMap<String, Object>();

			item.put("season", tran.get(i).season);
			item.put("from_team_id", tran.get(i).from_team_id);
			item.put("from_team_name", tran.get(i).from_team_name);
			item.put("to_team_id", tran.get(i).to_team_id);
			item.put("to_team_name", tran.get(i).to_team_name);
			item.put("transfer_time", tran.get(i).transfer_time);
			item.put("contract_expire_time", tran.get(i).contract_expire_time);
			item.put("amount", tran.get(i).amount);
			item.put("type", tran.get(i).type);
		

			items.add(item);
		}
	
	}

	/**
	 * Caches one row's striped container and its seven text views, stored as the row view's tag.
	 */
	static class TransferHolder {
		final PlayerTransferAdapter adapter;
		LinearLayout layout;
		TextView season;
		TextView fromTeamName;
		TextView toTeamName;
		TextView transferTime;
		TextView contractExpireTime;
		TextView amount;
		TextView type;

		TransferHolder(PlayerTransferAdapter adapter) {
			this.adapter = adapter;
		}
	}

	/** Opens the team the player left. */
	static class FromTeamClickListener implements View.OnClickListener {
		final PlayerTransferAdapter adapter;
		final int position;

		FromTeamClickListener(PlayerTransferAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// from_team_id is read from items at click time and sent as the "id" extra.
			adapter.context.startActivity(new Intent(adapter.context, TeamInformationActivity.class)
					.putExtra("id", (String) adapter.items.get(position).get("from_team_id")));
		}
	}

	/** Opens the team the player joined. */
	static class ToTeamClickListener implements View.OnClickListener {
		final PlayerTransferAdapter adapter;
		final int position;

		ToTeamClickListener(PlayerTransferAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// to_team_id is read from items at click time and sent as the "id" extra.
			adapter.context.startActivity(new Intent(adapter.context, TeamInformationActivity.class)
					.putExtra("id", (String) adapter.items.get(position).get("to_team_id")));
		}
	}
}
