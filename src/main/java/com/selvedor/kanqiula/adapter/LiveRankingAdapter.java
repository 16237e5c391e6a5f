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
import com.selvedor.kanqiula.response.LiveRankingResponse$LiveRanking;
import com.selvedor.kanqiula.utils.KeyboardUtils;
import com.nostra13.universalimageloader.core.d_2;
import com.nostra13.universalimageloader.core.e_2;
import com.nostra13.universalimageloader.core.f;

import java.util.List;

/**
 * Adapter for the live ranking list: position badge, nickname, gold amount and avatar for each
 * sender.
 */
public class LiveRankingAdapter extends BaseAdapter {

	private List<LiveRankingResponse$LiveRanking> rankings;
	private Context context;
	private LayoutInflater inflater;

	private f imageLoader;

	private d_2 displayOptions;

	public LiveRankingAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = f.a();
		this.displayOptions = new e_2()
				.c(null).a(true).b(true)
				.d(R.color.transparent).c(R.color.transparent)
				.d(R.color.transparent).b(R.color.transparent)
				.a(R.color.transparent)
				.a(Bitmap.Config.RGB_565)
				.a(com.nostra13.universalimageloader.core.a.e.IN_SAMPLE_INT)
				.a(new com.nostra13.universalimageloader.core.c.b(360))
				.a();
	}

	/**
	 * Keeps the given list itself rather than a copy; later changes to it show up after
	 * notifyDataSetChanged.
	 */
	public void setRankings(List<LiveRankingResponse$LiveRanking> rankings) {
		this.rankings = rankings;
	}

	@Override
	public int getCount() {
		return null != rankings ? rankings.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != rankings ? rankings.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids do not stay the same when the order changes.
		return null != rankings ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getCount is 0 while rankings is null, so getView is not normally called in that state.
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

		LiveRankingResponse$LiveRanking lr = rankings.get(position);

		// the first three places show a badge instead of a number
		if (position == 0) {
			holder.ranking.setText("");
			holder.ranking.setBackgroundResource(R.drawable.live_ranking_1);
		} else if (position == 1) {
			holder.ranking.setText("");
			holder.ranking.setBackgroundResource(R.drawable.live_ranking_2);
		} else if (position == 2) {
			holder.ranking.setText("");
			holder.ranking.setBackgroundResource(R.drawable.live_ranking_3);
		} else {
			holder.ranking.setText(position + 1 + "");
			// Clears any badge left on a recycled view that last showed one of the top three.
			holder.ranking.setBackgroundResource(0);
			holder.ranking.setTextColor(context.getResources().getColor(
					R.color.color_bottom_gary));
		}
		
		// sender must not be null; both its nickname and its avatar are read here.
		holder.name.setText(lr.sender.nickname);
		
		// Gold text is written only when the value is non-null and non-empty.
		if (null != lr.gold && !"".equals(lr.gold)) {
			// The raw value is formatted into the live_gold string, then passed to setSpanColor
			// with start 2 and the string length as end.
			String gold = context.getString(R.string.live_gold, lr.gold);
			KeyboardUtils.setSpanColor(
					holder.gold,
					context.getResources().getColor(
							R.color.color_ff9933), gold, 2,
					gold.length(), 0);
		}

		imageLoader.a(lr.sender.avatar, holder.avatar, displayOptions);

		return convertView;
	}
}
