/*
 * Gson model for a ranked list of scorers. Each Striker pairs a Player profile with a
 * MatchListResponse.Team, and adds goal, shot, appearance and ranking figures, all kept as
 * strings.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StrikerResponse extends BasicResponse {
	@SerializedName("data")
	public ArrayList<Striker> data;

	/**
	 * TeamDataResponse.TeamData also reuses Player, so a field change here affects that response
	 * too.
	 */
	public class Player {
		@SerializedName("id")
		public String id;
		@SerializedName("name")
		public String name;
		@SerializedName("pic")
		public String pic;
		@SerializedName("name_en")
		public String name_en;
		@SerializedName("birthday")
		public String birthday;
		@SerializedName("country")
		public String country;
		@SerializedName("height")
		public String height;
		@SerializedName("weight")
		public String weight;
		@SerializedName("social_status")
		public String social_status;
	}

	public class Striker {
		@SerializedName("player")
		public Player player;
		@SerializedName("team")
		public MatchListResponse.Team team;
		/**
		 * total_goal, ranking and the other counts are strings, so sorting or summing needs
		 * parsing first; string order puts "10" before "9".
		 */
		@SerializedName("total_goal")
		public String total_goal;
		@SerializedName("home_goal")
		public String home_goal;
		@SerializedName("away_goal")
		public String away_goal;
		@SerializedName("shoot_times")
		public String shoot_times;
		@SerializedName("shoot_on_times")
		public String shoot_on_times;
		@SerializedName("play_times")
		public String play_times;
		@SerializedName("playing_time")
		public String playing_time;
		@SerializedName("penalty_goal")
		public String penalty_goal;
		@SerializedName("ranking")
		public String ranking;
	}
}
