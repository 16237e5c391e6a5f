/*
 * Fetches one page of news for a match with a GET, paging by the last id already loaded, and
 * returns NewsListResponse, the type PlayerNewsTask also parses.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.InformationListRequst;
import com.selvedor.kanqiula.response.NewsListResponse;

public class MatchInformationTask extends BaseTask {

	private String matchId;
	private boolean enabled;
	/**
	 * Default "0" survives only with the one-argument constructor; the five-argument one always
	 * overwrites it, null included.
	 */
	private String lastId="0";
	private int pageSize = 20;
	
	public MatchInformationTask(Context context) {
		super(context);
	}
	
	public MatchInformationTask(Context context, boolean showProgressBar, String matchId, String lastId, boolean enabled){
		super(context, showProgressBar);
		this.matchId = matchId;
		this.enabled = enabled;
		this.lastId = lastId;
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return fetchMatchNews((Void[]) params);
	}
	
	protected NewsListResponse fetchMatchNews(Void... params){
		InformationListRequst requst = new InformationListRequst();
		requst.last_id = lastId;
		requst.page_size = pageSize;
		// The match id goes in id, whereas PlayerNewsTask fills player_id on the same request
		// class; the page size stays fixed at 20.
		requst.id = matchId;
		return (NewsListResponse) ApiClient.get("https://api.scoreboard.example/match/news", requst, NewsListResponse.class);
	}

}
