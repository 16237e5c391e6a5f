/*
 * Binds a list of Notice records to ListView rows and opens a profile screen when a row's avatar
 * is tapped; each row shows an avatar, a name, notice-type text, a friendly time and, for some
 * types, quoted content. getView reuses a ViewHolder stored as the row tag. It resets a recycled
 * row's avatar background, highlight and content, then fills the fields by the notice's type code.
 * Avatars load through a Volley ImageLoader with a BitmapCache over one request queue made in the
 * constructor. The viewHolder field is shared with the inner ButtonUserFace listener, which reads
 * the list and the "kanqiula" preferences when clicked.
 */
package com.selvedor.kanqiula.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.Notice;
import com.selvedor.kanqiula.ui.OtherUserActivity;
import com.selvedor.kanqiula.ui.UserInfoActivity;
import com.selvedor.kanqiula.utils.BitmapCache;
import com.selvedor.kanqiula.utils.Constants;

import java.text.ParseException;
import java.util.List;

/**
 * 
 * 用户通知
 *
 */
@SuppressLint("NewApi")
public class UserNoticeListViewAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, not copied; getCount and getView read it on every call, so the owner's
	 * changes appear once it calls notifyDataSetChanged.
	 */
	private List<Notice> list_notice;
	private LayoutInflater layoutInflater;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	/**
	 * Holds the holder from the latest getView call and is overwritten by each one; ButtonUserFace
	 * reads it at click time, not the holder of the clicked row.
	 */
	ViewHolder viewHolder = null;
	private Context context;
	private SharedPreferences sharedPreferences;
	/**
	 * Used to start the profile activities and apply the slide transition, while context serves
	 * inflation, resources and intents.
	 */
	private Activity activity;

	public UserNoticeListViewAdapter(List<Notice> list_notice,Context context,Activity activity){
		this.list_notice = list_notice;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		queue = HttpHelper.newRequestQueue(context);
        imageLoader = new ImageLoader(queue, new BitmapCache());
        this.activity = activity;
        // Private preferences file "kanqiula"; its "id" entry is compared with a notice user's id
        // in ButtonUserFace.
        sharedPreferences = context.getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
	}
	
	@Override
	public int getCount() {
		return list_notice.size();
	}

	@Override
	public Object getItem(int position) {
		return list_notice.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView=layoutInflater.inflate(R.layout.activity_usernotice_listview_item, null);
            viewHolder.item_face = (NetworkImageView)convertView.findViewById(R.id.usernotice_listview_item_face);
            viewHolder.item_name = (TextView)convertView.findViewById(R.id.usernotice_listview_item_name);
            viewHolder.item_typenamelast = (TextView)convertView.findViewById(R.id.usernotice_listview_item_typenamelast);
            viewHolder.item_time = (TextView)convertView.findViewById(R.id.usernotice_listview_item_time);
            viewHolder.item_content = (TextView)convertView.findViewById(R.id.usernotice_listview_item_content);
            viewHolder.item_layout = (RelativeLayout)convertView.findViewById(R.id.usernotice_listview_item_layout_main);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row still shows the previous notice, so its avatar background, unread
            // highlight and content text are reset before this notice's values are applied.
            viewHolder = (ViewHolder) convertView.getTag();
            // setBackground exists only from API 16 (Jelly Bean); older versions fall back to the
            // deprecated setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            	viewHolder.item_face.setBackground(context.getResources().getDrawable(R.drawable.defaultavatar80));
            }
            else{
            	viewHolder.item_face.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.defaultavatar80));
            }
            viewHolder.item_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.item_content.setText("");
        }
		
		// Unread notices (unread == 1) get the white1 background; read ones keep the white set on
		// recycle, or the layout's own background when newly inflated.
		if(list_notice.get(position).getUnread() == 1){
			viewHolder.item_layout.setBackgroundColor(context.getResources().getColor(R.color.white1));
		}
		
		// Type 1 clears the name; 0 and 3 show the sender's nickname with no content. Type 2 adds
		// the event comment, 4 and 5 the publish comment, 6 the publish, 7 the news comment and 8
		// the video comment. For 0, 1 and 3 the content stays empty on a recycled row because it
		// was cleared above.
		int type = list_notice.get(position).getType();
		if(type == 0){
			viewHolder.item_name.setText(list_notice.get(position).getUser().getNickname());
		}
		else if(type == 1){
			viewHolder.item_name.setText("");
		}
		else if(type == 2){
			viewHolder.item_name.setText(list_notice.get(position).getUser().getNickname());
			viewHolder.item_content.setText(list_notice.get(position).getEventComment().getContent());
		}
		else if(type == 3){
			viewHolder.item_name.setText(list_notice.get(position).getUser().getNickname());
		}
		else if(type == 4){
			viewHolder.item_name.setText(list_notice.get(position).getUser().getNickname());
			viewHolder.item_content.setText(list_notice.get(position).getPublishComment().getContent());
		}
		else if(type == 5){
			viewHolder.item_name.setText(list_notice.get(position).getUser().getNickname());
			viewHolder.item_content.setText(list_notice.get(position).getPublishComment().getContent());
		}
		else if(type == 6){
			viewHolder.item_name.setText(list_notice.get(position).getUser().getNickname());
			viewHolder.item_content.setText(list_notice.get(position).getPublish().getContent());
		}
		else if(type == 7){
			viewHolder.item_name.setText(list_notice.get(position).getUser().getNickname());
			viewHolder.item_content.setText(list_notice.get(position).getNewsComment().getContent());
		}
		else if(type == 8){
			viewHolder.item_name.setText(list_notice.get(position).getUser().getNickname());
			viewHolder.item_content.setText(list_notice.get(position).getVideoComment().getContent());
		}
		
		/**----------------布局中用户头像的处理----------------**/
		String imgUrl = list_notice.get(position).getUser().getAvatar();
		// With no avatar URL, the default avatar becomes the background and setImageUrl(null, ...)
		// clears any image left from the recycled row's earlier request.
		if(imgUrl == null || imgUrl.equals("")){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				viewHolder.item_face.setBackground(context.getResources().getDrawable(R.drawable.defaultavatar80));
            }
            else{
            	viewHolder.item_face.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.defaultavatar80));
            }
			viewHolder.item_face.setImageUrl(null, imageLoader);
		}
		else{
			// With a URL, the default avatar shows while the image loads and replaces it if the
			// request fails.
			viewHolder.item_face.setDefaultImageResId(R.drawable.defaultavatar80);
			viewHolder.item_face.setErrorImageResId(R.drawable.defaultavatar80);
			viewHolder.item_face.setImageUrl(imgUrl, imageLoader);
		}
		
		/**----------------布局中发布(publish)时间的处理----------------**/
		try {
			// The created time goes through Constants.Util_LocalTimeToGMT and then
			// Constants.getFriendly_time; a ParseException from this chain is handled below.
			viewHolder.item_time.setText(Constants.getFriendly_time(Constants.Util_LocalTimeToGMT(list_notice.get(position).getCreated_time())));
		} catch (ParseException e) {
			// On a parse failure the time text is cleared, so a recycled row does not show the
			// earlier row's time.
			viewHolder.item_time.setText("");
			e.printStackTrace();
		}
		// type_name_last is set for every notice, including types not matched above.
		viewHolder.item_typenamelast.setText(list_notice.get(position).getType_name_last());
		
		// A new listener on each bind captures this row's position and replaces the one set when
		// the view showed another row.
		viewHolder.item_face.setOnClickListener(new ButtonUserFace(position));
		
		return convertView;
	}

	/**
	 * Caches a row's child views, so findViewById runs only when the row is first inflated.
	 */
	public class ViewHolder{
		public NetworkImageView item_face;
		public TextView item_name;
		public TextView item_typenamelast;
		public TextView item_time;
		public TextView item_content;
		public RelativeLayout item_layout;
	}
	
	/**
	 * Click handler for an avatar, fixed to the list position given at bind time.
	 */
	public class ButtonUserFace implements View.OnClickListener{
		
		int position = 0;
		
		public ButtonUserFace(int pos){
			position = pos;
		}

		@Override
		public void onClick(View view) {
			// Compares the clicked view's id with the shared holder's face view id; every row
			// inflates the same layout, so a click on any avatar passes.
			if(view.getId() == viewHolder.item_face.getId()){
				
				/**-----------------------判断是不是点击的当前用户自己的头像-----------------------**/
				if(list_notice.get(position).getUser().getUser_id() == sharedPreferences.getInt("id", 0)){
					Intent intent = new Intent();
					intent.setClass(context, UserInfoActivity.class);
					activity.startActivity(intent);
					// overridePendingTransition is called right after startActivity so the slide
					// animation applies to this transition.
					activity.overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
				}
				else{
					Intent intent = new Intent();
					intent.setClass(context, OtherUserActivity.class);
					intent.putExtra("user", list_notice.get(position).getUser());
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
				}
				
			}
		}
	}

}
