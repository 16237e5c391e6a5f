package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

/**
 * 比赛列表
 * 
 * 
 */
public class MatchListResponse extends BasicResponse {

	/**
	 * Team, Teams and Event are inner classes; MatchDetailResponse also uses Teams.
	 */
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

	public class Event {

		@b
		public String id;

		@b
		public String name;
	}

	public static class Match {

		@b
		public Event event;

		@b
		public String id;

		@b
		public Teams team;

		@b
		public String home_score;

		@b
		public String away_score;

		@b
		public String start_time;

		@b
		public String status;

		@b
		public int followed;

		@b
		public String match_time;

		/**
		 * Ints here, while MatchDetail keeps vote counts as strings.
		 */
		@b
		public int home_vote_num;

		@b
		public int away_vote_num;

		@b
		public int is_neutral;

		@b
		public ArrayList<String> live;

		/**
		 * Card counts are strings; parse before adding or comparing.
		 */
		@b
		public String home_red_card;
		@b
		public String away_red_card;

		@b
		public String home_yellow_card;
		@b
		public String away_yellow_card;

	}

	/**
	 * Null until assigned, so handle both null and an empty list.
	 */
	@b
	public ArrayList<Match> data;
}
