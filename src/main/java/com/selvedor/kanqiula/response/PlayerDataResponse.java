package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

/**
 * 球员数据
 * 
 * 
 */
public class PlayerDataResponse extends BasicResponse {

	/**
	 * All nested types are inner classes, so each instance needs an enclosing PlayerDataResponse.
	 */
	public class NowTeam {

		@b
		public String team_id;

		@b
		public String team_name;

		@b
		public String number;

		@b
		public String position;

	}

	public class Transfer {

		@b
		public String from_team_id;

		@b
		public String from_team_name;

		@b
		public String to_team_id;

		@b
		public String to_team_name;

		@b
		public String transfer_time;

		@b
		public String type;

		/**
		 * Amount and times stay strings as received; parse before calculating.
		 */
		@b
		public String amount;

		@b
		public String season;

		@b
		public String contract_expire_time;
	}

	public class PlayerData {

		@b
		public ArrayList<NowTeam> now_team;

		@b
		public ArrayList<Transfer> transfer;
	}

	@b
	public PlayerData data;
}
