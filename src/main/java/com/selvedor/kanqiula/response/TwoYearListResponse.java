/*
 * Gson model for a list of past matches. Each entry gives goal and card figures, match and team
 * ids, team names, scores and event name, all as strings.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TwoYearListResponse extends BasicResponse {
	@SerializedName("data")
	public ArrayList<TwoYearResponse> data;

	/**
	 * TwoYearResponse is static, so new TwoYearListResponse.TwoYearResponse() works without an
	 * enclosing response instance.
	 */
	public static class TwoYearResponse {
		@SerializedName("own_goal")
		public String own_goal;
		@SerializedName("yellow_card")
		public String yellow_card;
		@SerializedName("red_card")
		public String red_card;
		@SerializedName("total_goal")
		public String total_goal;
		@SerializedName("penalty_goal")
		public String penalty_goal;
		@SerializedName("match_id")
		public String match_id;
		@SerializedName("match_time")
		public String match_time;
		@SerializedName("away_id")
		public String away_id;
		@SerializedName("home_id")
		public String home_id;
		@SerializedName("away_name")
		public String away_name;
		@SerializedName("home_name")
		public String home_name;
		/**
		 * Scores are strings; compare them numerically only after parsing.
		 */
		@SerializedName("away_score")
		public String away_score;
		@SerializedName("home_score")
		public String home_score;
		@SerializedName("event_name")
		public String event_name;
	}
}
