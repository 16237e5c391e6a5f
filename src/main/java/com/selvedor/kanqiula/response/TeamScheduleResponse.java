/*
 * Gson model for a team's match list. Each TeamSchedule has start time, status, scores and cards
 * like ScheduleResponse.Schedule. It also adds an event from MatchListResponse.Event, and it has
 * no event_no, start_time_str, home_name or away_name fields.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamScheduleResponse extends BasicResponse {
	@SerializedName("data")
	public ArrayList<TeamSchedule> data;

	public class TeamSchedule  implements Serializable {
		@SerializedName("id")
		public String id;
		@SerializedName("start_time")
		public String start_time;
		@SerializedName("is_neutral")
		public String is_neutral;
		@SerializedName("status")
		public String status;
		@SerializedName("match_time")
		public String match_time;
		/**
		 * Scores and card counts arrive as strings; parse them before comparing or adding.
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
		/**
		 * team and event are nested objects and stay null when their keys are missing.
		 */
		@SerializedName("team")
		public MatchListResponse.Teams team;
		@SerializedName("event")
		public MatchListResponse.Event event;
	}
}
