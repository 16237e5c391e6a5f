/*
 * Shows a paged news list. setData replaces or appends a page and records the style. getView shows
 * either the headline block or the normal row inside the same layout, depending on whether this is
 * position 0 with style 1. Images go through ImageLoader's shared instance with one set of display
 * options.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.NewsListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表：每行小图、标题、摘要（showSummary 为 false 时不显示）、来源、时间和评论数。
 * setData 的 style 为 1 时，第一行是大图头条（大图上只有标题）。
 */
public class NewsListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private boolean showSummary;
	private int style;
	private List<NewsListResponse.NewsResponse> newsList = new ArrayList<NewsListResponse.NewsResponse>();
	/**
	 * defaultnews is shown while loading, for an empty URI and on failure; loaded images are
	 * cached in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defaultnews)
			.showImageForEmptyUri(R.drawable.defaultnews).showImageOnFail(R.drawable.defaultnews).cacheInMemory(true)
			.cacheOnDisk(true).build();

	public NewsListAdapter(Context context, boolean showSummary) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.showSummary = showSummary;
	}

	/** refresh 为 true 时换成这一页，否则接在后面（下一页）。 */
	public void setData(List<NewsListResponse.NewsResponse> list, boolean refresh, int style) {
		if (refresh) {
			newsList.clear();
		}
		newsList.addAll(list);
		// The style applies to the whole list and each call replaces it, so appending a page with
		// a style other than 1 also removes the headline row.
		this.style = style;
	}

	/**
	 * Same as setData.
	 */
	public void setNewsList(List<NewsListResponse.NewsResponse> list, boolean refresh, int style) {
		setData(list, refresh, style);
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public NewsListResponse.NewsResponse getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_list_item, parent, false);
			holder = new NewsHolder();
			holder.headline = convertView.findViewById(R.id.news_headline);
			holder.headlineImage = (ImageView) convertView.findViewById(R.id.news_headline_img);
			holder.headlineTitle = (TextView) convertView.findViewById(R.id.news_headline_title);
			holder.row = convertView.findViewById(R.id.news_row);
			holder.image = (ImageView) convertView.findViewById(R.id.news_img);
			holder.title = (TextView) convertView.findViewById(R.id.news_title);
			holder.summary = (TextView) convertView.findViewById(R.id.news_summary);
			holder.source = (TextView) convertView.findViewById(R.id.news_source);
			holder.comment = (TextView) convertView.findViewById(R.id.news_comment);
			convertView.setTag(holder);
		} else {
			holder = (NewsHolder) convertView.getTag();
		}
		NewsListResponse.NewsResponse news = newsList.get(position);
		// The layout holds both forms and exactly one is made visible, so a recycled view switches
		// correctly between headline and row.
		boolean headline = style == 1 && position == 0;
		holder.headline.setVisibility(headline ? View.VISIBLE : View.GONE);
		holder.row.setVisibility(headline ? View.GONE : View.VISIBLE);
		if (headline) {
			holder.headlineTitle.setText(news.title);
			// The headline also loads pic_small.
			ImageLoader.getInstance().displayImage(news.pic_small, holder.headlineImage, options);
			// Returns early because the headline shows only the image and title.
			return convertView;
		}
		holder.title.setText(news.title);
		holder.summary.setText(news.summary);
		// The summary is hidden when showSummary is false or the summary is empty.
		holder.summary.setVisibility(showSummary && !TextUtils.isEmpty(news.summary) ? View.VISIBLE : View.GONE);
		// Example: source "S" and time "10:00" give "S  10:00"; an empty source leaves only the
		// time.
		holder.source.setText(TextUtils.isEmpty(news.source) ? news.publish_time : news.source + "  " + news.publish_time);
		// A null comment count shows as 0.
		holder.comment.setText(context.getString(R.string.news_comment_num, news.comment_num == null ? "0" : news.comment_num));
		ImageLoader.getInstance().displayImage(news.pic_small, holder.image, options);
		return convertView;
	}

	/**
	 * The fields are filled once per inflated view and found again through its tag.
	 */
	static class NewsHolder {
		View headline;
		ImageView headlineImage;
		TextView headlineTitle;
		View row;
		ImageView image;
		TextView title;
		TextView summary;
		TextView source;
		TextView comment;
	}
}
