/*
 * Gson model for a list of matches. Each Schedule carries start time, status, full- and half-time
 * scores and card counts as strings, and reuses MatchListResponse.Teams for the two sides.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleResponse extends BasicResponse{
	@SerializedName("data")
	public ArrayList<Schedule> data;

	/**
	 * Schedule2Response.Schedule2 also builds its match lists from this type, so renaming or
	 * retyping a field here changes both responses.
	 */
	public class Schedule implements Serializable{
		@SerializedName("id")
		public String id;
		@SerializedName("event_no")
		public String event_no;
		@SerializedName("start_time")
		public String start_time;
		@SerializedName("start_time_str")
		public String start_time_str;
		@SerializedName("is_neutral")
		public String is_neutral;
		@SerializedName("status")
		public String status;
		@SerializedName("match_time")
		public String match_time;
		/**
		 * Scores and card counts are strings, so callers must parse them before any arithmetic; a
		 * missing key leaves the field null.
		 */
		@SerializedName("home_score")
		public String home_score;
		@SerializedName("away_score")
		public String away_score;
		@SerializedName("home_half_score")
		public String home_half_score;
		@SerializedName("away_half_score")
		public String away_half_score;
		@SerializedName("home_yellow_card")
		public String home_yellow_card;
		@SerializedName("away_yellow_card")
		public String away_yellow_card;
		@SerializedName("home_red_care")
		public String home_red_care;
		@SerializedName("away_red_care")
		public String away_red_care;
		@SerializedName("home_name")
		public String home_name;
		@SerializedName("away_name")
		public String away_name;
		@SerializedName("team")
		public MatchListResponse.Teams team;
	}
}
