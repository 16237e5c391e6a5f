package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class TwoYearListResponse extends BasicResponse {
	@b
	public ArrayList<TwoYearResponse> data;

	/**
	 * Static nested, so instances need no enclosing TwoYearListResponse, unlike most response
	 * types here.
	 */
	public static class TwoYearResponse {
		@b
		public String own_goal;
		@b
		public String yellow_card;
		@b
		public String red_card;
		/**
		 * Counts and scores are Strings; parse them before comparing numerically.
		 */
		@b
		public String total_goal;
		@b
		public String penalty_goal;
		@b
		public String match_id;
		@b
		public String match_time;
		@b
		public String away_id;
		@b
		public String home_id;
		@b
		public String away_name;
		@b
		public String home_name;
		@b
		public String away_score;
		@b
		public String home_score;
		@b
		public String event_name;
	}
}
