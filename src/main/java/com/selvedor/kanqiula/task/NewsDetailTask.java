/*
 * Fetches one news article with a GET whose DetailRequst carries its id, returning
 * NewsDetailResponse as the task result.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DetailRequst;
import com.selvedor.kanqiula.response.NewsDetailResponse;

public class NewsDetailTask extends BaseTask {

	private String newsId;
	
	public NewsDetailTask(Context context) {
		super(context);
	}
	
	/**
	 * The id parameter is stored as newsId; the one-argument constructor leaves it null, which
	 * then goes into the request id.
	 */
	public NewsDetailTask(Context context, boolean showProgressBar, String id){
		super(context, showProgressBar);
		this.newsId = id;
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return fetchNewsDetail((Void[]) params);
	}
	
	protected NewsDetailResponse fetchNewsDetail(Void... params){
		DetailRequst requst = new DetailRequst();
		requst.id = newsId;
		return (NewsDetailResponse) ApiClient.get("https://api.scoreboard.example/news/detail", requst, NewsDetailResponse.class);
	}


}
