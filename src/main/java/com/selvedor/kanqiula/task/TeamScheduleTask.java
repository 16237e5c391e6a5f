/*
 * Fetches one page of a team's matches: fetchTeamSchedule sends the team id, a lastId cursor and a
 * fixed page size of 20 in an InformationListRequst to team/match and returns the
 * TeamScheduleResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.InformationListRequst;
import com.selvedor.kanqiula.response.TeamScheduleResponse;

public class TeamScheduleTask extends BaseTask {

	private String id;
	private boolean flag;
	/**
	 * "0" only survives with the one-argument constructor; the five-argument one replaces it with
	 * whatever lastId is passed, null included.
	 */
	private String lastId = "0";
	private int pageSize = 20;// 每页20条

	public TeamScheduleTask(Context context) {
		super(context);
	}

	/**
	 * flag is stored but plays no part in the request that fetchTeamSchedule builds.
	 */
	public TeamScheduleTask(Context context, boolean show, String id,
			String lastId, boolean flag) {
		super(context, show);
		this.id = id;
		this.flag = flag;
		this.lastId = lastId;
	}

	@Override
	protected Object doLogic(Object... params) {
		return fetchTeamSchedule((Void[]) params);
	}

	protected TeamScheduleResponse fetchTeamSchedule(Void... param) {
		InformationListRequst requst = new InformationListRequst();
		requst.last_id = lastId;
		requst.page_size = pageSize;
		requst.id = id;
		return (TeamScheduleResponse) ApiClient.fetch("http://api.kickoff.example/"
				+ "team/match", requst, TeamScheduleResponse.class);
	}

}
