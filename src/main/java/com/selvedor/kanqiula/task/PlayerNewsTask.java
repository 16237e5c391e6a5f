/*
 * Fetches one page of news about a player with a GET, paging by last id with a fixed size of 20,
 * and returns NewsListResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.InformationListRequst;
import com.selvedor.kanqiula.response.NewsListResponse;

public class PlayerNewsTask extends BaseTask {

	private String playerId;
	private boolean enabled;
	/**
	 * "0" survives only with the one-argument constructor; the five-argument one always replaces
	 * it, null included.
	 */
	private String lastId="0";
	private int pageSize = 20;
	
	public PlayerNewsTask(Context context) {
		super(context);
	}
	
	public PlayerNewsTask(Context context, boolean showProgressBar, String playerId, String lastId, boolean enabled){
		super(context, showProgressBar);
		this.playerId = playerId;
		this.enabled = enabled;
		this.lastId = lastId;
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return fetchPlayerNews((Void[]) params);
	}
	
	protected NewsListResponse fetchPlayerNews(Void... params){
		InformationListRequst requst = new InformationListRequst();
		requst.last_id = lastId;
		requst.page_size = pageSize;
		// Fills player_id, where MatchInformationTask fills id on the same request class.
		requst.player_id = playerId;
		return (NewsListResponse) ApiClient.get("https://api.scoreboard.example/player/news", requst, NewsListResponse.class);
	}


}
