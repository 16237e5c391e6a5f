/*
 * Maps a player data reply: data holds lists of current team entries and past transfers. Every
 * value, including times and amounts, is a string.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 球员数据
 * 
 * 
 */
public class PlayerDataResponse extends BasicResponse {

	public class NowTeam {

		@SerializedName("team_id")
		public String team_id;

		@SerializedName("team_name")
		public String team_name;

		@SerializedName("number")
		public String number;

		@SerializedName("position")
		public String position;

	}

	/**
	 * Transfer times, amounts and contract expiry are plain strings, so any ordering or arithmetic
	 * needs parsing by the caller.
	 */
	public class Transfer {

		@SerializedName("from_team_id")
		public String from_team_id;

		@SerializedName("from_team_name")
		public String from_team_name;

		@SerializedName("to_team_id")
		public String to_team_id;

		@SerializedName("to_team_name")
		public String to_team_name;

		@SerializedName("transfer_time")
		public String transfer_time;

		@SerializedName("type")
		public String type;

		@SerializedName("amount")
		public String amount;

		@SerializedName("season")
		public String season;

		@SerializedName("contract_expire_time")
		public String contract_expire_time;
	}

	public class PlayerData {

		/**
		 * This is a list, so a player may be listed with more than one current team.
		 */
		@SerializedName("now_team")
		public ArrayList<NowTeam> now_team;

		@SerializedName("transfer")
		public ArrayList<Transfer> transfer;
	}

	@SerializedName("data")
	public PlayerData data;
}
