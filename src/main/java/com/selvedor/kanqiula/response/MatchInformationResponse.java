package com.selvedor.kanqiula.response;

import com.b.a.a.b;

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
		@b
		public ArrayList<NewsListResponse.NewsResponse> news;

		@b
		public MatchAnalysisResponse.Request request;

	}

	@b
	public MatchInformation data;
}
