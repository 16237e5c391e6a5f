/*
 * Maps a single-match reply: data is one MatchDetail holding the teams, scores, timing, a chat
 * room, an optional live room with its channel urls, vote counts, button and tab lists, and the
 * user's vote and follow flags.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MatchDetailResponse extends BasicResponse {

	public static class Channel {
		@SerializedName("pull_url")
		public String pull_url;
		@SerializedName("push_url")
		public String push_url;
	}

	/**
	 * The anchor reuses LiveRankingResponse.Sender, so changing Sender's keys changes this reply's
	 * mapping as well.
	 */
	public static class LiveRomm {
		@SerializedName("id")
		public String id;
		@SerializedName("anchor")
		public LiveRankingResponse.Sender anchor;
		@SerializedName("channel")
		public Channel channel;
		@SerializedName("viewer_num")
		public int viewer_num;
	}

	public static class Room {
		@SerializedName("id")
		public String id;
		@SerializedName("name")
		public String name;
	}

	public static class Tabs {
		@SerializedName("type")
		public String type;
		@SerializedName("active")
		public int active;
	}

	public static class MatchDetail {

		@SerializedName("id")
		public String id;

		/**
		 * Reuses MatchListResponse.Teams, so home and away team ids, names and pictures are read
		 * the same way as in list entries.
		 */
		@SerializedName("team")
		public MatchListResponse.Teams team;

		@SerializedName("home_score")
		public String home_score;

		@SerializedName("away_score")
		public String away_score;

		@SerializedName("is_neutral")
		public int is_neutral;

		@SerializedName("start_time")
		public String start_time;

		@SerializedName("status")
		public String status;

		@SerializedName("room")
		public Room room;

		@SerializedName("match_time")
		public String match_time;

		/**
		 * Vote counts are Strings here but ints in MatchListResponse.Match, so code that moves
		 * values between the two must convert them.
		 */
		@SerializedName("home_vote_num")
		public String home_vote_num;

		@SerializedName("away_vote_num")
		public String away_vote_num;

		@SerializedName("live_room")
		public LiveRomm live_room;

		@SerializedName("buttons")
		public ArrayList<String> buttons;

		/**
		 * Each tab pairs a type string with an int active flag.
		 */
		@SerializedName("tabs")
		public ArrayList<Tabs> tabs;

		/**
		 * A missing flag key leaves 0, the same value as an explicit not-voted or not-followed.
		 */
		@SerializedName("home_voted")
		public int home_voted;

		@SerializedName("away_voted")
		public int away_voted;

		@SerializedName("followed")
		public int followed;

	}

	@SerializedName("data")
	public MatchDetail data;
}
