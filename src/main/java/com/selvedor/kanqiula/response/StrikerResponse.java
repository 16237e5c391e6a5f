package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class StrikerResponse extends BasicResponse {
	@b
	public ArrayList<Striker> data;

	/**
	 * Player is also reused by TeamDataResponse, so field changes affect both.
	 */
	public class Player {
		@b
		public String id;
		@b
		public String name;
		@b
		public String pic;
		@b
		public String name_en;
		@b
		public String birthday;
		@b
		public String country;
		@b
		public String height;
		@b
		public String weight;
		@b
		public String social_status;
	}

	public class Striker {
		@b
		public Player player;
		@b
		public MatchListResponse.Team team;
		/**
		 * Goal and appearance counts are Strings; numeric use needs parsing, which throws on empty
		 * text.
		 */
		@b
		public String total_goal;
		@b
		public String home_goal;
		@b
		public String away_goal;
		@b
		public String shoot_times;
		@b
		public String shoot_on_times;
		@b
		public String play_times;
		@b
		public String playing_time;
		@b
		public String penalty_goal;
		@b
		public String ranking;
	}
}
