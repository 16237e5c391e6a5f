/*
 * Feeds a ListView with one row per TeamPlayer, reusing row views through a ViewHolder kept in
 * each view's tag. getView branches on the player's type. An athlete gets the teammembersubstitute
 * badge, a shirt number and a position label, while a coach gets the teammembercoach badge, no
 * number and the coach label. The name and the country flag are then set for every row; the flag
 * is looked up by building a drawable name from the country id.
 */
package com.selvedor.kanqiula.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.TeamPlayer;
import com.selvedor.kanqiula.utils.Constants;

import java.util.List;

public class TeamplayerListViewAdapter extends BaseAdapter{
	
	private Context context = null;

	/**
	 * Held by reference and not copied; getCount, getItem and getView all index into it.
	 */
	private List<TeamPlayer> list_teamplayers = null;

	private LayoutInflater inflater = null;

	public TeamplayerListViewAdapter(Context context, List<TeamPlayer> list) {
		super();
		this.context = context;
		this.list_teamplayers = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list_teamplayers.size();
	}

	@Override
	public Object getItem(int position) {
		return list_teamplayers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the list position.
		return position;
	}
	
	/**
	 * Holds a row's child views so they are looked up once per inflated row and then reused from
	 * the view's tag.
	 */
	public class ViewHolder{
		public RelativeLayout item_layout_shirtNumber = null;//队员编号所在布局
		public TextView item_txt_shirtNumber = null;//队员编号
		public TextView item_txt_name = null;//队员姓名
		public TextView item_txt_position = null;//队员位置
		public ImageView item_img_playercountry = null;//队员国籍
	}

	/**
	 * 封装holder对象
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewholder = null;
        
        if(null == convertView) {
        	viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_community_teamcontent_teamplayer_listview_item, null);
			viewholder.item_layout_shirtNumber = (RelativeLayout) convertView.findViewById(R.id.teamplayer_listview_item_layout_shirtnumber);
			viewholder.item_txt_shirtNumber = (TextView) convertView.findViewById(R.id.teamplayer_listview_item_txt_shirtnumber);
			viewholder.item_txt_name = (TextView) convertView.findViewById(R.id.teamplayer_listview_item_txt_name);
			viewholder.item_txt_position = (TextView) convertView.findViewById(R.id.teamplayer_listview_item_txt_position);
			viewholder.item_img_playercountry = (ImageView) convertView.findViewById(R.id.teamplayer_listview_item_img_playercountry);
			// Recycled views later return this holder from getTag instead of repeating the
			// lookups.
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
        // Each type check is guarded against null. A null type, or a value other than "athlete"
        // and "coach", runs neither branch, so the badge, number and position are not set on this
        // call.
        if(list_teamplayers.get(position).getType() !=null && list_teamplayers.get(position).getType().equals("athlete")) {
        	
        	// Level 16 and above use setBackground; earlier levels fall back to
        	// setBackgroundDrawable.
        	if(android.os.Build.VERSION.SDK_INT>=16){    
				viewholder.item_layout_shirtNumber.setBackground(context.getResources().getDrawable(R.drawable.teammembersubstitute));
            }else{
            	viewholder.item_layout_shirtNumber.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.teammembersubstitute));
            }
        	// A null number or the literal text "null" clears the badge, and "0" shows "-".
        	// Anything else is shown as given, so "10" stays "10".
        	if(list_teamplayers.get(position).getShirt_number() == null || list_teamplayers.get(position).getShirt_number().equals("null")) {
        		viewholder.item_txt_shirtNumber.setText("");
        	} else {
        		if(list_teamplayers.get(position).getShirt_number().equals("0")) {
            		viewholder.item_txt_shirtNumber.setText("-");
            	} else {
            		viewholder.item_txt_shirtNumber.setText(list_teamplayers.get(position).getShirt_number());
            	}
        	}
        	
        	// A position other than these four, or null, clears the position text.
        	if(list_teamplayers.get(position).getPosition() != null && list_teamplayers.get(position).getPosition().equals("defender")) {
        		viewholder.item_txt_position.setText(context.getString(R.string.df));
        	} else if(list_teamplayers.get(position).getPosition() != null && list_teamplayers.get(position).getPosition().equals("forward")) {
        		viewholder.item_txt_position.setText(context.getString(R.string.fw));
        	}else if(list_teamplayers.get(position).getPosition() != null && list_teamplayers.get(position).getPosition().equals("keeper")) {
        		viewholder.item_txt_position.setText(context.getString(R.string.keeper));
        	}else if(list_teamplayers.get(position).getPosition() != null && list_teamplayers.get(position).getPosition().equals("midfielder")) {
        		viewholder.item_txt_position.setText(context.getString(R.string.md));
        	}else {
        		viewholder.item_txt_position.setText("");
        	}
        	
        } else if(list_teamplayers.get(position).getType() !=null && list_teamplayers.get(position).getType().equals("coach")) {
        	
        	if(android.os.Build.VERSION.SDK_INT>=16){    
				viewholder.item_layout_shirtNumber.setBackground(context.getResources().getDrawable(R.drawable.teammembercoach));
            }else{
            	viewholder.item_layout_shirtNumber.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.teammembercoach));
            }
        	
        	// Coaches get an empty number, so a recycled athlete row does not keep its previous
        	// number.
        	viewholder.item_txt_shirtNumber.setText("");
        	viewholder.item_txt_position.setText(context.getString(R.string.coach));
        }
		
		// getPlayer_name_cn is shown unless it is null or the literal string "null", in which case
		// getPlayer_name is used.
		if(list_teamplayers.get(position).getPlayer_name_cn() == null || list_teamplayers.get(position).getPlayer_name_cn().equals("null")) {
			viewholder.item_txt_name.setText(list_teamplayers.get(position).getPlayer_name());
		} else {
			viewholder.item_txt_name.setText(list_teamplayers.get(position).getPlayer_name_cn());
		}
		
		if(android.os.Build.VERSION.SDK_INT>=16){
			// The flag is found by name. A country id of 42 becomes "country_42", which
			// Constants.getDrawableId turns into a resource id for getDrawable.
			viewholder.item_img_playercountry.setBackground(context.getResources().getDrawable(Constants.getDrawableId("country_"+list_teamplayers.get(position).getCountry_id())));
		}else{
			viewholder.item_img_playercountry.setBackgroundDrawable(context.getResources().getDrawable(Constants.getDrawableId("country_"+list_teamplayers.get(position).getCountry_id())));
		}
		
		return convertView;
	}
}
