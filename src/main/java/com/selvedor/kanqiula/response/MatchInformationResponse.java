package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 比赛资料
 * 
 * 
 */
public class MatchInformationResponse extends BasicResponse {

	public class MatchInformation {

		/**
		 * News items reuse NewsListResponse.NewsResponse; null rather than empty until assigned.
		 */
		@SerializedName("news")
		public ArrayList<NewsListResponse.NewsResponse> news;

		@SerializedName("request")
		public MatchAnalysisResponse.Request request;

	}

	@SerializedName("data")
	public MatchInformation data;
}
