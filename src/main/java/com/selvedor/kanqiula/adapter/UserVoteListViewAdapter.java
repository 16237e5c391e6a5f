/*
 * Binds a list of User records to follower rows showing avatar, nickname, city, integral points
 * and an optional playing position. getView reuses a ViewHolder kept in the row tag and clears a
 * recycled row's avatar background before binding. Avatars load through a Volley ImageLoader with
 * a BitmapCache, created with its request queue in the constructor. A position code is mapped to a
 * localized string, and the position text and its separator line are hidden when the code is
 * empty.
 */
package com.selvedor.kanqiula.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.User;
import com.selvedor.kanqiula.utils.BitmapCache;

import java.util.List;

/**
 * 
 * 用户中心,粉丝
 *
 */
public class UserVoteListViewAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private List<User> list_user;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	private int pos = -1;
	/**
	 * Holds only the holder from the latest getView call; each call overwrites it.
	 */
	ViewHolder viewHolder = null;
	
	public UserVoteListViewAdapter(Context context, List<User> list_user){
		this.context = context;
		this.list_user = list_user;
		inflater = LayoutInflater.from(context);
		queue = HttpHelper.newRequestQueue(context);
        imageLoader = new ImageLoader(queue, new BitmapCache());
	}
	
	@Override
	public int getCount() {
		return list_user.size();
	}

	@Override
	public Object getItem(int position) {
		return list_user.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so it is not stable across list changes.
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView=inflater.inflate(R.layout.activity_follower_listview_item, null);
            viewHolder.item_img_face = (NetworkImageView)convertView.findViewById(R.id.follower_item_img_face);
            viewHolder.item_txt_name = (TextView)convertView.findViewById(R.id.follower_item_txt_name);
            viewHolder.item_txt_city = (TextView)convertView.findViewById(R.id.follower_item_txt_city);
            viewHolder.item_txt_position = (TextView)convertView.findViewById(R.id.follower_item_txt_position);
            viewHolder.item_txt_integer = (TextView)convertView.findViewById(R.id.follower_item_txt_integer);
            viewHolder.item_img_vline = (ImageView)convertView.findViewById(R.id.follower_item_img_vline_position);
            convertView.setTag(viewHolder);
        } else {
            // The previous avatar background is dropped first, so a row that now has a URL does
            // not keep a default-avatar background from its last user.
            viewHolder = (ViewHolder) convertView.getTag();
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            	viewHolder.item_img_face.setBackground(null);
            else
            	viewHolder.item_img_face.setBackgroundDrawable(null);
        }
		String imgUrl = list_user.get(position).getAvatar();
		if(imgUrl == null || imgUrl.equals("")){
			// Clearing the URL drops any image from the recycled row, leaving only the
			// default-avatar background set next.
			viewHolder.item_img_face.setImageUrl(null, imageLoader);
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				viewHolder.item_img_face.setBackground(context.getResources().getDrawable(R.drawable.defaultavatar80));
			else
				viewHolder.item_img_face.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.defaultavatar80));
		}
		else{
			// With a URL, the default avatar shows during loading and after a failed load.
			viewHolder.item_img_face.setDefaultImageResId(R.drawable.defaultavatar80);
			viewHolder.item_img_face.setErrorImageResId(R.drawable.defaultavatar80);
			viewHolder.item_img_face.setImageUrl(imgUrl, imageLoader);
		}
		viewHolder.item_txt_name.setText(list_user.get(position).getNickname());
		viewHolder.item_txt_city.setText(list_user.get(position).getCity_str());
		// The integral number is directly followed by the guess_integral string; for example, an
		// integral of 120 shows as 120 followed by that text.
		viewHolder.item_txt_integer.setText(list_user.get(position).getIntegral() + context.getString(R.string.guess_integral));
		// An empty code hides both the position text and its vertical line. A non-empty one makes
		// both visible again, which undoes the hiding on a recycled row.
		if(list_user.get(position).getPosition().equals("")){
			viewHolder.item_txt_position.setVisibility(View.GONE);
			viewHolder.item_img_vline.setVisibility(View.GONE);
		}
		else{
			// Only the codes fw, md, df and gk have string resources; the matching one becomes the
			// position text.
			if(list_user.get(position).getPosition().equals("fw")){
				viewHolder.item_txt_position.setText(context.getString(R.string.fw));
			}
			else if(list_user.get(position).getPosition().equals("md")){
				viewHolder.item_txt_position.setText(context.getString(R.string.md));
			}
			else if(list_user.get(position).getPosition().equals("df")){
				viewHolder.item_txt_position.setText(context.getString(R.string.df));
			}
			else if(list_user.get(position).getPosition().equals("gk")){
				viewHolder.item_txt_position.setText(context.getString(R.string.gk));
			}
			viewHolder.item_img_vline.setVisibility(View.VISIBLE);
			viewHolder.item_txt_position.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Child views are found once at inflation and reused on every later bind of the row.
	 */
	public class ViewHolder{
		public NetworkImageView item_img_face;
		public TextView item_txt_name;
		public TextView item_txt_city;
		public TextView item_txt_position;
		public TextView item_txt_integer;
		public ImageView item_img_vline;
	}
}
