/*
 * Maps a news detail reply: data is one article with its id, publish time, int comment count and
 * type, small picture, title and body.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

/**
 * 新闻详情
 * 
 * 
 */
public class NewsDetailResponse extends BasicResponse {

	public static class NewsDetail {

		@SerializedName("id")
		public String id;

		@SerializedName("publish_time")
		public String publish_time;

		/**
		 * comment_num is an int here but a String in NewsListResponse.NewsResponse, so the two
		 * cannot be copied across without converting.
		 */
		@SerializedName("comment_num")
		public int comment_num;

		@SerializedName("type")
		public int type;

		@SerializedName("pic_small")
		public String pic_small;

		@SerializedName("title")
		public String title;

		@SerializedName("body")
		public String body;
	}

	public @SerializedName("data")
	NewsDetail data;
}
