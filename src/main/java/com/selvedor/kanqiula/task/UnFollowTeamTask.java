/*
 * Asks the server to unfollow a team: unfollowTeam puts teamId into the team_id field of a
 * DataRequst and sends it with ApiClient.fetch to user/unfollowteam, returning a BasicResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DataRequst;
import com.selvedor.kanqiula.response.BasicResponse;

public class UnFollowTeamTask extends BaseTask {
	/**
	 * Null unless the three-argument constructor set it; there is no default value.
	 */
	private String teamId;

	@Override
	protected Object doLogic(Object... params) {
		return unfollowTeam((Void[]) params);
	}

	public UnFollowTeamTask(Context context, boolean show, String teamId) {
		super(context, show);
		this.teamId = teamId;
	}

	public UnFollowTeamTask(Context context) {
		super(context);
	}

	protected BasicResponse unfollowTeam(Void... param) {
		DataRequst requst = new DataRequst();
		requst.team_id = teamId;
		return (BasicResponse) ApiClient.fetch("http://api.kickoff.example/"
				+ "user/unfollowteam", requst, BasicResponse.class);
	}

}
