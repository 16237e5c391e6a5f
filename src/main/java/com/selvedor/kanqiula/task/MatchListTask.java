/*
 * Fetches one page of recommended matches with a GET that sends only the last id seen, returning
 * MatchListResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.ListRequst;
import com.selvedor.kanqiula.response.MatchListResponse;

public class MatchListTask extends BaseTask {

	/**
	 * "0" applies to the one-argument constructor; the other replaces it with the caller's value,
	 * null included.
	 */
	private String lastId = "0";
	public MatchListTask(Context context) {
		super(context);
	}
	
	public MatchListTask(Context context, boolean showProgressBar,String lastId){
		super(context, showProgressBar);
		this.lastId = lastId;
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return fetchRecommendedMatches((Void[]) params);
	}
	
	protected MatchListResponse fetchRecommendedMatches(Void... params){
		// No page size is set here, unlike the news and ranking tasks, so page_size is left as
		// ListRequst initialises it.
		ListRequst tempRequst = new ListRequst();
		tempRequst.last_id = lastId;
		return (MatchListResponse) ApiClient.get("https://api.scoreboard.example/match/recommendedv2", tempRequst, MatchListResponse.class);
	}


}
