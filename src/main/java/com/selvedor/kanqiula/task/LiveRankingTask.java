/*
 * Fetches one page of a user's live ranking with a GET, paging by the id of the last item already
 * shown, and returns LiveRankingResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.LiveRankingRequst;
import com.selvedor.kanqiula.response.LiveRankingResponse;

public class LiveRankingTask extends BaseTask {

	private String userId;
	/**
	 * "0" is kept only by the one-argument constructor; the other always replaces it, even with
	 * null.
	 */
	private String lastId="0";
	/**
	 * Fixed page size; no constructor changes it, so each page asks for 20 entries.
	 */
	private int pageSize = 20;
	
	public LiveRankingTask(Context context) {
		super(context);
	}
	
	public LiveRankingTask(Context context, boolean showProgressBar, String userId, String lastId){
		super(context, showProgressBar);
		this.userId = userId;
		this.lastId = lastId;
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return fetchMyRanking((Void[]) params);
	}
	
	protected LiveRankingResponse fetchMyRanking(Void... params){
		LiveRankingRequst request = new LiveRankingRequst();
		request.last_id = lastId;
		request.page_size = pageSize;
		request.uid = userId;
		return  (LiveRankingResponse) ApiClient.get("https://api.scoreboard.example/live/my_ranking", request, LiveRankingResponse.class);
	}


}
