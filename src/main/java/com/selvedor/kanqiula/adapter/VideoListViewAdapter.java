/*
 * Binds a list of Video records to rows built from the news-item layout, showing a title, a
 * publish-date line, a comment count and a screenshot thumbnail. getView keeps a ViewHolder in
 * each row's tag. On reuse, it puts the default news image back as the thumbnail background before
 * binding. Thumbnails load through a Volley ImageLoader over a request queue and BitmapCache made
 * in the constructor. A null or empty URL leaves only the default background.
 */
package com.selvedor.kanqiula.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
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
import com.selvedor.kanqiula.bean.Video;
import com.selvedor.kanqiula.utils.BitmapCache;
import com.selvedor.kanqiula.utils.Constants;

import java.text.ParseException;
import java.util.List;

/**
 * 
 * 视频列表
 *
 */
@SuppressLint("NewApi")
@TargetApi(16)
public class VideoListViewAdapter extends BaseAdapter {
	
	/**
	 * Public fields set once in the constructor; the list is held by reference, so its owner's
	 * edits appear after notifyDataSetChanged.
	 */
	public Context context = null;
	public List<Video> listVideo = null;
	public LayoutInflater inflater = null;
	
	/**-----------------------通过volley加载网络图片-----------------------**/
	private RequestQueue queue;
	private ImageLoader imageLoader;
	
	/**
	 * Caches a row's child views so lookups happen only at inflation.
	 */
	public class ViewHolder{
		public NetworkImageView img_face = null;
		public TextView txt_title = null;
		public TextView txt_time = null;
		public TextView txt_comment_count = null;
	}
	
	public VideoListViewAdapter(Context context, List<Video> listVideo){
		this.context = context;
		this.listVideo = listVideo;
		inflater = LayoutInflater.from(context);
		queue = HttpHelper.newRequestQueue(context);
        imageLoader = new ImageLoader(queue, new BitmapCache());
	}

	@Override
	public int getCount() {
		return listVideo.size();
	}

	@Override
	public Object getItem(int position) {
		return listVideo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoler = null;
		if(convertView == null){
			viewHoler = new ViewHolder();
			// The news item layout is reused here, and its abstract text view serves as the
			// publish-time field.
			convertView = inflater.inflate(R.layout.pull_to_refresh_listview_news_item, null);
			
			viewHoler.img_face = (NetworkImageView)convertView.findViewById(R.id.news_listview_item_face);
			viewHoler.txt_title = (TextView)convertView.findViewById(R.id.news_listview_item_title);
			viewHoler.txt_time = (TextView)convertView.findViewById(R.id.news_listview_item_abstract);
			viewHoler.txt_comment_count = (TextView)convertView.findViewById(R.id.news_listview_item_comment_count);
			
			/**-----------------------把数据放入标记物convertView中-----------------------**/
			convertView.setTag(viewHoler);
		}
		else{
			//标记物convertView非空时，把里面的数据取出来重新绑定
			viewHoler = (ViewHolder) convertView.getTag();
			// A reused row gets the default news image back as its background. setBackground needs
			// API 16, and older versions use setBackgroundDrawable.
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            	viewHoler.img_face.setBackground(context.getResources().getDrawable(R.drawable.defaultnews));
            }
            else{
            	viewHoler.img_face.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.defaultnews));
            }
		}
		
		/**----------------布局中标题的处理----------------**/
		viewHoler.txt_title.setText(listVideo.get(position).getTitle());
		
		/**----------------布局中发布(publish)时间的处理----------------**/
		try {
			//设置textview中添加时间字段
			viewHoler.txt_time.setText(context.getResources().getString(R.string.date_publish) + Constants.Util_LocalTimeToGMT(listVideo.get(position).getDate_publish()).substring(0, 16));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		/**----------------布局中评论数的处理----------------**/
		viewHoler.txt_comment_count.setText(listVideo.get(position).getCommentcount());
		
		/**----------------布局中视频截图的处理----------------**/
		String imgUrl = listVideo.get(position).getImage_small();
		if(imgUrl == null || imgUrl.equals("")){
			// Clearing the URL keeps the reused row from showing the previous video's thumbnail,
			// and the default image is then set as the background.
			viewHoler.img_face.setImageUrl(null, imageLoader);
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            	viewHoler.img_face.setBackground(context.getResources().getDrawable(R.drawable.defaultnews));
            }
            else{
            	viewHoler.img_face.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.defaultnews));
            }
		}
		else{
			//截图不为空，使用volley加载
			viewHoler.img_face.setDefaultImageResId(R.drawable.defaultnews);
			// The default news image shows while the screenshot loads and again if the request
			// fails.
			viewHoler.img_face.setErrorImageResId(R.drawable.defaultnews);
			viewHoler.img_face.setImageUrl(imgUrl, imageLoader);
		}
		
		return convertView;
	}

}
