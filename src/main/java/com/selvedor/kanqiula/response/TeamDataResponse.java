/*
 * Gson model for a team's squad figures. Each entry holds shirt number, position, starting and
 * bench appearances and goals, and assists, with the player profile reused from
 * StrikerResponse.Player.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TeamDataResponse extends BasicResponse {
	@SerializedName("data")
	public ArrayList<TeamData> data;

	public class TeamData {
		@SerializedName("number")
		public String number;
		@SerializedName("position")
		public String position;
		@SerializedName("starting_times")
		public String starting_times;
		@SerializedName("assists")
		public String assists;
		@SerializedName("starting_goal")
		public String starting_goal;
		@SerializedName("bench_times")
		public String bench_times;
		@SerializedName("bench_goal")
		public String bench_goal;
		/**
		 * player stays null when the key is absent, so check it before reading its fields.
		 */
		@SerializedName("player")
		public StrikerResponse.Player player;
	}
}
