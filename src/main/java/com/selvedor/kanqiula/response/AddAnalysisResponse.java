/*
 * Response whose data is one Analysis: the same id, team_id, category and content sent in
 * AddAnalysisRequst, plus agreed, disagreed and create_time, all held as strings.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

public class AddAnalysisResponse extends BasicResponse {

	@SerializedName("data")
	public AddAnalysisResponse.Analysis data;

	public static class Analysis {

		@SerializedName("id")
		public String  id;

		@SerializedName("team_id")
		public String  team_id;

		@SerializedName("category")
		public String  category;

		@SerializedName("content")
		public String  content;

		@SerializedName("agreed")
		public String  agreed;

		@SerializedName("disagreed")
		public String  disagreed;

		@SerializedName("create_time")
		public String  create_time;
	}
}
