/*
 * Binds a list of Post records to forum-style rows showing an optional tag, a bold title, the
 * author name, a friendly creation time, comment and view counts, and a picture marker. getView
 * reuses a ViewHolder stored as the row tag. Because rows are recycled, every field is set on each
 * call, not just those a post has. A post whose tags render exactly as "[置顶]" gets the blue_light
 * background, and every other post gets white. No images are loaded here; the image view is only
 * shown or hidden.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.Post;
import com.selvedor.kanqiula.utils.Constants;

import java.util.List;

/**
 * 
 * 帖子列表适配器
 *
 */
public class WaterfrontListViewAdapter extends BaseAdapter{
	
	private LayoutInflater inflater = null;
	private Context context = null;
	private List<Post> list_post = null;
	/**
	 * Scratch reference to a TextView's paint; it only carries the last paint set between calls.
	 */
	private TextPaint tp = null;
	
	/**
	 * Caches a row's child views so findViewById runs only when the row is inflated.
	 */
	public class ViewHolder{
		public LinearLayout item_layout = null;
		public TextView item_txt_tag = null;
		public TextView item_txt_title = null;
		public TextView item_txt_userName = null;
		public TextView item_txt_date = null;
		public TextView item_txt_count = null;
		public ImageView item_img = null;
	}
	
	public WaterfrontListViewAdapter(Context context, List<Post> list_post){
		this.context = context;
		this.list_post = list_post;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list_post.size();
	}

	@Override
	public Object getItem(int position) {
		return list_post.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_community_waterfront_listview_item, null);
            viewHolder.item_layout = (LinearLayout)convertView.findViewById(R.id.waterfront_listview_item_layout);
            viewHolder.item_txt_tag = (TextView)convertView.findViewById(R.id.waterfront_listview_item_txt_tag);
            viewHolder.item_txt_title = (TextView)convertView.findViewById(R.id.waterfront_listview_item_txt_title);
            viewHolder.item_txt_userName = (TextView)convertView.findViewById(R.id.waterfront_listview_item_txt_username);
            viewHolder.item_txt_date = (TextView)convertView.findViewById(R.id.waterfront_listview_item_txt_date);
            viewHolder.item_txt_count = (TextView)convertView.findViewById(R.id.waterfront_listview_item_txt_count);
            viewHolder.item_img = (ImageView)convertView.findViewById(R.id.waterfront_listview_item_img);
            convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// 置顶帖子使用不同的背景色
		if(list_post.get(position).getTags_object() == null || !list_post.get(position).getTags_object().toString().equals("[置顶]")){
			viewHolder.item_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		else if(list_post.get(position).getTags_object().toString().equals("[置顶]")){
			viewHolder.item_layout.setBackgroundColor(context.getResources().getColor(R.color.blue_light));
		}
		
		// Fake bold is applied to both the tag and the title paint on every bind, drawing bold
		// without a bold typeface.
		tp = viewHolder.item_txt_tag.getPaint();
		tp.setFakeBoldText(true);
		tp = viewHolder.item_txt_title.getPaint();
		tp.setFakeBoldText(true);
		// When tags are null, the tag is hidden and the title is shown with no indent, so a
		// recycled row does not keep the previous post's values.
		if(list_post.get(position).getTags_object() != null){
			String tags = list_post.get(position).getTags_object().toString();
			// A tags string of "[]" is treated as no tags. When a tag is shown, the title gets
			// eleven leading spaces before its text.
			if(tags != null && !tags.equals("[]")){
				viewHolder.item_txt_tag.setVisibility(View.VISIBLE);
				viewHolder.item_txt_tag.setText(tags);
				viewHolder.item_txt_title.setText("           " + list_post.get(position).getTitle());
			}
			else{
				viewHolder.item_txt_tag.setText("");
				viewHolder.item_txt_tag.setVisibility(View.GONE);
				viewHolder.item_txt_title.setText(list_post.get(position).getTitle());
			}
		}
		else{
			viewHolder.item_txt_tag.setText("");
			viewHolder.item_txt_tag.setVisibility(View.GONE);
			viewHolder.item_txt_title.setText(list_post.get(position).getTitle());
		}
		viewHolder.item_txt_userName.setText(list_post.get(position).getUserName());
		// A null creation time gives an empty date; otherwise Constants.getFriendly_time_post
		// formats it.
		if(list_post.get(position).getCreatedAt() != null)
			viewHolder.item_txt_date.setText(Constants.getFriendly_time_post(list_post.get(position).getCreatedAt()));
		else
			viewHolder.item_txt_date.setText("");
		// Only visibility depends on the picture: a non-null pic shows the image view and a null
		// one hides it, and the image's contents are never set by this adapter.
		if(list_post.get(position).getPic() == null){
			viewHolder.item_img.setVisibility(View.GONE);
		}
		else{
			viewHolder.item_img.setVisibility(View.VISIBLE);
		}
		// Shows the comment count and view count separated by a slash; for example, 3 comments and
		// 120 views give "3/120".
		viewHolder.item_txt_count.setText(list_post.get(position).getCommentCount() + "/" + list_post.get(position).getViews());
		
		return convertView;
	}

}
