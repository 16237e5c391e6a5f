/*
 * Fetches a team's lineup: the constructor stores the team id, and doLogic delegates to
 * fetchTeamLineup, which puts it in a DetailRequst and calls ApiClient.fetch on team/lineup,
 * returning a TeamDataResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DetailRequst;
import com.selvedor.kanqiula.response.TeamDataResponse;

public class TeamDataTask extends BaseTask {

	private String id;

	public TeamDataTask(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets id; with the one-argument constructor the request carries null.
	 */
	public TeamDataTask(Context context, boolean show, String id) {
		super(context, show);
		this.id = id;
	}

	@Override
	protected Object doLogic(Object... params) {
		return fetchTeamLineup((Void[]) params);
	}

	protected TeamDataResponse fetchTeamLineup(Void... param) {
		DetailRequst requst = new DetailRequst();
		requst.id = id;
		return (TeamDataResponse) ApiClient.fetch("http://api.kickoff.example/"
				+ "team/lineup", requst, TeamDataResponse.class);
	}

}
