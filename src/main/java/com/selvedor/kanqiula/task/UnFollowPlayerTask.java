/*
 * Asks the server to unfollow a player: unfollowPlayer puts playerId into a DataRequst and sends
 * it with ApiClient.fetch to user/unfollowplayer, returning a BasicResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DataRequst;
import com.selvedor.kanqiula.response.BasicResponse;

public class UnFollowPlayerTask extends BaseTask {
	/**
	 * Null unless the three-argument constructor is used; there is no "0" default here as in
	 * TwoYearListTask.
	 */
	private String playerId;

	@Override
	protected Object doLogic(Object... params) {
		return unfollowPlayer((Void[]) params);
	}

	public UnFollowPlayerTask(Context context, boolean show, String playerId) {
		super(context, show);
		this.playerId = playerId;
	}

	public UnFollowPlayerTask(Context context) {
		super(context);
	}

	protected BasicResponse unfollowPlayer(Void... param) {
		DataRequst requst = new DataRequst();
		requst.player_id = playerId;
		return (BasicResponse) ApiClient.fetch("http://api.kickoff.example/"
				+ "user/unfollowplayer", requst, BasicResponse.class);
	}

}
