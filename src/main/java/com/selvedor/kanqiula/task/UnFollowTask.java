/*
 * Asks the server to unfollow a match by id: unfollowMatch wraps id in a DetailRequst and sends it
 * with ApiClient.submit, where the player and team variants use ApiClient.fetch, and returns a
 * BasicResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DetailRequst;
import com.selvedor.kanqiula.response.BasicResponse;

public class UnFollowTask extends BaseTask {

	private String id;

	public UnFollowTask(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets id; otherwise the request carries null.
	 */
	public UnFollowTask(Context context, boolean show, String id) {
		super(context, show);
		this.id = id;
	}

	@Override
	protected Object doLogic(Object... params) {
		return unfollowMatch((Void[]) params);
	}

	protected BasicResponse unfollowMatch(Void... param) {
		DetailRequst requst = new DetailRequst();
		requst.id = id;
		return (BasicResponse) ApiClient.submit("http://api.kickoff.example/"
				+ "user/unfollowmatch", requst, BasicResponse.class);
	}

}
