package com.selvedor.kanqiula.response;

import com.b.a.a.b;

/**
 * data holds a single Vote whose num is a String.
 */
public class AddVoteResponse extends BasicResponse {

	@b
	public AddVoteResponse.Vote data;

	public static class Vote {

		/**
		 * num is a String and needs parsing before arithmetic.
		 */
		@b
		public String  num;
	}
}
