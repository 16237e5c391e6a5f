/*
 * Fetches one page of a team's news: fetchTeamNews sends the team id, a lastId cursor and a fixed
 * page size of 20 in an InformationListRequst to team/news and returns the NewsListResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.InformationListRequst;
import com.selvedor.kanqiula.response.NewsListResponse;

public class TeamNewsTask extends BaseTask {

	private String id;
	private boolean flag;
	/**
	 * "0" only survives with the one-argument constructor; the five-argument one replaces it with
	 * whatever lastId is passed, null included.
	 */
	private String lastId = "0";
	private int pageSize = 20;// 每页20条

	public TeamNewsTask(Context context) {
		super(context);
	}

	/**
	 * flag is stored but plays no part in the request that fetchTeamNews builds.
	 */
	public TeamNewsTask(Context context, boolean show, String id,
			String lastId, boolean flag) {
		super(context, show);
		this.id = id;
		this.flag = flag;
		this.lastId = lastId;
	}

	@Override
	protected Object doLogic(Object... params) {
		return fetchTeamNews((Void[]) params);
	}

	protected NewsListResponse fetchTeamNews(Void... param) {
		InformationListRequst requst = new InformationListRequst();
		requst.last_id = lastId;
		requst.page_size = pageSize;
		requst.id = id;
		return (NewsListResponse) ApiClient.fetch("http://api.kickoff.example/"
				+ "team/news", requst, NewsListResponse.class);
	}

}
