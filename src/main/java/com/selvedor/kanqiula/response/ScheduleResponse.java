package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleResponse extends BasicResponse{
	@b
	public ArrayList<Schedule> data;

	/**
	 * Inner, not static: a Schedule can only be built with an enclosing ScheduleResponse instance.
	 */
	public class Schedule implements Serializable{
		@b
		public String id;
		@b
		public String event_no;
		@b
		public String start_time;
		@b
		public String start_time_str;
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
		 * Spelled home_red_care and away_red_care here; YesterdayResponse uses home_red_card.
		 */
		@b
		public String home_red_care;
		@b
		public String away_red_care;
		@b
		public String home_name;
		@b
		public String away_name;
		@b
		public MatchListResponse.Teams team;
	}
}
