/*
 * Gson model for a list of matches. Each Yesterday holds teams and event through the Teams, Team
 * and Event classes declared here rather than MatchListResponse's. It also carries start time,
 * status, scores and card counts.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class YesterdayResponse  extends BasicResponse {
	
	@SerializedName("data")
	public ArrayList<Yesterday> data;

	public class Event {
		@SerializedName("id")
		public String id;
		@SerializedName("name")
		public String name;
	}

	public class Team {
		@SerializedName("id")
		public String id;
		@SerializedName("name")
		public String name;
		@SerializedName("pic")
		public String pic;
	}

	public class Teams {
		@SerializedName("home")
		public Team home;
		@SerializedName("away")
		public Team away;
	}

	/**
	 * Yesterday is static while Team, Teams and Event are inner classes, so those three need an
	 * enclosing YesterdayResponse instance to be created with new.
	 */
	public static class Yesterday {
		@SerializedName("id")
		public String id;
		@SerializedName("team")
		public Teams team;
		@SerializedName("event")
		public Event event;
		@SerializedName("start_time")
		public String start_time;
		/**
		 * is_neutral is an int here but a String in ScheduleResponse.Schedule, so values cannot be
		 * copied between them without conversion.
		 */
		@SerializedName("is_neutral")
		public int is_neutral;
		@SerializedName("status")
		public String status;
		@SerializedName("match_time")
		public String match_time;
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
		@SerializedName("home_red_card")
		public String home_red_card;
		@SerializedName("away_red_card")
		public String away_red_card;
	}
}
