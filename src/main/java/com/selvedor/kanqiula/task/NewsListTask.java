/*
 * Fetches one page of the news feed with a GET that sends last id, page size and a type, returning
 * NewsListResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.ListRequst;
import com.selvedor.kanqiula.response.NewsListResponse;

public class NewsListTask extends BaseTask {

	/**
	 * The defaults "0" and 1 hold only for the one-argument constructor; the other replaces both,
	 * while pageSize stays 10 in every case.
	 */
	private String lastId = "0";
	private int pageSize = 10;
	private int type = 1;
	public NewsListTask(Context context) {
		super(context);
	}
	
	public NewsListTask(Context context, boolean showProgressBar,String lastId, int type){
		super(context, showProgressBar);
		this.lastId = lastId;
		this.type = type;
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return fetchNewsList((Void[]) params);
	}
	
	protected NewsListResponse fetchNewsList(Void... params){
		ListRequst requst = new ListRequst();
		requst.last_id = lastId;
		requst.page_size = pageSize;
		requst.type = type;
		return (NewsListResponse) ApiClient.get("https://api.scoreboard.example/news", requst, NewsListResponse.class);
	}

}
