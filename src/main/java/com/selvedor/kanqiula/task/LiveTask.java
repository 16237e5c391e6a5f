/*
 * Fetches the live feed of one match with a GET whose request carries only the match id, returning
 * LiveResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DetailRequst;
import com.selvedor.kanqiula.response.LiveResponse;

public class LiveTask extends BaseTask {

	private String matchId;
	public LiveTask(Context context) {
		super(context);
	}
	
	/**
	 * matchId is the only input; the one-argument constructor leaves it null, and the id field is
	 * then sent as null.
	 */
	public LiveTask(Context context, boolean showProgressBar,String matchId){
		super(context, showProgressBar);
		this.matchId =matchId;
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return fetchLiveMatch((Void[]) params);
	}
	
	protected LiveResponse fetchLiveMatch(Void... params){
		DetailRequst request = new DetailRequst();
		request.id = matchId;
		return (LiveResponse) ApiClient.get("https://api.scoreboard.example/match/live", request, LiveResponse.class);
	}


}
