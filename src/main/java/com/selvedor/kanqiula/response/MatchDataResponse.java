/*
 * Maps a match statistics reply whose data groups cup and league rankings, upcoming fixtures, past
 * results, head-to-head meetings and one Request post. Every table is a list of rows, each row a
 * list of strings.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 数据
 * 
 * 
 */
public class MatchDataResponse extends BasicResponse {

	public static class Data {
		/**
		 * Cells carry no keys, so their meaning comes only from their position in the row. Readers
		 * must index columns and parse numbers themselves.
		 */
		@SerializedName("cup_ranking")
		public ArrayList<ArrayList<String>> cup_ranking;
		@SerializedName("league_ranking")
		public LeagueRanking league_ranking;
		@SerializedName("future")
		public Future future;
		@SerializedName("history")
		public History history;
		@SerializedName("request")
		public MatchAnalysisResponse.Request request;

		@SerializedName("history_meet")
		public ArrayList<ArrayList<String>> history_meet;
	}

	/**
	 * LeagueRanking, Future and History have the same home/away table shape but are separate
	 * types, so a change to one does not carry over to the others.
	 */
	public class LeagueRanking {
		@SerializedName("home")
		public ArrayList<ArrayList<String>> home;
		@SerializedName("away")
		public ArrayList<ArrayList<String>> away;
	}

	public class Future {
		@SerializedName("home")
		public ArrayList<ArrayList<String>> home;
		@SerializedName("away")
		public ArrayList<ArrayList<String>> away;
	}

	public class History {
		@SerializedName("home")
		public ArrayList<ArrayList<String>> home;
		@SerializedName("away")
		public ArrayList<ArrayList<String>> away;
	}

	@SerializedName("data")
	public Data data;
}
