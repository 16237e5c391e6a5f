package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

/**
 * 球队资料
 * 
 * 
 */
public class MatchSquadResponse extends BasicResponse {

	public class Event {
		@b
		public int type;
		@b
		public int is_home;
		@b
		public String happen_time;
		@b
		public String player_name1;
		@b
		public String player_name2;
	}

	public class LineUp {
		@b
		public int type;
		@b
		public int is_home;
		/**
		 * Shirt number is a string, so sorting is lexical unless parsed.
		 */
		@b
		public String player_no;
		@b
		public String player_name;
		@b
		public String position;
	}

	public class Tech {
		@b
		public String home;
		@b
		public String type;
		@b
		public String away;
	}

	/**
	 * Static, while Event, LineUp and Tech are inner classes needing an enclosing
	 * MatchSquadResponse.
	 */
	public static class Stituation {
		@b
		public ArrayList<Event> event;
		@b
		public ArrayList<Tech> tech;
		@b
		public MatchAnalysisResponse.Request request;
		@b
		public ArrayList<LineUp> lineup;
	}

	@b
	public Stituation data;
}
