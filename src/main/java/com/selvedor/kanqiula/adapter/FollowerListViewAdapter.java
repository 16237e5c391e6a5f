/*
 * Shows a list of users, each row with an avatar, nickname, city, points, playing position and a
 * follow button. getView fills each row from a User and sets the button's view id to the row
 * position. The click handler uses that id to find the button in the Activity and the user in the
 * list, then starts a FollowThread. Whether the button appears depends on the user's flag_user and
 * flag values.
 */
package com.selvedor.kanqiula.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.User;
import com.selvedor.kanqiula.utils.BitmapCache;
import com.selvedor.kanqiula.utils.FollowThread;

import java.util.List;

@SuppressLint("NewApi") @TargetApi(16) public class FollowerListViewAdapter extends BaseAdapter {
	/**
	 * Position of the button last clicked, read back from that button's view id; -1 until a click
	 * happens.
	 */
	private int pos = -1;
	/**
	 * Instance field rather than a local, overwritten on each getView call; the click listener
	 * does not read it.
	 */
	ViewHolder viewHolder = null;
	/**
	 * An Activity rather than a plain Context because the click handler calls findViewById on it.
	 */
	private Activity context = null;
	private List<User> list_user = null;
	private LayoutInflater inflater = null;

	private RequestQueue queue;
	private ImageLoader imageLoader;
	
	public FollowerListViewAdapter(Activity mContext, List<User> mList_user) {
		context = mContext;
		list_user = mList_user;
		inflater = LayoutInflater.from(context);
		// Each adapter owns its own Volley queue and cached ImageLoader for avatars.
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
		return position;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = inflater.inflate(
					R.layout.activity_follower_listview_item, null);

			viewHolder.item_img_face = (NetworkImageView) convertView
					.findViewById(R.id.follower_item_img_face);
			viewHolder.item_txt_name = (TextView) convertView
					.findViewById(R.id.follower_item_txt_name);
			viewHolder.item_txt_city = (TextView) convertView
					.findViewById(R.id.follower_item_txt_city);
			viewHolder.item_txt_position = (TextView) convertView
					.findViewById(R.id.follower_item_txt_position);
			viewHolder.item_txt_integer = (TextView) convertView
					.findViewById(R.id.follower_item_txt_integer);
			viewHolder.item_img_vline = (ImageView) convertView
					.findViewById(R.id.follower_item_img_vline_position);

			viewHolder.item_btn_follow = (Button) convertView
					.findViewById(R.id.follower_item_btn_follow);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 头像
		String imgUrl = list_user.get(position).getAvatar();
		// A null URL clears any image from a recycled row and the default avatar becomes the
		// background. Otherwise the default and error images are set before loading starts.
		if (imgUrl == null || imgUrl.equals("")) {
			viewHolder.item_img_face.setImageUrl(null, imageLoader);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				viewHolder.item_img_face.setBackground(context.getResources().getDrawable(R.drawable.defaultavatar80));
			} else {
				viewHolder.item_img_face.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.defaultavatar80));
			}

		} else {
			viewHolder.item_img_face.setDefaultImageResId(R.drawable.defaultavatar80);
			viewHolder.item_img_face.setErrorImageResId(R.drawable.defaultavatar80);
			viewHolder.item_img_face.setImageUrl(imgUrl, imageLoader);
		}

		viewHolder.item_txt_name
				.setText(list_user.get(position).getNickname());

		viewHolder.item_txt_city.setText(list_user.get(position).getCity_str());

		// Points are followed by the points label string, e.g. 120 plus that label.
		viewHolder.item_txt_integer.setText(list_user.get(position)
				.getIntegral() + context.getString(R.string.guess_integral));

		// An empty position hides both the label and the divider beside it. The codes "fw", "md",
		// "df" and "gk" map to their string resources, and any other non-empty code keeps whatever
		// text the row already had.
		if (list_user.get(position).getPosition().equals("")) {
			viewHolder.item_txt_position.setVisibility(View.GONE);
			viewHolder.item_img_vline.setVisibility(View.GONE);
		} else {
			if (list_user.get(position).getPosition().equals("fw")) {
				viewHolder.item_txt_position
						.setText(context.getString(R.string.fw));
			} else if (list_user.get(position).getPosition().equals("md")) {
				viewHolder.item_txt_position
						.setText(context.getString(R.string.md));
			} else if (list_user.get(position).getPosition().equals("df")) {
				viewHolder.item_txt_position
						.setText(context.getString(R.string.df));
			} else if (list_user.get(position).getPosition().equals("gk")) {
				viewHolder.item_txt_position
						.setText(context.getString(R.string.gk));
			}

			viewHolder.item_img_vline.setVisibility(View.VISIBLE);
			viewHolder.item_txt_position.setVisibility(View.VISIBLE);
		}

		// "other" always hides the button. "self" shows it only when flag is 0 and hides it when
		// flag is 1. Other values leave the button as the recycled row last had it.
		if (list_user.get(position).getFlag_user().equals("other")) {
			viewHolder.item_btn_follow.setClickable(false);
			viewHolder.item_btn_follow.setVisibility(View.GONE);
		} else if (list_user.get(position).getFlag_user().equals("self")) {

			if (list_user.get(position).getFlag() == 0) {
				viewHolder.item_btn_follow.setClickable(true);
				viewHolder.item_btn_follow.setVisibility(View.VISIBLE);
			} else if (list_user.get(position).getFlag() == 1) {
				viewHolder.item_btn_follow.setClickable(false);
				viewHolder.item_btn_follow.setVisibility(View.GONE);
			}
		}
		// The button's view id is replaced with the row position so the listener can recover which
		// user the row belongs to.
		viewHolder.item_btn_follow.setId(position);
		viewHolder.item_btn_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				// The clicked button's id is the position given at bind time, which indexes
				// list_user.
				pos = btn.getId();
				if (pos != -1) {
					// The button is found again in the Activity's view hierarchy by that id and
					// must be a Button.
					Button _btn = (Button) context.findViewById(pos);
					if (_btn != null) {
						// The label text must match exactly, including the two spaces in the
						// second label. The first label passes 1 to FollowThread, the second
						// passes 0, and any other text starts nothing.
						if (_btn.getText().equals("取消关注")) {
							new FollowThread(_btn, context, list_user.get(pos)
									.getUser_id(), 1);
						} else if (_btn.getText().equals("关  注")) {
							new FollowThread(_btn, context, list_user.get(pos)
									.getUser_id(), 0);
						}
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so they are looked up only when the row is inflated.
	 */
	public class ViewHolder {
		public NetworkImageView item_img_face;
		public TextView item_txt_name;
		public TextView item_txt_city;
		public TextView item_txt_position;
		public TextView item_txt_integer;
		public ImageView item_img_vline;
		public Button item_btn_follow;

	}
}
