package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamScheduleResponse extends BasicResponse {
	@b
	public ArrayList<TeamSchedule> data;

	/**
	 * Serializable inner class: serializing one also writes its enclosing TeamScheduleResponse
	 * instance.
	 */
	public class TeamSchedule  implements Serializable {
		@b
		public String id;
		@b
		public String start_time;
		@b
		public String is_neutral;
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
		/**
		 * Keeps the home_red_care spelling shared with ScheduleResponse.Schedule.
		 */
		@b
		public String home_red_care;
		@b
		public String away_red_care;
		@b
		public MatchListResponse.Teams team;
		@b
		public MatchListResponse.Event event;
	}
}
