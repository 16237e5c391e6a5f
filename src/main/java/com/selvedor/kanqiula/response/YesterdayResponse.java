package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class YesterdayResponse  extends BasicResponse {
	
	@b
	public ArrayList<Yesterday> data;

	public class Event {
		@b
		public String id;
		@b
		public String name;
	}

	public class Team {
		@b
		public String id;
		@b
		public String name;
		@b
		public String pic;
	}

	public class Teams {
		@b
		public Team home;
		@b
		public Team away;
	}

	/**
	 * Yesterday is static, yet Teams, Team and Event are inner classes needing a YesterdayResponse
	 * instance to exist.
	 */
	public static class Yesterday {
		@b
		public String id;
		@b
		public Teams team;
		@b
		public Event event;
		@b
		public String start_time;
		/**
		 * is_neutral is an int here but a String in ScheduleResponse.
		 */
		@b
		public int is_neutral;
		@b
		public String status;
		@b
		public String match_time;
		@b
		public String home_score;
		@b
		public String away_score;
		@b
		public String home_half_score;
		@b
		public String away_half_score;
		@b
		public String home_yellow_card;
		@b
		public String away_yellow_card;
		@b
		public String home_red_card;
		@b
		public String away_red_card;
	}
}
