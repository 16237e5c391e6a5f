/*
 * Comment list for a post detail whose pull-to-refresh header also holds views that show the post
 * itself. The constructor passes the header layout and five pull-hint ids to
 * PullToRefreshListView, then looks up the post views in the superclass's headView. Callers fill
 * the public fields directly, and refreshes go to the listener set with setOnRefreshListener.
 */
package com.selvedor.kanqiula.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvedor.kanqiula.R;

/**
 * 帖子详情的评论列表，头部(pull_to_refresh_head_postdetail)在下拉提示下面显示帖子本身：
 * 标签、标题、内容、图片、发帖人、发帖时间。
 */
public class PullToRefreshPostDetailCommentListView extends PullToRefreshListView {

	public TextView txt_tag;
	public TextView txt_title;
	public TextView txt_content;
	public ImageView img_pic;
	public TextView txt_userName;
	public TextView txt_createdAt;

	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshPostDetailCommentListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.pull_to_refresh_head_postdetail,
				R.id.head_postdetail_contentLayout, R.id.head_postdetail_arrowImageView,
				R.id.head_postdetail_progressBar, R.id.head_postdetail_tipsTextView,
				R.id.head_postdetail_lastUpdatedTextView);
		// These lookups rely on headView having been set by the super call. Any id missing from
		// the layout leaves its field null, because findViewById returns null.
		txt_tag = (TextView) headView.findViewById(R.id.head_postdetail_txt_tag);
		txt_title = (TextView) headView.findViewById(R.id.head_postdetail_txt_title);
		txt_content = (TextView) headView.findViewById(R.id.head_postdetail_txt_content);
		img_pic = (ImageView) headView.findViewById(R.id.head_postdetail_img_pic);
		txt_userName = (TextView) headView.findViewById(R.id.head_postdetail_txt_username);
		txt_createdAt = (TextView) headView.findViewById(R.id.head_postdetail_txt_createdAt);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	protected void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
}
