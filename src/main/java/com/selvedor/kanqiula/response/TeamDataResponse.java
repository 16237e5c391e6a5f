package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class TeamDataResponse extends BasicResponse {
	@b
	public ArrayList<TeamData> data;

	public class TeamData {
		@b
		public String number;
		@b
		public String position;
		@b
		public String starting_times;
		@b
		public String assists;
		@b
		public String starting_goal;
		@b
		public String bench_times;
		@b
		public String bench_goal;
		/**
		 * Reuses StrikerResponse.Player rather than a local type, sharing its fields.
		 */
		@b
		public StrikerResponse.Player player;
	}
}
