/*
 * Maps a match list reply: data is an array of Match entries, each with its event, home and away
 * teams, scores, timing, follow flag, vote counts, live source strings and card counts.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 比赛列表
 * 
 * 
 */
public class MatchListResponse extends BasicResponse {

	public class Team {

		@SerializedName("id")
		public String id;

		@SerializedName("name")
		public String name;

		@SerializedName("pic")
		public String pic;
	}

	/**
	 * MatchDetailResponse also uses Teams for its team field.
	 */
	public class Teams {

		@SerializedName("home")
		public Team home;

		@SerializedName("away")
		public Team away;
	}

	public class Event {

		@SerializedName("id")
		public String id;

		@SerializedName("name")
		public String name;
	}

	public static class Match {

		@SerializedName("event")
		public Event event;

		@SerializedName("id")
		public String id;

		@SerializedName("team")
		public Teams team;

		@SerializedName("home_score")
		public String home_score;

		@SerializedName("away_score")
		public String away_score;

		@SerializedName("start_time")
		public String start_time;

		@SerializedName("status")
		public String status;

		@SerializedName("followed")
		public int followed;

		@SerializedName("match_time")
		public String match_time;

		/**
		 * These counts are ints here, so a non-numeric value in the reply makes Gson fail the
		 * whole parse.
		 */
		@SerializedName("home_vote_num")
		public int home_vote_num;

		@SerializedName("away_vote_num")
		public int away_vote_num;

		@SerializedName("is_neutral")
		public int is_neutral;

		@SerializedName("live")
		public ArrayList<String> live;

		/**
		 * Card counts are strings and must be parsed before any arithmetic.
		 */
		@SerializedName("home_red_card")
		public String home_red_card;
		@SerializedName("away_red_card")
		public String away_red_card;

		@SerializedName("home_yellow_card")
		public String home_yellow_card;
		@SerializedName("away_yellow_card")
		public String away_yellow_card;

	}

	@SerializedName("data")
	public ArrayList<Match> data;
}
