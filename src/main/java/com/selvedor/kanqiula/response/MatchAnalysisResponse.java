/*
 * Maps a match analysis reply: data holds a buttons string list plus home and away lists of
 * Request entries, each a user post with its author, category, content and agree or disagree
 * counts.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 比赛分析
 * 
 * 
 */
public class MatchAnalysisResponse extends BasicResponse {

	/**
	 * MatchDataResponse and MatchSquadResponse reuse Request for the same post shape. Counts,
	 * flags and time arrive as strings, while category is an int.
	 */
	public class Request {
		@SerializedName("id")
		public String id;
		@SerializedName("user")
		public CommentListResponse.User user;
		@SerializedName("category")
		public int category;
		@SerializedName("content")
		public String content;
		@SerializedName("agree_num")
		public String agree_num;
		@SerializedName("disagree_num")
		public String disagree_num;
		@SerializedName("agreed")
		public String agreed;
		@SerializedName("disagreed")
		public String disagreed;
		@SerializedName("create_time")
		public String create_time;
	}

	public static class Analysis {
		@SerializedName("buttons")
		public ArrayList<String> buttons;
		@SerializedName("home")
		public ArrayList<Request> home;
		@SerializedName("away")
		public ArrayList<Request> away;
	}

	@SerializedName("data")
	public Analysis data;

}
