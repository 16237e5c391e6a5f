/*
 * Response whose data is a Vote holding only num, kept as a string.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

public class AddVoteResponse extends BasicResponse {

	@SerializedName("data")
	public AddVoteResponse.Vote data;

	public static class Vote {

		@SerializedName("num")
		public String  num;
	}
}
