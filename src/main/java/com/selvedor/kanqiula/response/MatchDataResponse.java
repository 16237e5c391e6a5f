package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

/**
 * 数据
 * 
 * 
 */
public class MatchDataResponse extends BasicResponse {

	public static class Data {
		/**
		 * Each table is a list of rows, and each row is a list of string cells.
		 */
		@b
		public ArrayList<ArrayList<String>> cup_ranking;
		@b
		public LeagueRanking league_ranking;
		@b
		public Future future;
		@b
		public History history;
		@b
		public MatchAnalysisResponse.Request request;

		@b
		public ArrayList<ArrayList<String>> history_meet;
	}

	/**
	 * LeagueRanking, Future and History have the same home and away table shape.
	 */
	public class LeagueRanking {
		@b
		public ArrayList<ArrayList<String>> home;
		@b
		public ArrayList<ArrayList<String>> away;
	}

	public class Future {
		@b
		public ArrayList<ArrayList<String>> home;
		@b
		public ArrayList<ArrayList<String>> away;
	}

	public class History {
		@b
		public ArrayList<ArrayList<String>> home;
		@b
		public ArrayList<ArrayList<String>> away;
	}

	@b
	public Data data;
}
