/*
 * Sends a GET that adds one team to the user's follows, putting the id in team_id of the same
 * request type the player follow uses, and returns BasicResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DataRequst;
import com.selvedor.kanqiula.response.BasicResponse;

public class FollowTeamTask extends BaseTask {

	private String teamId;
	
	public FollowTeamTask(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor sets teamId; built with the Context alone, team_id is sent as null.
	 */
	public FollowTeamTask(Context context, boolean showProgressBar, String teamId){
		super(context, showProgressBar);
		this.teamId = teamId;
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return followTeam((Void[]) params);
	}
	
	protected BasicResponse followTeam(Void... params){
		DataRequst requst = new DataRequst();
		requst.team_id = teamId;
		return (BasicResponse) ApiClient.get("https://api.scoreboard.example/user/followteam", requst, BasicResponse.class);
	}

}
