/*
 * Maps a news list reply whose data array holds summaries, each with an id, picture, title,
 * source, summary, int type, publish time and a comment count kept as a string.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewsListResponse extends BasicResponse {

	/**
	 * MatchInformationResponse reuses this type for a match's news list, so key changes here
	 * affect that reply too.
	 */
	public static class NewsResponse {

		@SerializedName("id")
		public String id;

		@SerializedName("pic_small")
		public String pic_small;

		@SerializedName("title")
		public String title;

		@SerializedName("source")
		public String source;

		@SerializedName("summary")
		public String summary;

		@SerializedName("type")
		public int type;

		@SerializedName("publish_time")
		public String publish_time;

		@SerializedName("comment_num")
		public String comment_num;
	}

	@SerializedName("data")
	public ArrayList<NewsResponse> data;
}
