/*
 * Lists rooms with the joined ones first. setRooms copies the rooms whose joined is "1", then
 * those whose joined is "0", into string-keyed maps. getView shows name, description, total, a
 * check for joined rooms, a picture loaded through the shared ImageLoader, and a BadgeView when
 * FlagUtils reports a flag for the room id. A tap hides the badge and opens RoomActivity for
 * joined rooms or RoomUnionDetailActivity otherwise. Only the last row shows the footer.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.ui.RoomActivity;
import com.selvedor.kanqiula.ui.RoomUnionDetailActivity;
import com.selvedor.kanqiula.response.RoomListResponse;
import com.selvedor.kanqiula.utils.DensityUtil;
import com.selvedor.kanqiula.utils.FlagUtils;
import com.selvedor.kanqiula.view.BadgeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomUnionAdapter extends BaseAdapter{

	/**
	 * Null until setRooms; each map holds rid, name, pic, description, joined, and total already
	 * turned into a string.
	 */
	List<Map<String, Object>> items;
	Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private LayoutInflater inflater;

	public RoomUnionAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		
		imageLoader = ImageLoader.getInstance();
		// Built once per adapter: memory and disk caching, the F4F4F4 color while loading, on
		// failure or for an empty uri, RGB_565 bitmaps, and a corner radius from
		// DensityUtil.dipToPx(2, context).
		imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.color.color_F4F4F4).showImageForEmptyUri(R.color.color_F4F4F4)
			.showImageOnFail(R.color.color_F4F4F4).showImageOnLoading(R.color.color_F4F4F4).showStubImage(R.color.color_F4F4F4).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.displayer(new RoundedBitmapDisplayer(DensityUtil.dipToPx(2, context))).build();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		RoomHolder holder;
		// The BadgeView is created once per inflated row and kept in the holder, so a recycled row
		// reuses the same badge and its shown state has to be set again on every bind.
		if (convertView == null) {
			holder = new RoomHolder(this);
			convertView = inflater.inflate(R.layout.room_union_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title); 
			holder.description = (TextView)convertView.findViewById(R.id.description);
			holder.people = (TextView) convertView.findViewById(R.id.people); 
			holder.img = (ImageView)convertView.findViewById(R.id.img);
			holder.roomRed = (LinearLayout)convertView.findViewById(R.id.room_red);
			holder.add = (ImageView)convertView.findViewById(R.id.add); 
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout); 
			holder.footer = (LinearLayout) convertView.findViewById(R.id.footer);
			
			holder.badge = new BadgeView(context, holder.roomRed);
			
			convertView.setTag(holder);
		} else
			holder = (RoomHolder) convertView.getTag();

		//获取name
		holder.title.setText((String)items.get(position).get("name"));
		
		//获取description
		holder.description.setText((String)items.get(position).get("description"));
		
		//获取total
		holder.people.setText(String.format(context.getResources().getString(R.string.room_people_number), (String)items.get(position).get("total")));
		
		//如果是加过的，就打勾
		if("1".equals((String)items.get(position).get("joined"))){
			holder.add.setVisibility(View.VISIBLE);
		}else{
			holder.add.setVisibility(View.GONE);
		}
		
		// The picture url is passed on every bind so the loader switches a recycled ImageView to
		// this row's picture.
		imageLoader.displayImage((String) items.get(position).get("pic"), holder.img, imageOptions);
		
		// Either flag for the room id shows the badge. Only when both are absent is it hidden,
		// which also clears a badge left on a recycled row.
		if(FlagUtils.hasFlag((String) items.get(position).get("rid"), "is_new_o_flag")){
			holder.badge.show();
		}else if(FlagUtils.hasFlag((String) items.get(position).get("rid"), "is_new_flag")){
			holder.badge.show();
		}else{
			holder.badge.hide();
		}
		
		
		// The listener gets this row's badge so a tap can hide it at once, and the rid is captured
		// at bind time.
		holder.layout.setOnClickListener(new RoomClickListener(this, position, holder.badge, (String) items.get(position).get("rid")));
		
		//最后一个footer
		if(position == items.size() - 1){
			// With 5 rows only position 4 shows the footer; the else branch resets it on recycled
			// rows.
			holder.footer.setVisibility(View.VISIBLE);
		}else{
			holder.footer.setVisibility(View.GONE);
		}
		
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
	 * Two passes over the same list, first joined "1" and then joined "0", each keeping input
	 * order. Rooms with any other joined value, or null, are left out. total is turned into a
	 * string by appending "".
	 */
	public void setRooms(List<RoomListResponse.RoomResponse> room) {
		ensureList();
		clearItems();
		
		Map<String, Object> item ;
		for(RoomListResponse.RoomResponse rese : room){
			
			if("1".equals(rese.joined)){
				item = new HashMap<String, Object>();
				
				item.put("rid", rese.id);
				item.put("name", rese.name);
				item.put("pic", rese.pic);
				item.put("description", rese.description);
				item.put("joined", rese.joined);
				item.put("total", rese.total + "");
				items.add(item);
			}
		}
		
		for(RoomListResponse.RoomResponse rese : room){
			
			if("0".equals(rese.joined)){
				item = new HashMap<String, Object>();
				
				item.put("rid", rese.id);
				item.put("name", rese.name);
				item.put("pic", rese.pic);
				item.put("description", rese.description);
				item.put("joined", rese.joined);
				item.put("total", rese.total + "");
				items.add(item);
			}
		}
		
	}
	

	/**
	 * Caches one row's views and its BadgeView, stored as the row view's tag.
	 */
	static class RoomHolder {
		final RoomUnionAdapter adapter;
		TextView title, description, people;
		ImageView img, add;
		LinearLayout roomRed, footer;
		RelativeLayout layout;
		BadgeView badge;

		RoomHolder(RoomUnionAdapter adapter) {
			this.adapter = adapter;
		}
	}

	/** 点一个房间：去掉红点；加入了的进聊天，没加入的看房间详情 */
	static class RoomClickListener implements View.OnClickListener {
		final RoomUnionAdapter adapter;
		final int position;
		final BadgeView badge;
		final String rid;

		RoomClickListener(RoomUnionAdapter adapter, int position, BadgeView badge, String rid) {
			this.adapter = adapter;
			this.position = position;
			this.badge = badge;
			this.rid = rid;
		}

		@Override
		public void onClick(View v) {
			// The badge is hidden before the new screen starts; rid goes out as an extra in both
			// cases.
			badge.hide();
			Intent intent = new Intent();
			intent.putExtra("rid", rid);
			// joined is read from items at click time. Joined rooms open RoomActivity with
			// roomFlag and fromFlag set to 1, and the rest open RoomUnionDetailActivity.
			if ("1".equals(adapter.items.get(position).get("joined"))) {
				intent.setClass(adapter.context, RoomActivity.class);
				intent.putExtra("roomFlag", 1);
				intent.putExtra("fromFlag", 1);
			} else {
				intent.setClass(adapter.context, RoomUnionDetailActivity.class);
			}
			adapter.context.startActivity(intent);
		}
	}
}
