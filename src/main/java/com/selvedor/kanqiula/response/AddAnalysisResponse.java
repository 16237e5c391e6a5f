package com.selvedor.kanqiula.response;

import com.b.a.a.b;

/**
 * data holds a single Analysis, not a list.
 */
public class AddAnalysisResponse extends BasicResponse {

	@b
	public AddAnalysisResponse.Analysis data;

	public static class Analysis {

		@b
		public String  id;

		@b
		public String  team_id;

		@b
		public String  category;

		@b
		public String  content;

		/**
		 * agreed and disagreed are held as strings, not ints.
		 */
		@b
		public String  agreed;

		@b
		public String  disagreed;

		@b
		public String  create_time;
	}
}
