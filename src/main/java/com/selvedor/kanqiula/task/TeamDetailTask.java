/*
 * Fetches a team's details: the constructor stores the team id, and doLogic delegates to
 * fetchTeamDetail, which puts it in a DetailRequst and calls ApiClient.fetch on team/detail,
 * returning a TeamDetailResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DetailRequst;
import com.selvedor.kanqiula.response.TeamDetailResponse;

public class TeamDetailTask extends BaseTask {

	// 球队详情

	private String id;

	public TeamDetailTask(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets id; with the one-argument constructor it stays null and is sent
	 * as null.
	 */
	public TeamDetailTask(Context context, boolean show, String id) {
		super(context, show);
		this.id = id;
	}

	@Override
	protected Object doLogic(Object... params) {
		return fetchTeamDetail((Void[]) params);
	}

	protected TeamDetailResponse fetchTeamDetail(Void... param) {
		DetailRequst requst = new DetailRequst();
		requst.id = id;
		return (TeamDetailResponse) ApiClient.fetch("http://api.kickoff.example/"
				+ "team/detail", requst, TeamDetailResponse.class);
	}

}
