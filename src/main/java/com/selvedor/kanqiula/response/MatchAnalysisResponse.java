package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

/**
 * 比赛分析
 * 
 * 
 */
public class MatchAnalysisResponse extends BasicResponse {

	/**
	 * Shared by the MatchData, MatchInformation and MatchSquad responses, so changing a field here
	 * changes all of them.
	 */
	public class Request {
		@b
		public String id;
		@b
		public CommentListResponse.User user;
		@b
		public int category;
		@b
		public String content;
		@b
		public String agree_num;
		@b
		public String disagree_num;
		@b
		public String agreed;
		@b
		public String disagreed;
		@b
		public String create_time;
	}

	public static class Analysis {
		@b
		public ArrayList<String> buttons;
		@b
		public ArrayList<Request> home;
		@b
		public ArrayList<Request> away;
	}

	@b
	public Analysis data;

}
