/*
 * Comment list under a user's feed entry, with a header that shows the entry: author, type, time,
 * text, an optional shared news item or match, the like count and up to eight liker avatars. The
 * constructor passes the header layout and its five pull-hint ids to PullToRefreshListView, then
 * binds each header view to a public field that the screen fills directly. Refreshes are forwarded
 * to the listener given through setOnRefreshListener, if one is set.
 */
package com.selvedor.kanqiula.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;

/**
 * 动态详情的评论列表，头部(pull_to_refresh_head_user_comment)在下拉提示下面显示动态本身：
 * 发布人、类型、时间、内容、分享的新闻或比赛、赞数和赞过的用户头像。
 */
public class PullToRefreshUserCommentListView extends PullToRefreshListView {

	/**
	 * Author block of the entry; each of these fields is null if the header layout lacks its id.
	 */
	public ImageButton btn_face;
	public TextView txt_name;
	public TextView txt_type_name;
	public TextView txt_time;
	public TextView txt_comment;
	/**
	 * The shared-content container and the news and match blocks after it are separate fields,
	 * each looked up by its own id, so each can be reached on its own.
	 */
	public LinearLayout head_user_comment_layout_share_content;
	public RelativeLayout layout_content_news;
	public ImageView news_small_img;
	public TextView txt_news_title;
	public TextView txt_news_content;
	public RelativeLayout layout_content_event;
	public TextView txt_match_name;
	public TextView txt_match_team;
	public TextView txt_match_date;
	/**
	 * The like row keeps its container, its image button and the count text as separate fields,
	 * each from its own id.
	 */
	public LinearLayout head_user_comment_layout_votecount;
	public ImageButton head_user_comment_imgbtn_votecount;
	public TextView head_user_comment_txt_votecount;
	/**
	 * These are eight fixed avatar slots, not an array, so a caller filling them must address each
	 * field by name. Likers past the eighth have no slot.
	 */
	public LinearLayout head_user_comment_layout_voteuser;
	public ImageView head_user_comment_img_voteuser_one;
	public ImageView head_user_comment_img_voteuser_two;
	public ImageView head_user_comment_img_voteuser_three;
	public ImageView head_user_comment_img_voteuser_four;
	public ImageView head_user_comment_img_voteuser_five;
	public ImageView head_user_comment_img_voteuser_six;
	public ImageView head_user_comment_img_voteuser_seven;
	public ImageView head_user_comment_img_voteuser_eight;

	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Every lookup below reads the superclass's headView, so it relies on the super call having
	 * set it.
	 */
	public PullToRefreshUserCommentListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.pull_to_refresh_head_user_comment,
				R.id.head_user_comment_contentLayout, R.id.head_user_comment_arrowImageView,
				R.id.head_user_comment_progressBar, R.id.head_user_comment_tipsTextView,
				R.id.head_user_comment_lastUpdatedTextView);
		btn_face = (ImageButton) headView.findViewById(R.id.head_user_comment_btn_face);
		txt_name = (TextView) headView.findViewById(R.id.head_user_comment_txt_name);
		txt_type_name = (TextView) headView.findViewById(R.id.head_user_comment_txt_type_name);
		txt_time = (TextView) headView.findViewById(R.id.head_user_comment_txt_time);
		txt_comment = (TextView) headView.findViewById(R.id.head_user_comment_txt_comment);
		// The news and match blocks are found by the ids layout_news_content and
		// layout_match_content. Those names differ from the field names layout_content_news and
		// layout_content_event.
		head_user_comment_layout_share_content = (LinearLayout) headView
				.findViewById(R.id.head_user_comment_layout_share_content);
		layout_content_news = (RelativeLayout) headView
				.findViewById(R.id.head_user_comment_layout_news_content);
		news_small_img = (ImageView) headView.findViewById(R.id.head_user_comment_news_img_small_img);
		txt_news_title = (TextView) headView.findViewById(R.id.head_user_comment_txt_news_title);
		txt_news_content = (TextView) headView.findViewById(R.id.head_user_comment_txt_news_content);
		layout_content_event = (RelativeLayout) headView
				.findViewById(R.id.head_user_comment_layout_match_content);
		txt_match_name = (TextView) headView.findViewById(R.id.head_user_comment_txt_match_name);
		txt_match_team = (TextView) headView.findViewById(R.id.head_user_comment_txt_match_team);
		txt_match_date = (TextView) headView.findViewById(R.id.head_user_comment_txt_match_date);
		head_user_comment_layout_votecount = (LinearLayout) headView
				.findViewById(R.id.head_user_comment_layout_votecount);
		head_user_comment_imgbtn_votecount = (ImageButton) headView
				.findViewById(R.id.head_user_comment_imgbtn_votecount);
		head_user_comment_txt_votecount = (TextView) headView
				.findViewById(R.id.head_user_comment_txt_votecount);
		head_user_comment_layout_voteuser = (LinearLayout) headView
				.findViewById(R.id.head_user_comment_layout_voteuser);
		head_user_comment_img_voteuser_one = (ImageView) headView
				.findViewById(R.id.head_user_comment_img_voteuser_one);
		head_user_comment_img_voteuser_two = (ImageView) headView
				.findViewById(R.id.head_user_comment_img_voteuser_two);
		head_user_comment_img_voteuser_three = (ImageView) headView
				.findViewById(R.id.head_user_comment_img_voteuser_three);
		head_user_comment_img_voteuser_four = (ImageView) headView
				.findViewById(R.id.head_user_comment_img_voteuser_four);
		head_user_comment_img_voteuser_five = (ImageView) headView
				.findViewById(R.id.head_user_comment_img_voteuser_five);
		head_user_comment_img_voteuser_six = (ImageView) headView
				.findViewById(R.id.head_user_comment_img_voteuser_six);
		head_user_comment_img_voteuser_seven = (ImageView) headView
				.findViewById(R.id.head_user_comment_img_voteuser_seven);
		head_user_comment_img_voteuser_eight = (ImageView) headView
				.findViewById(R.id.head_user_comment_img_voteuser_eight);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Overrides the superclass hook; without a listener, the refresh is dropped here.
	 */
	@Override
	protected void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
}
