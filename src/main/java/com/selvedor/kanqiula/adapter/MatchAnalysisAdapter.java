/*
 * Shows a match's analysis posts as list rows, each with the author's avatar, nickname, content,
 * time and up/down vote counts. filterByCategory flattens the Request objects of one category into
 * string-keyed maps held in items, and getView reads those maps by key. Each row's up and down
 * layouts get click listeners that call vote, which runs a VoteTask. When the vote succeeds, the
 * task rewrites the same map and calls notifyDataSetChanged so the row redraws. Neither
 * filterByCategory nor setOrangeTone notifies the list, so the caller must refresh it after
 * either.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.dialog.XSHAlertDialog;
import com.selvedor.kanqiula.response.AddVoteResponse;
import com.selvedor.kanqiula.response.MatchAnalysisResponse.Request;
import com.selvedor.kanqiula.task.AddVoteTask;
import com.selvedor.kanqiula.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchAnalysisAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	private ImageLoader imageLoader;

	/**
	 * Read on every bind: true colours the content text with tv_org, false with tv_blue. It only
	 * affects rows drawn after it changes.
	 */
	private boolean orangeTone = true;

	XSHAlertDialog alertDialog = null;

	/**
	 * One colour placeholder is shown while loading, on failure and for an empty URI. Loaded
	 * avatars are drawn with corner radius 360 and cached both in memory and on disk.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(360))
			.showImageOnFail(R.color.color_F4F4F4).showImageForEmptyUri(R.color.color_F4F4F4)
			.showImageOnFail(R.color.color_F4F4F4).showImageOnLoading(R.color.color_F4F4F4)
			.showStubImage(R.color.color_F4F4F4).bitmapConfig(Bitmap.Config.RGB_565) // 设置为RGB565比起默认的ARGB_8888要节省大量的内存
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisk(true).build();

	public MatchAnalysisAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Package-private so the click listeners and VoteTask can read and rewrite entries by
	 * position. It stays null until filterByCategory first runs, and getCount reports 0 until
	 * then.
	 */
	List<Map<String, Object>> items;

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * Rows are read straight from items by position, so getItem gives null and getItemId gives 0
	 * for every position.
	 */
	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AnalysisViewHolder holder;
		// A freshly inflated row gets its holder stored in the tag, and a recycled row reuses that
		// holder, so findViewById runs once per row view.
		if (convertView == null) {
			holder = new AnalysisViewHolder(this);
			convertView = inflater.inflate(R.layout.match_detail_analysis_item, null);
			holder.pointUpNum = (TextView) convertView.findViewById(R.id.point_up_num);
			holder.pointUpImg = (ImageView) convertView.findViewById(R.id.point_up_num_img);
			holder.pointUpLayout = (LinearLayout) convertView.findViewById(R.id.point_up_num_layout);
			holder.pointDownNum = (TextView) convertView.findViewById(R.id.point_down_num);
			holder.pointDownImg = (ImageView) convertView.findViewById(R.id.point_down_num_img);
			holder.pointDownLayout = (LinearLayout) convertView.findViewById(R.id.point_down_num_layout);
			holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
			convertView.setTag(holder);
		} else {
			holder = (AnalysisViewHolder) convertView.getTag();
		}
		// Map values are cast to String, so the count, name, content and time entries must hold
		// strings or this throws ClassCastException.
		holder.pointUpNum.setText((String) items.get(position).get("point_up_num"));
		holder.pointDownNum.setText((String) items.get(position).get("point_down_num"));

		holder.nickName.setText((String) items.get(position).get("nick_name"));
		holder.content.setText((String) items.get(position).get("content"));
		holder.createTime.setText((String) items.get(position).get("create_time"));
		// Takes the loader singleton on each bind, and the image request goes through the shared
		// options above.
		imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage((String) items.get(position).get("avatar"),
				holder.avatar, displayOptions);
		
		// The colour is set on every bind because a recycled row keeps the colour of its previous
		// item.
		if (orangeTone) {
			holder.content.setTextColor(context.getResources().getColor(
					R.color.tv_org));
		}else{
			holder.content.setTextColor(context.getResources().getColor(
					R.color.tv_blue));
		}

		// "1" means the current user already voted this way: the layout is disabled so it can't be
		// pressed again, and the filled icon is shown. Any other value, including null, re-enables
		// the layout, which matters for recycled rows.
		if ("1".equals(items.get(position).get("has_pointed_up"))) {

			holder.pointUpLayout.setEnabled(false);
			holder.pointUpImg.setBackgroundResource(R.drawable.up);
		}

		else {
			holder.pointUpLayout.setEnabled(true);
			holder.pointUpImg.setBackgroundResource(R.drawable.unup);
		}

		if ("1".equals(items.get(position).get("has_pointed_down"))) {

			holder.pointDownLayout.setEnabled(false);
			holder.pointDownImg.setBackgroundResource(R.drawable.down);
		}

		else {
			holder.pointDownLayout.setEnabled(true);
			holder.pointDownImg.setBackgroundResource(R.drawable.undown);
		}
	
		// New listeners are made on every bind because a recycled row may now show another
		// position. They capture the position, not the map, so a click acts on whatever entry is
		// at that position when it happens.
		holder.pointUpLayout.setOnClickListener(new PointUpClickListener(this,position, holder.pointUpLayout, holder.pointUpNum,holder.pointUpImg));
		holder.pointDownLayout.setOnClickListener(new PointDownClickListener(this,position, holder.pointDownLayout, holder.pointDownNum, holder.pointDownImg));
		return convertView;
	}

	/**
	 * Starts an asynchronous vote for one entry. The result comes back later in
	 * VoteTask.onSuccess, which updates items[position].
	 */
	final void vote(boolean isUpVote, String id,int position,int category) {

		VoteTask task = new VoteTask(this,context, isUpVote, id,position,category);

		task.execute();

	}

	/**
	 * items must exist before clearItems runs, because clearItems calls clear without a null
	 * check.
	 */
	private void ensureItems() {
		if (items == null)
			items = new ArrayList<Map<String, Object>>();
	}

	private void clearItems() {
		items.clear();
	}

	// Keeps only the entries of the given category.
	public void filterByCategory(List<Request> matchesAnalysisData, int category) {

		// Old rows are dropped before the rebuild, so an empty input or a category with no entries
		// leaves the adapter empty.
		ensureItems();
		
		clearItems();
		for(int j=0;j<matchesAnalysisData.size();j++){
			
			// Keeps the input order among matching entries. For example, entries with categories
			// 1, 2, 1 and a category argument of 1 give two rows: the first and the third entry.
			if (category == matchesAnalysisData.get(j).category ) {
				Map<String, Object> item = new HashMap<String, Object>();
				
				item.put("id", matchesAnalysisData.get(j).id);
				item.put("point_up_num", matchesAnalysisData.get(j).agree_num);
				item.put("point_down_num",
						matchesAnalysisData.get(j).disagree_num);
				item.put("uid", matchesAnalysisData.get(j).user.id);
				item.put("nick_name",
						matchesAnalysisData.get(j).user.nickname);
				item.put("avatar", matchesAnalysisData.get(j).user.avatar);
				item.put("content",
						matchesAnalysisData.get(j).content);
				item.put("category",
						matchesAnalysisData.get(j).category);
				
				// The time is formatted once here, so getView only displays the stored string.
				item.put("create_time", DateUtils.formatTime(matchesAnalysisData.get(j).create_time));
				
				// The agreed and disagreed values are stored as given, and getView and VoteTask
				// only treat the exact string "1" as voted.
				item.put("has_pointed_up",
						matchesAnalysisData.get(j).agreed);
				item.put("has_pointed_down",
						matchesAnalysisData.get(j).disagreed);
				
				items.add(item);
			}
		}
	}

	public void setOrangeTone(boolean isOrangeTone) {
		orangeTone = isOrangeTone;
	}

	static class AnalysisViewHolder {
		TextView pointUpNum, pointDownNum, nickName, content, createTime;
		ImageView pointUpImg, pointDownImg, avatar;
		LinearLayout pointUpLayout, pointDownLayout;

		AnalysisViewHolder(MatchAnalysisAdapter adapter) {
		}
	}

	/** 顶：投赞成票 */
	static class PointUpClickListener implements View.OnClickListener {
		/**
		 * Holds the adapter and row position; only these two are needed at click time.
		 */
		final MatchAnalysisAdapter adapter;
		final int position;

		PointUpClickListener(MatchAnalysisAdapter adapter, int position, LinearLayout layout, TextView num, ImageView img) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// "category" is cast to Integer, so a missing or non-Integer value throws on click.
			Map<String, Object> item = adapter.items.get(position);
			adapter.vote(true, (String) item.get("id"), position, (Integer) item.get("category"));
		}
	}

	/** 踩：投反对票 */
	static class PointDownClickListener implements View.OnClickListener {
		final MatchAnalysisAdapter adapter;
		final int position;

		PointDownClickListener(MatchAnalysisAdapter adapter, int position, LinearLayout layout, TextView num, ImageView img) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Map<String, Object> item = adapter.items.get(position);
			adapter.vote(false, (String) item.get("id"), position, (Integer) item.get("category"));
		}
	}

	/** 对一条分析投票（type 2），成功后更新该行的票数和状态 */
	static class VoteTask extends AddVoteTask {
		final MatchAnalysisAdapter adapter;
		final boolean isUpVote;
		final int position;

		VoteTask(MatchAnalysisAdapter adapter, Context context, boolean isUpVote, String id, int position, int category) {
			// Passes the entry id, type 2, and a vote value of 1 for up or 2 for down to
			// AddVoteTask.
			super(context, true, id, 2, isUpVote ? 1 : 2);
			this.adapter = adapter;
			this.isUpVote = isUpVote;
			this.position = position;
		}

		@Override
		protected void onSuccess(AddVoteResponse result) {
			// Skips the update when there is no usable response, or when items shrank below this
			// position while the request was running (for example after a new filterByCategory).
			if (result == null || result.data == null || position >= adapter.getCount()) {
				return;
			}
			Map<String, Object> item = adapter.items.get(position);
			if (isUpVote) {
				// Switching from a down vote to an up vote lowers the stored down count by one
				// locally: "5" becomes "4". The up count is then taken from the server's num.
				// Integer.parseInt throws if the stored count is not a plain integer.
				if ("1".equals(item.get("has_pointed_down"))) {
					item.put("point_down_num", String.valueOf(Integer.parseInt((String) item.get("point_down_num")) - 1));
				}
				item.put("point_up_num", result.data.num);
				item.put("has_pointed_up", "1");
				item.put("has_pointed_down", "0");
			} else {
				// Mirror case: a previous up vote is taken back locally, the down count comes from
				// the server, and the two flags stay mutually exclusive.
				if ("1".equals(item.get("has_pointed_up"))) {
					item.put("point_up_num", String.valueOf(Integer.parseInt((String) item.get("point_up_num")) - 1));
				}
				item.put("point_down_num", result.data.num);
				item.put("has_pointed_down", "1");
				item.put("has_pointed_up", "0");
			}
			// Redraws the list so getView re-reads the changed counts and flags and disables the
			// layout just voted on.
			adapter.notifyDataSetChanged();
		}
	}

}
