/*
 * Shows the logged-in user's avatar and nickname, with rows that open an avatar editor and a
 * nickname editor. Each onResume checks the login: with no session it starts WXEntryActivity with
 * type 3 as request 1, and on that result finishes if the user is still logged out; otherwise it
 * shows UserSession's user info. Request 2 writes the returned "avatar" extra into the stored user
 * info before showing it, and request 3 simply shows the info again.
 */
package com.selvedor.kanqiula.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.UserSession;
import com.selvedor.kanqiula.response.UserInfo;
import com.selvedor.kanqiula.utils.BitmapUtils;
import com.selvedor.kanqiula.utils.LogUtils;
import com.selvedor.kanqiula.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ChangePersonalInformationActivity extends  BaseActivity{
	private LinearLayout headLayout;
	private LinearLayout nicknameLayout;
	private LinearLayout rightTitleLayout;
	private LinearLayout leftTitleLayout;
	private TextView titleText, nicknameText;
	private ImageView avatarView;
	
	private DisplayImageOptions displayOptions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(inflatePage());
	    initPage();
	}
    
    /**
     * Must run after inflatePage, since it uses the views that inflatePage assigns. The default
     * avatar is shown until showUserInfo finds an avatar URL.
     */
    public void initPage(){
		titleText.setText(R.string.personal_information);
		rightTitleLayout.setVisibility(View.GONE);
		buildDisplayOptions();
		defaultAvatar = BitmapUtils.makeAvatar(BitmapFactory.decodeResource(getResources(), R.drawable.user_icon));
		avatarView.setImageBitmap(defaultAvatar);
	}
    
    public View inflatePage(){
		LayoutInflater inflater = LayoutInflater.from(this);
		View page = inflater.inflate(R.layout.personal_information, null);
		headLayout = (LinearLayout) page.findViewById(R.id.head);
		nicknameLayout = (LinearLayout) page.findViewById(R.id.nickname);
		rightTitleLayout = (LinearLayout) page.findViewById(R.id.title_right_layout);
		leftTitleLayout = (LinearLayout) page.findViewById(R.id.title_left_layout);
		avatarView = (ImageView) page.findViewById(R.id.mylottery_userinfo_icon);
		nicknameText = (TextView) page.findViewById(R.id.nickname_tv);
		titleText = (TextView) page.findViewById(R.id.title_content);
		// clickListener is a field initializer, so it is already set when onCreate calls this
		// method.
		headLayout.setOnClickListener(clickListener);
		nicknameLayout.setOnClickListener(clickListener);
		leftTitleLayout.setOnClickListener(clickListener);
		return page;
	}

    /**
     * Built in initPage, reused whenever the user has no avatar URL, and recycled in onDestroy.
     */
    private Bitmap defaultAvatar = null;
	private void showUserInfo(UserInfo userInfo){
		// A null user leaves the screen as it is; an empty avatar URL switches back to the default
		// bitmap.
		if (userInfo != null) {
			nicknameText.setText(userInfo.nickname);
			if (!TextUtils.isEmpty(userInfo.avatar)) {
				ImageLoader.getInstance().displayImage(userInfo.avatar, avatarView, displayOptions);
			} else {
				avatarView.setImageBitmap(defaultAvatar);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.d("MyLotteryActivity...onResume");
		if (!UserSession.isLoggedIn()) {
			Intent intent = new Intent(this, WXEntryActivity.class);
			intent.putExtra("type", 3);
			startActivityForResult(intent, 1);
		} else {
			showUserInfo(UserSession.getUserInfo());
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.d("MyLotteryActivity...onPause");
	}
	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.d("MyLotteryActivity...onStop");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (defaultAvatar != null) {
			defaultAvatar.recycle();
			defaultAvatar = null;
		}
	}
	View.OnClickListener clickListener = new PersonalInfoClickListener(this);
	private void buildDisplayOptions() {
		// Every placeholder is the same solid colour. RGB_565 uses 2 bytes per pixel instead of 4.
		// RoundedBitmapDisplayer with radius 360 rounds corners by 360 px, so an avatar up to 720
		// px across is drawn as a circle.
		displayOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.color.color_F4F4F4)
			.showImageForEmptyUri(R.color.color_F4F4F4)
			.showImageOnFail(R.color.color_F4F4F4)
			.showImageOnLoading(R.color.color_F4F4F4)
			.showStubImage(R.color.color_F4F4F4)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
		    .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(360))
		    .delayBeforeLoading(0)
			.build();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    LogUtils.d("MyLotteryActivity...onActivityResult");
		// Request 1 is handled whatever the result code, so a cancelled login also reaches the
		// logged-in check; requests 2 and 3 need RESULT_OK.
		if (resultCode == RESULT_OK || requestCode == 1) {
			if (requestCode == 1) {
				if (!UserSession.isLoggedIn()) {
					finish();
				}
			} else if (requestCode == 2) {
				UserInfo userInfo = UserSession.getUserInfo();
				// Expects a non-null result intent and stored user info; the returned avatar
				// replaces the old one and is saved back before the screen is refreshed.
				userInfo.avatar = data.getStringExtra("avatar");
				UserSession.setUserInfo(userInfo);
				showUserInfo(UserSession.getUserInfo());
			} else if (requestCode == 3) {
				showUserInfo(UserSession.getUserInfo());
			}
		}
	}

	/** 头像行打开DialogHeadActivity（请求2），昵称行打开MyUserNickActivity（请求3），左上角返回 */
	static class PersonalInfoClickListener implements View.OnClickListener {
		private final ChangePersonalInformationActivity activity;

		PersonalInfoClickListener(ChangePersonalInformationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.head) {
				activity.startActivityForResult(new Intent(activity, DialogHeadActivity.class), 2);
			} else if (v.getId() == R.id.nickname) {
				activity.startActivityForResult(new Intent(activity, MyUserNickActivity.class), 3);
			} else if (v.getId() == R.id.title_left_layout) {
				activity.finish();
			}
		}
	}
}
