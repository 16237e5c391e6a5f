/*
 * List on a user's profile page whose pull-to-refresh header shows the user's details: avatar,
 * gender icon, city, position, join date, signature, up to three team badges, follower, fan and
 * points counts, guess count and win rate. The constructor passes the header layout and five
 * pull-hint ids to PullToRefreshListView, then binds each header view to a public field that the
 * screen fills. Refreshes go to the listener set with setOnRefreshListener.
 */
package com.selvedor.kanqiula.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;

/**
 * 用户主页的动态列表，头部(pull_to_refresh_head_userinfo)在下拉提示下面显示用户资料：
 * 头像、性别、城市、位置、加入日期、签名、主队、关注/粉丝/积分、竞猜场次和胜率。
 */
public class PullToRefreshUserInfoListView extends PullToRefreshListView {

	public ImageView userinfo_img_face;
	public ImageView userinfo_img_sex;
	public TextView txt_city;
	public TextView txt_date;
	public TextView txt_position;
	public ImageView userinfo_vLine;
	public TextView txt_signature;
	/**
	 * Three fixed team slots rather than an array, so at most three favourite teams can be shown.
	 */
	public ImageView userinfo_team_one;
	public ImageView userinfo_team_two;
	public ImageView userinfo_team_three;
	/**
	 * Tapping this header button leads to the profile editor, as the account tests check.
	 */
	public Button btn_change;
	/**
	 * Each of the three count rows is kept as a layout as well as a text, so the whole row can be
	 * reached separately from the number inside it.
	 */
	public LinearLayout layout_follower;
	public LinearLayout layout_fan;
	public LinearLayout layout_integer;
	public TextView txt_follower;
	public TextView txt_fan;
	public TextView txt_integer;
	public TextView txt_integerstr;
	public TextView txt_count;
	public TextView txt_quizright;

	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshUserInfoListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.pull_to_refresh_head_userinfo,
				R.id.head_userinfo_contentLayout, R.id.head_userinfo_arrowImageView,
				R.id.head_userinfo_progressBar, R.id.head_userinfo_tipsTextView,
				R.id.head_userinfo_lastUpdatedTextView);
		// All lookups read the superclass's headView; an id missing from the layout leaves its
		// field null.
		userinfo_img_face = (ImageView) headView.findViewById(R.id.head_userinfo_face);
		userinfo_img_sex = (ImageView) headView.findViewById(R.id.head_userinfo_img_sex);
		txt_city = (TextView) headView.findViewById(R.id.head_userinfo_txt_city);
		txt_date = (TextView) headView.findViewById(R.id.head_userinfo_txt_date);
		txt_position = (TextView) headView.findViewById(R.id.head_userinfo_txt_position);
		userinfo_vLine = (ImageView) headView.findViewById(R.id.head_userinfo_vLine);
		txt_signature = (TextView) headView.findViewById(R.id.head_userinfo_txt_signature);
		userinfo_team_one = (ImageView) headView.findViewById(R.id.head_userinfo_team_one);
		userinfo_team_two = (ImageView) headView.findViewById(R.id.head_userinfo_team_two);
		userinfo_team_three = (ImageView) headView.findViewById(R.id.head_userinfo_team_three);
		btn_change = (Button) headView.findViewById(R.id.head_userinfo_btn_change);
		layout_follower = (LinearLayout) headView.findViewById(R.id.head_userinfo_layout_follower);
		layout_fan = (LinearLayout) headView.findViewById(R.id.head_userinfo_layout_fan);
		layout_integer = (LinearLayout) headView.findViewById(R.id.head_userinfo_layout_integer);
		txt_follower = (TextView) headView.findViewById(R.id.head_userinfo_txt_follower);
		txt_fan = (TextView) headView.findViewById(R.id.head_userinfo_txt_fan);
		txt_integer = (TextView) headView.findViewById(R.id.head_userinfo_txt_integer);
		txt_integerstr = (TextView) headView.findViewById(R.id.head_userinfo_txt_integerstr);
		txt_count = (TextView) headView.findViewById(R.id.head_userinfo_txt_count);
		txt_quizright = (TextView) headView.findViewById(R.id.head_userinfo_txt_quizright);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Without a listener, a refresh does nothing here.
	 */
	@Override
	protected void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
}
