/*
 * Shows the details of one chat room, picked by the "rid" intent extra. onCreate takes the room's
 * picture URL from the cached room list in AppDataStore, binds the views and starts RoomLoadTask.
 * When the task succeeds it stores the RoomUnionDetail in detail and calls fillViews, which fills
 * the texts, the join/leave button and up to six member avatars. Clicks go through
 * RoomUnionClickListener: back closes the screen, and the button calls toggleJoin only once detail
 * has arrived. Default avatar bitmaps made here are recycled in onDestroy.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.push.Pushservice;
import com.selvedor.kanqiula.response.RoomListResponse;
import com.selvedor.kanqiula.response.RoomUnionDetail;
import com.selvedor.kanqiula.task.QueryRoomInfoTask;
import com.selvedor.kanqiula.utils.BitmapUtils;
import com.selvedor.kanqiula.utils.DensityUtil;
import com.selvedor.kanqiula.utils.FlagUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class RoomUnionDetailActivity extends BaseActivity {
	private LinearLayout titleLeftLayout, butLayout;
	private ImageView roomTitleImg, avatarView1, avatarView2, avatarView3, avatarView4, avatarView5, avatarView6, butImg;
	private TextView nameText, ridText, descriptionText,  butText, totalText;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private String roomId;
	/**
	 * Null until RoomLoadTask succeeds, which is why the click listener checks it before calling
	 * toggleJoin.
	 */
	RoomUnionDetail detail;
	private Handler handler;
	/**
	 * Stays null if no cached room has a matching id, and the title image is then loaded with a
	 * null URI.
	 */
	private String picUrl;
	private List<RoomListResponse.RoomResponse> rooms;
	/**
	 * Holds only the rounded default avatars built in fillViews; images fetched by ImageLoader are
	 * not kept here, so onDestroy recycles just these.
	 */
	private Bitmap bitmap1,bitmap2,bitmap3,bitmap4,bitmap5,bitmap6;
	
	/**
	 * A corner radius of 360 px is larger than half of a small avatar, so avatars are drawn as
	 * circles; RGB_565 drops alpha to save memory.
	 */
	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
	.displayer(new RoundedBitmapDisplayer(360))
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.cacheInMemory(true).cacheOnDisk(true)
	.build();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_union_detail);
		
		imageLoader = ImageLoader.getInstance();
		// Options for the room title image: a flat colour placeholder while loading, on failure
		// and for an empty URI, and corners of 2 dp converted to pixels.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnFail(R.color.color_F4F4F4).showImageForEmptyUri(R.color.color_F4F4F4).showImageOnFail(R.color.color_F4F4F4).showImageOnLoading(R.color.color_F4F4F4)
				.showStubImage(R.color.color_F4F4F4)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dipToPx(2, this)))
				.build();
		
		// roomId must be non-null, because the loop below calls equals on it.
		roomId = getIntent().getStringExtra("rid");
		rooms=AppDataStore.getInstance().getRoomList();
		// The loop does not stop at a match, so if several cached rooms share the id, the last
		// one's picture wins.
		for (final RoomListResponse.RoomResponse r : rooms) {
			if (roomId.equals(r.id )) {
				picUrl=r.pic;
			}
		}
		titleLeftLayout = (LinearLayout)findViewById(R.id.title_left_layout);
		butLayout = (LinearLayout)findViewById(R.id.but_layout);
		roomTitleImg = (ImageView)findViewById(R.id.room_union_title_img);
		avatarView1 = (ImageView)findViewById(R.id.m_avatar1);
		avatarView2 = (ImageView)findViewById(R.id.m_avatar2);
		avatarView3 = (ImageView)findViewById(R.id.m_avatar3);
		avatarView4 = (ImageView)findViewById(R.id.m_avatar4);
		avatarView5 = (ImageView)findViewById(R.id.m_avatar5);
		avatarView6 = (ImageView)findViewById(R.id.m_avatar6);
		butImg = (ImageView)findViewById(R.id.but_img);
		nameText = (TextView)findViewById(R.id.name);
		ridText = (TextView)findViewById(R.id.rid);
		descriptionText = (TextView)findViewById(R.id.description);
		butText = (TextView)findViewById(R.id.but_tv);
		totalText = (TextView)findViewById(R.id.total);
		
		titleLeftLayout.setOnClickListener(clickListener);
		butLayout.setOnClickListener(clickListener);
		
		// Passes true as the task's show flag for the first load of the screen.
		loadRoomData(true);
	}
	
	final void fillViews(){
		nameText.setText(detail.data.name);
		ridText.setText(String.format(getResources().getString(R.string.room_rid), roomId));
		descriptionText.setText(detail.data.description);
		// Adding "" turns the total into a CharSequence, so setText never treats a number as a
		// resource id.
		totalText.setText(detail.data.total+"");
		System.out.println("---------joion--------"+detail.data.joined);
		// The string "1" means the user has already joined: the button then reads "Leave chat
		// room" and its icon is hidden; any other value shows "Join chat room" with the icon.
		if(detail.data.joined.equals("1")){
			butText.setText("退出聊天室");
			butImg.setVisibility(View.GONE);
		}else{
			butText.setText("加入聊天室");
			butImg.setVisibility(View.VISIBLE);
		}
		
		imageLoader.displayImage(picUrl, roomTitleImg, displayOptions);
		// Each of the six slots is filled only when the member list reaches that index, so members
		// past the sixth are never shown. A null or empty avatar URL gets the default user icon,
		// rounded and kept in the matching bitmap field for later recycling.
		if (detail.data.member.size()>0) {
			if (detail.data.member.get(0).avatar != null && !"".equals(detail.data.member.get(0).avatar)) {
				imageLoader.displayImage(detail.data.member.get(0).avatar, avatarView1, avatarOptions);
			}else{
				bitmap1=BitmapUtils.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.user_icon));
				avatarView1.setImageBitmap(bitmap1);
	 		}
		}
		if (detail.data.member.size()>1) {
			if (detail.data.member.get(1).avatar != null && !"".equals(detail.data.member.get(1).avatar)) {
				imageLoader.displayImage(detail.data.member.get(1).avatar, avatarView2, avatarOptions);
			}else{
				bitmap2=BitmapUtils.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.user_icon));
				avatarView2.setImageBitmap(bitmap2);
	 		}
		}
		if (detail.data.member.size()>2) {
			if (detail.data.member.get(2).avatar != null && !"".equals(detail.data.member.get(2).avatar)) {
				imageLoader.displayImage(detail.data.member.get(2).avatar, avatarView3, avatarOptions);
			}else{
				bitmap3=BitmapUtils.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.user_icon));
				avatarView3.setImageBitmap(bitmap3);
	 		}
		}
		if (detail.data.member.size()>3) {
			if (detail.data.member.get(3).avatar != null && !"".equals(detail.data.member.get(3).avatar)) {
				imageLoader.displayImage(detail.data.member.get(3).avatar, avatarView4, avatarOptions);
			}else{
				bitmap4=BitmapUtils.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.user_icon));
				avatarView4.setImageBitmap(bitmap4);
	 		}
		}
		if (detail.data.member.size()>4) {
			if (detail.data.member.get(4).avatar != null && !"".equals(detail.data.member.get(4).avatar)) {
				imageLoader.displayImage(detail.data.member.get(4).avatar, avatarView5, avatarOptions);
			}else{
				bitmap5=BitmapUtils.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.user_icon));
				avatarView5.setImageBitmap(bitmap5);
	 		}
		}
		if (detail.data.member.size()>5) {
			if (detail.data.member.get(5).avatar != null && !"".equals(detail.data.member.get(5).avatar)) {
				imageLoader.displayImage(detail.data.member.get(5).avatar, avatarView6, avatarOptions);
			}else{
				bitmap6=BitmapUtils.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.user_icon));
				avatarView6.setImageBitmap(bitmap6);
	 		}
		}
		
	}
	
	/**
	 * Builds a RoomUnionHandler that forwards every message to this activity's handleMessage,
	 * which does nothing with it.
	 */
	@SuppressLint("HandlerLeak")
	public Handler createHandler() {
		handler = new RoomUnionHandler(this);
		return handler;
	}
	
	View.OnClickListener clickListener = new RoomUnionClickListener(this); 
	
	@Override
	protected void handleMessage(Message msg) {
		
	}
	
	private void loadRoomData(boolean showLoading){
		new RoomLoadTask(this, this, showLoading, roomId).execute(new Void[0]);
	}
	
	/**
	 * Only sends the join or leave request; it does not change detail or the button label. When
	 * leaving, an open RoomActivity is finished first and the stored flag for this room is
	 * removed. Joining clears "is_new_flag" instead.
	 */
	final void toggleJoin() {
		if (this.detail.data.joined.equals("1")) {
			if(RoomActivity.instance!=null){
				RoomActivity.instance.finish();
			}
			Pushservice.publishWithFlag(this, this.roomId ,"leave_room", 1);
			FlagUtils.remove(this.roomId);
		} else {
			Pushservice.publishWithFlag(this, this.roomId ,"join_room", 1);
			FlagUtils.putBoolean("is_new_flag", false);
		}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles only the fallback bitmaps that fillViews created and nulls them, so a bitmap is
		// never recycled twice.
		if (bitmap1 != null) {
			bitmap1.recycle();
			bitmap1 = null;
		}
		if (bitmap2 != null) {
			bitmap2.recycle();
			bitmap2 = null;
		}
		if (bitmap3 != null) {
			bitmap3.recycle();
			bitmap3 = null;
		}
		if (bitmap4 != null) {
			bitmap4.recycle();
			bitmap4 = null;
		}
		if (bitmap5 != null) {
			bitmap5.recycle();
			bitmap5 = null;
		}
		if (bitmap6 != null) {
			bitmap6.recycle();
			bitmap6 = null;
		}
	}
	
	

	/** 房间详情(chat/roomdetail) */
	static class RoomLoadTask extends QueryRoomInfoTask {
		final RoomUnionDetailActivity activity;

		RoomLoadTask(RoomUnionDetailActivity activity, Context context, boolean show, String roomId) {
			super(context, show, roomId);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(Object result) {
			// The result is cast to RoomUnionDetail and stored before fillViews runs, because
			// fillViews reads everything from detail.
			activity.detail = (RoomUnionDetail) result;
			activity.fillViews();
		}
	}

	/** 返回；加入或退出聊天室（详情取到之后） */
	static class RoomUnionClickListener implements View.OnClickListener {
		final RoomUnionDetailActivity activity;

		RoomUnionClickListener(RoomUnionDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// One listener is shared by the back area and the join button and tells them apart by
			// view id. A button tap before the detail loads is ignored.
			if (v.getId() == R.id.title_left_layout) {
				activity.finish();
			} else if (v.getId() == R.id.but_layout && activity.detail != null) {
				activity.toggleJoin();
			}
		}
	}

	static class RoomUnionHandler extends Handler {
		final RoomUnionDetailActivity activity;

		RoomUnionHandler(RoomUnionDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.handleMessage(msg);
		}
	}
}
