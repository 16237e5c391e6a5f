/*
 * Fetches the data view of one match with a GET whose request carries only the match id, returning
 * MatchDataResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DetailRequst;
import com.selvedor.kanqiula.response.MatchDataResponse;

public class MatchDataTask extends BaseTask {

	private String matchId;
	private boolean enabled;
	
	public MatchDataTask(Context context) {
		super(context);
	}
	
	/**
	 * matchId becomes the request's id; left null by the one-argument constructor, it is sent as
	 * null.
	 */
	public MatchDataTask(Context context, boolean showProgressBar, String matchId, boolean enabled){
		super(context, showProgressBar);
		this.matchId = matchId;
		this.enabled = enabled;
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return fetchMatchData((Void[]) params);
	}
	
	/**
	 * params is ignored; matchId is the only input that varies between runs.
	 */
	protected MatchDataResponse fetchMatchData(Void... params){
		DetailRequst requst = new DetailRequst();
		requst.id = matchId;
		return (MatchDataResponse) ApiClient.get("https://api.scoreboard.example/match/data", requst, MatchDataResponse.class);
	}


}
