/*
 * Binds a list of News items into rows that show a thumbnail, title, abstract and comment count.
 * The constructor creates one Volley request queue and one ImageLoader backed by BitmapCache, and
 * every row's NetworkImageView loads through that shared loader. getView inflates a row only when
 * no recycled view is offered and keeps its child views in a ViewHolder set as the row's tag.
 * Recycled rows get the default background back before new data is bound. The list is kept by
 * reference rather than copied, so changes made to it appear once the adapter is told to redraw.
 */
package com.selvedor.kanqiula.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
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
import com.selvedor.kanqiula.bean.News;
import com.selvedor.kanqiula.utils.BitmapCache;

import java.util.List;

/**
 * 
 * 新闻列表：缩略图、标题、摘要、评论数
 *
 */
@SuppressLint("NewApi")
@TargetApi(16)
public class NewsListViewAdapter extends BaseAdapter {

	private Context context = null;
	private List<News> listNews = null;
	private LayoutInflater inflater = null;

	/**-----------------------通过volley加载网络图片-----------------------**/
	private RequestQueue queue;
	/**
	 * Shared by all rows, so a thumbnail that was already fetched is served from the BitmapCache
	 * instead of through a new request.
	 */
	private ImageLoader imageLoader;

	/**
	 * Holds the four child views found once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	public class ViewHolder {
		public NetworkImageView img_face = null;
		public TextView txt_title = null;
		public TextView txt_abstract = null;
		public TextView txt_comment_count = null;
	}

	public NewsListViewAdapter(Context context, List<News> listNews) {
		this.context = context;
		this.listNews = listNews;
		inflater = LayoutInflater.from(context);
		queue = HttpHelper.newRequestQueue(context);
		imageLoader = new ImageLoader(queue, new BitmapCache());
	}

	@Override
	public int getCount() {
		return listNews.size();
	}

	@Override
	public Object getItem(int position) {
		return listNews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.pull_to_refresh_listview_news_item, null);

			viewHolder.img_face = (NetworkImageView) convertView.findViewById(R.id.news_listview_item_face);
			viewHolder.txt_title = (TextView) convertView.findViewById(R.id.news_listview_item_title);
			viewHolder.txt_abstract = (TextView) convertView.findViewById(R.id.news_listview_item_abstract);
			viewHolder.txt_comment_count = (TextView) convertView.findViewById(R.id.news_listview_item_comment_count);

			/**-----------------------把数据放入标记物convertView中-----------------------**/
			convertView.setTag(viewHolder);
		} else {
			// 复用的行先恢复默认图，再绑定新的缩略图
			viewHolder = (ViewHolder) convertView.getTag();
			// setBackground exists only from API 16 (JELLY_BEAN); older devices fall back to
			// setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				viewHolder.img_face.setBackground(context.getResources().getDrawable(R.drawable.defaultnews));
			} else {
				viewHolder.img_face.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.defaultnews));
			}
		}

		News news = listNews.get(position);

		/**----------------标题、摘要、评论数----------------**/
		viewHolder.txt_title.setText(news.getTitle());
		viewHolder.txt_abstract.setText(news.getAbstractS());
		viewHolder.txt_comment_count.setText(news.getCommentcount());

		/**----------------新闻缩略图----------------**/
		String imgUrl = news.getSmall_image();
		// 地址为空或为 "null" 时只显示默认图，不发请求
		if (imgUrl == null || imgUrl.equals("") || imgUrl.equals("null")) {
			// A null URL makes the NetworkImageView drop the image or pending request left by the
			// row's previous item, so a recycled row does not keep another story's thumbnail.
			viewHolder.img_face.setImageUrl(null, imageLoader);
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				viewHolder.img_face.setBackground(context.getResources().getDrawable(R.drawable.defaultnews));
			} else {
				viewHolder.img_face.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.defaultnews));
			}
		} else {
			// The placeholder is shown while the request runs, and it also replaces the image if
			// loading fails.
			viewHolder.img_face.setDefaultImageResId(R.drawable.defaultnews);
			viewHolder.img_face.setErrorImageResId(R.drawable.defaultnews);
			viewHolder.img_face.setImageUrl(imgUrl, imageLoader);
		}

		return convertView;
	}

}
