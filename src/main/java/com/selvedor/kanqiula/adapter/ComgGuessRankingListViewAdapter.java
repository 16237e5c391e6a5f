/*
 * Binds UserStanding entries to ranking rows, each showing the rank, an avatar loaded over the
 * network, the nickname, a rank-change label and the score. The constructor builds its own Volley
 * request queue and an ImageLoader backed by BitmapCache, and getView passes that loader to each
 * NetworkImageView. Rows are recycled through a ViewHolder kept in the view tag, so every field is
 * rewritten on each bind.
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
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.UserStanding;
import com.selvedor.kanqiula.utils.BitmapCache;
import com.selvedor.kanqiula.utils.Constants;

import java.util.List;

@SuppressLint("NewApi") 
public class ComgGuessRankingListViewAdapter extends BaseAdapter {

	private List<UserStanding> list_guessRank = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	private TextPaint tp = null;
	/**
	 * Queue and loader are created once per adapter and shared by all rows for avatar downloads.
	 */
	private RequestQueue queue;
	private ImageLoader imageLoader;

	public ComgGuessRankingListViewAdapter(List<UserStanding> stading,
			Context mContext) {
		// The list is kept by reference; callers that change it must notify the adapter
		// themselves.
		list_guessRank = stading;
		context = mContext;
		inflater = LayoutInflater.from(context);
		queue = HttpHelper.newRequestQueue(context);
		imageLoader = new ImageLoader(queue, new BitmapCache());
	}

	@Override
	public int getCount() {
		return list_guessRank.size();
	}

	@Override
	public Object getItem(int position) {
		return list_guessRank.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.fragment_community_guessranking_listview_item,
					null);
			viewHolder.item_txt_rank = (TextView) convertView
					.findViewById(R.id.ranking_listview_item_txt_rank);
			viewHolder.item_img_face = (NetworkImageView) convertView
					.findViewById(R.id.ranking_listview_item_img_face);
			viewHolder.item_txt_nickName = (TextView) convertView
					.findViewById(R.id.ranking_listview_item_txt_nickname);
			viewHolder.item_txt_rank_change = (TextView) convertView
					.findViewById(R.id.ranking_listview_item_txt_rank_change);
			viewHolder.item_txt_rank_value = (TextView) convertView
					.findViewById(R.id.ranking_listview_item_txt_rank_value);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both the rank and the score are drawn with fake bold on every bind.
		tp = viewHolder.item_txt_rank.getPaint();
		tp.setFakeBoldText(true);

		tp = viewHolder.item_txt_rank_value.getPaint();
		tp.setFakeBoldText(true);
		
		// The rank column width grows with the number of digits so large ranks fit. For example,
		// rank 7 (one digit) gets 30dp, rank 1234 gets 45dp and rank 123456 gets 60dp.
		String str_rank = String.valueOf(list_guessRank.get(position).getRank());
		if (str_rank.length() == 1 || str_rank.length() == 2 || str_rank.length() == 3) {
			viewHolder.item_txt_rank.setWidth(Constants.dip2px(context, 30));
		} else if (str_rank.length() == 4 || str_rank.length() == 5) {
			viewHolder.item_txt_rank.setWidth(Constants.dip2px(context, 45));
		} else if (str_rank.length() == 6 || str_rank.length() == 7) {
			viewHolder.item_txt_rank.setWidth(Constants.dip2px(context, 60));
		} else if (str_rank.length() == 7 || str_rank.length() == 8) {
			viewHolder.item_txt_rank.setWidth(Constants.dip2px(context, 75));
		} else if (str_rank.length() == 9 || str_rank.length() == 10) {
			viewHolder.item_txt_rank.setWidth(Constants.dip2px(context, 90));
		}
		
		// Concatenation with an empty string makes setText show the number rather than treat it as
		// a resource id.
		viewHolder.item_txt_rank.setText(""
				+ list_guessRank.get(position).getRank());
		
		// The value is split on a literal dot and only the whole-number part is shown, so "152.75"
		// becomes "152". A value with no dot is shown in full.
		String[] value_str = list_guessRank.get(position).getValue().split("\\.");
		viewHolder.item_txt_rank_value.setText(value_str[0]);
		

		// A previous rank of 0 marks a user new to the ranking and shows the new-rank label in
		// green.
		if (list_guessRank.get(position).getPrerank() == 0) {
			viewHolder.item_txt_rank_change.setTextColor(context.getResources()
					.getColor(R.color.green_3));
			viewHolder.item_txt_rank_change.setText(context.getString(R.string.new_rank));
		} else if (list_guessRank.get(position).getRank() < list_guessRank
				.get(position).getPrerank()) {
			viewHolder.item_txt_rank_change.setTextColor(context.getResources()
					.getColor(R.color.green_3));
			viewHolder.item_txt_rank_change.setText(context.getString(R.string.rise)
					+ ""
					+ (list_guessRank.get(position).getPrerank() - list_guessRank
							.get(position).getRank()) + context.getString(R.string.number));
		} else if (list_guessRank.get(position).getRank() == list_guessRank
				.get(position).getPrerank()) {
			viewHolder.item_txt_rank_change.setTextColor(context.getResources()
					.getColor(R.color.green_3));
			viewHolder.item_txt_rank_change.setText("-");
		} else if (list_guessRank.get(position).getRank() > list_guessRank
				.get(position).getPrerank()) {
			viewHolder.item_txt_rank_change.setTextColor(context.getResources()
					.getColor(R.color.red_2));
			viewHolder.item_txt_rank_change.setText(context.getString(R.string.down)
					+ ""
					+ (list_guessRank.get(position).getRank() - list_guessRank
							.get(position).getPrerank()) + context.getString(R.string.number));
		}

		viewHolder.item_txt_nickName.setText(list_guessRank.get(position)
				.getUser().getNickname());

		String imgUrl = list_guessRank.get(position).getUser().getAvatar();
		// With no avatar URL, the null URL stops the NetworkImageView from showing an image left
		// over from a recycled row, and the default avatar is set as the background.
		if (imgUrl == null || imgUrl.equals("")) {
			viewHolder.item_img_face.setImageUrl(null, imageLoader);
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				viewHolder.item_img_face.setBackground(context.getResources()
						.getDrawable(R.drawable.defaultavatar80));
			} else {
				viewHolder.item_img_face.setBackgroundDrawable(context
						.getResources().getDrawable(
								R.drawable.defaultavatar80));
			}

		} else {
			// Default and error images are set before the URL so the placeholder shows while
			// loading and if the request fails.
			viewHolder.item_img_face.setDefaultImageResId(R.drawable.defaultavatar80);
			viewHolder.item_img_face.setErrorImageResId(R.drawable.defaultavatar80);
			viewHolder.item_img_face.setImageUrl(imgUrl, imageLoader);
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView item_txt_rank = null;
		public NetworkImageView item_img_face = null;
		public TextView item_txt_nickName = null;
		public TextView item_txt_rank_change = null;
		public TextView item_txt_rank_value = null;
	}
}
