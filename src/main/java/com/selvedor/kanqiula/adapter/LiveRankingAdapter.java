/*
 * Shows a leaderboard of senders with their place, nickname, gold amount and avatar. setRankings
 * keeps a reference to the given list rather than copying it, and getView reads entries from it by
 * position. The first three places get badge drawables instead of a number. Avatars load through
 * the shared ImageLoader with transparent placeholders and a rounded displayer. Nothing in this
 * adapter refreshes the list, so the caller has to call notifyDataSetChanged after setRankings.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.LiveRankingResponse.LiveRanking;
import com.selvedor.kanqiula.utils.KeyboardUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LiveRankingAdapter extends BaseAdapter {

	/**
	 * The list passed to setRankings, held by reference; null until then, which getCount reports
	 * as 0 rows.
	 */
	private List<LiveRanking> rankings;
	private Context context;
	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	private DisplayImageOptions displayOptions;

	public LiveRankingAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = ImageLoader.getInstance();
		// Transparent images stand in while loading, on failure and for an empty URI, and
		// RoundedBitmapDisplayer with a 360-pixel corner radius rounds the avatar corners.
		this.displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnFail(R.color.transparent).showImageForEmptyUri(R.color.transparent)
				.showImageOnFail(R.color.transparent).showImageOnLoading(R.color.transparent)
				.showStubImage(R.color.transparent)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(360))
				.build();
	}

	public void setRankings(List<LiveRanking> rankings) {
		this.rankings = rankings;
	}

	@Override
	public int getCount() {
		return null != rankings ? rankings.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the LiveRanking itself, and getItemId uses the position as the id.
		return null != rankings ? rankings.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return null != rankings ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no list set, getCount is 0, so this early return is reached only if getView is
		// called directly.
		if (null == rankings) {
			return null;
		}

		LiveRankingViewHolder holder;
		if (convertView == null) {
			holder = new LiveRankingViewHolder(this);
			convertView = inflater.inflate(R.layout.live_ranking_item, null);
			holder.ranking = (TextView) convertView.findViewById(R.id.ranking);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.gold = (TextView) convertView.findViewById(R.id.gold);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);

			convertView.setTag(holder);
		} else {
			holder = (LiveRankingViewHolder) convertView.getTag();
		}

		LiveRanking lr = rankings.get(position);

		// the first three places show a badge instead of a number
		if (position == 0) {
			// Text is cleared so that a recycled row that showed a number does not draw it over
			// the badge.
			holder.ranking.setText("");
			holder.ranking.setBackgroundResource(R.drawable.live_ranking_1);
		} else if (position == 1) {
			holder.ranking.setText("");
			holder.ranking.setBackgroundResource(R.drawable.live_ranking_2);
		} else if (position == 2) {
			holder.ranking.setText("");
			holder.ranking.setBackgroundResource(R.drawable.live_ranking_3);
		} else {
			// From the fourth place on, the number is position + 1, so position 3 shows "4";
			// resource 0 removes the background so a recycled badge row loses its badge.
			holder.ranking.setText(position + 1 + "");
			holder.ranking.setBackgroundResource(0);
			holder.ranking.setTextColor(context.getResources().getColor(
					R.color.color_bottom_gary));
		}
		
		// lr.sender is read without a null check here and again for the avatar below.
		holder.name.setText(lr.sender.nickname);
		
		// Gold text is written only when the value is non-null and non-empty, and cleared otherwise.
		if (null != lr.gold && !"".equals(lr.gold)) {
			String gold = context.getString(R.string.live_gold, lr.gold);
			// Passes the formatted live_gold string, the colour color_ff9933 and the range from 2
			// to the string's length to KeyboardUtils.setSpanColor for holder.gold.
			KeyboardUtils.setSpanColor(
					holder.gold,
					context.getResources().getColor(
							R.color.color_ff9933), gold, 2,
					gold.length(), 0);
		} else {
			// Clearing the text matters because a recycled row may still show the previous
			// sender's gold.
			holder.gold.setText("");
		}

		// The loading placeholder is transparent, so a recycled row shows no image until the new
		// avatar arrives.
		imageLoader.displayImage(lr.sender.avatar, holder.avatar, displayOptions);

		return convertView;
	}
}

/**
 * Holds one row's views so getView can reuse them on recycled rows; the adapter reference is set
 * once.
 */
class LiveRankingViewHolder {

	final LiveRankingAdapter adapter;
	TextView ranking;
	TextView name;
	TextView gold;
	ImageView avatar;

	LiveRankingViewHolder(LiveRankingAdapter adapter) {
		this.adapter = adapter;
	}
}
