/*
 * Fetches the squad of one match with a GET whose request carries only its id, returning
 * MatchSquadResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DetailRequst;
import com.selvedor.kanqiula.response.MatchSquadResponse;

public class MatchSquadTask extends BaseTask {

	private String matchId;
	private boolean enabled;
	
	public MatchSquadTask(Context context) {
		super(context);
	}
	
	/**
	 * matchId is the request's id; the one-argument constructor leaves it null.
	 */
	public MatchSquadTask(Context context, boolean showProgressBar, String matchId, boolean enabled){
		super(context, showProgressBar);
		this.matchId = matchId;
		this.enabled = enabled;
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return fetchMatchSquad((Void[]) params);
	}
	
	/**
	 * Same request as MatchDataTask; only the endpoint and response class differ.
	 */
	protected MatchSquadResponse fetchMatchSquad(Void... params){
		DetailRequst requst = new DetailRequst();
		requst.id = matchId;
		return (MatchSquadResponse) ApiClient.get("https://api.scoreboard.example/match/situation", requst, MatchSquadResponse.class);
	}


}
