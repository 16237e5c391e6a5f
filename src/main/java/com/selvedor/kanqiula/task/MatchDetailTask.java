/*
 * Fetches the detail of one match with a GET carrying its id in a DetailRequst, returning
 * MatchDetailResponse as the task result.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DetailRequst;
import com.selvedor.kanqiula.response.MatchDetailResponse;

public class MatchDetailTask extends BaseTask {

	private String matchId;
	
	public MatchDetailTask(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor sets matchId; the one-argument form leaves the request id null.
	 */
	public MatchDetailTask(Context context, boolean showProgressBar, String matchId){
		super(context, showProgressBar);
		this.matchId = matchId;
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return fetchMatchDetail((Void[]) params);
	}
	
	protected MatchDetailResponse fetchMatchDetail(Void... params){
		DetailRequst request = new DetailRequst();
		request.id = matchId;
		return (MatchDetailResponse) ApiClient.get("https://api.scoreboard.example/match/detail", request, MatchDetailResponse.class);
	}


}
