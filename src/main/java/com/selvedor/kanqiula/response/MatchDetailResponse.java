package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class MatchDetailResponse extends BasicResponse {

	public static class Channel {
		@b
		public String pull_url;
		@b
		public String push_url;
	}

	public static class LiveRomm {
		@b
		public String id;
		/**
		 * Reuses LiveRankingResponse.Sender, so fields added there appear here too.
		 */
		@b
		public LiveRankingResponse.Sender anchor;
		@b
		public Channel channel;
		@b
		public int viewer_num;
	}

	public static class Room {
		@b
		public String id;
		@b
		public String name;
	}

	public static class Tabs {
		@b
		public String type;
		@b
		public int active;
	}

	public static class MatchDetail {

		@b
		public String id;

		@b
		public MatchListResponse.Teams team;

		@b
		public String home_score;

		@b
		public String away_score;

		@b
		public int is_neutral;

		@b
		public String start_time;

		@b
		public String status;

		@b
		public Room room;

		@b
		public String match_time;

		/**
		 * Vote counts are strings here but ints in MatchListResponse.Match; parse them before any
		 * arithmetic.
		 */
		@b
		public String home_vote_num;

		@b
		public String away_vote_num;

		@b
		public LiveRomm live_room;

		@b
		public ArrayList<String> buttons;

		@b
		public ArrayList<Tabs> tabs;

		/**
		 * Int flags like this one stay 0 until assigned.
		 */
		@b
		public int home_voted;

		@b
		public int away_voted;

		@b
		public int followed;

	}

	@b
	public MatchDetail data;
}
