/*
 * Sends a like or unlike for one post on its own thread and applies the answer on the main thread.
 * The constructor resolves the Publish and starts the thread itself. run posts auth and
 * publish_id, then hands the answer to a Runnable on the main looper that toasts on null, or
 * updates the post and the given views when the answer contains ok.
 */
package com.selvedor.kanqiula.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.Notice;
import com.selvedor.kanqiula.bean.Publish;
import com.selvedor.kanqiula.net.HttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态的赞/取消赞：创建即在子线程发出请求，成功后更新列表里那条动态的赞数和状态，
 * 以及界面上的赞数文字和按钮背景。
 * 动态在list_publish里，或者(来自通知时)在list_notice那条通知里；按钮是动态列表行里的
 * RelativeLayout，或者动态详情头部的ImageButton，不用的一个传null。
 * type为"vote"时赞，为"unvote"时取消赞。
 */
public class PublishVoteThread extends Thread {

	private Context context;
	private RelativeLayout layout_vote;
	private ImageButton imgbtn_vote;
	private String type;
	private TextView txt_votecount;
	private Publish publish;
	/**
	 * Bound to the main looper so the result Runnable can touch views that the background thread
	 * must not.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public PublishVoteThread(Context context, RelativeLayout layout_vote, ImageButton imgbtn_vote,
			String type, TextView txt_votecount, List<Publish> list_publish, int position) {
		this(context, layout_vote, imgbtn_vote, type, txt_votecount, list_publish, null, position);
	}

	public PublishVoteThread(Context context, RelativeLayout layout_vote, ImageButton imgbtn_vote,
			String type, TextView txt_votecount, List<Publish> list_publish,
			List<Notice> list_notice, int position) {
		this.context = context;
		this.layout_vote = layout_vote;
		this.imgbtn_vote = imgbtn_vote;
		this.type = type;
		this.txt_votecount = txt_votecount;
		// list_publish wins when both lists are given; when it is null, list_notice must be
		// non-null.
		if (list_publish != null) {
			publish = list_publish.get(position);
		} else {
			Notice notice = list_notice.get(position);
			// A notice reaches its post either directly or through a comment on it; when
			// getPublish is null, getPublishComment is dereferenced.
			publish = notice.getPublish() != null ? notice.getPublish()
					: notice.getPublishComment().getPublish();
		}
		// The thread starts as soon as it is constructed, so callers never call start.
		start();
	}

	@Override
	public void run() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("kanqiula",
				Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("auth", sharedPreferences.getString("auth", ""));
		map.put("publish_id", String.valueOf(publish.getId()));
		final String jsonStr;
		// Any type other than "vote" sends an unvote.
		if (type.equals("vote")) {
			jsonStr = new HttpHelper().connectPost(Constants.URL_getPublishvote, map);
		} else {
			jsonStr = new HttpHelper().connectPost(Constants.URL_getPublishunvote, map);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// null is reported as a failure; any other text without ok leaves the data and
				// views unchanged.
				if (jsonStr == null) {
					Constants.getToast(context, context.getString(R.string.faild), 1);
				} else if (jsonStr.contains("ok")) {
					setVoted(type.equals("vote"));
				}
			}
		});
	}

	private void setVoted(boolean voted) {
		publish.setFlag_vote(voted ? "true" : "false");
		// The count moves from the local value rather than being reread: 5 becomes 6 on vote and 4
		// on unvote.
		publish.setVotecount(publish.getVotecount() + (voted ? 1 : -1));
		// Each view is optional and null ones are skipped.
		if (txt_votecount != null) {
			txt_votecount.setText(publish.getVotecount() + "");
		}
		if (layout_vote != null) {
			layout_vote.setBackgroundResource(voted ? R.drawable.userbtn03hl : R.drawable.userbtn03);
		}
		if (imgbtn_vote != null) {
			imgbtn_vote.setBackgroundResource(voted ? R.drawable.upbtn01_hl : R.drawable.upbtn01);
		}
	}
}
