/*
 * Shows each comment as a group row with nickname, time and content, with one child row under it
 * holding reply and report buttons. Groups and children both read the same entry of the internal
 * list, which setComments either refills or extends with another page. Button clicks call back
 * into CommentListActivity.openCommentDialog with a prefilled text and a number that differs per
 * button.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.CommentListResponse;
import com.selvedor.kanqiula.ui.CommentListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻评论：每条评论一组（昵称、时间、内容），组下一行"回复"、"举报"
 */
public class CommentExpandableAdapter extends BaseExpandableListAdapter {
	private final LayoutInflater inflater;
	private final CommentListActivity activity;
	/**
	 * The adapter owns this list; setComments copies entries in rather than keeping the caller's
	 * list.
	 */
	private final List<CommentListResponse.Comment> comments = new ArrayList<CommentListResponse.Comment>();

	public CommentExpandableAdapter(Context context, CommentListActivity activity) {
		this.inflater = LayoutInflater.from(context);
		this.activity = activity;
	}

	/** replace为true时替换已有的评论，否则接在后面 */
	public void setComments(List<CommentListResponse.Comment> list, boolean replace) {
		if (replace) {
			comments.clear();
		}
		// Nothing here calls notifyDataSetChanged, so the caller must do it after each page.
		comments.addAll(list);
	}

	@Override
	public int getGroupCount() {
		return comments.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every comment has exactly one child, the action row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return comments.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child row needs the same comment as its group, so childPosition is ignored.
		return comments.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_group_item, parent, false);
		}
		CommentListResponse.Comment comment = comments.get(groupPosition);
		((TextView) convertView.findViewById(R.id.comment_nickname)).setText(comment.user == null ? "" : comment.user.nickname);
		((TextView) convertView.findViewById(R.id.comment_time)).setText(comment.create_time);
		((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.content);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_child_item, parent, false);
		}
		final CommentListResponse.Comment comment = comments.get(groupPosition);
		// The listeners are set on every bind, not only at inflation. Otherwise a recycled row
		// would keep the comment of the group it showed before.
		convertView.findViewById(R.id.comment_reply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reply prefills "@nickname " so the text starts out addressed to the author, and
				// passes 1. With no user it passes null in place of that text.
				activity.openCommentDialog(comment.user == null ? null : "@" + comment.user.nickname + " ", 1);
			}
		});
		convertView.findViewById(R.id.comment_report).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Report passes no text and 2, where reply passes 1.
				activity.openCommentDialog(null, 2);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
