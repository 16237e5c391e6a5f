package com.selvedor.kanqiula.response;

import com.b.a.a.b;

/**
 * data holds a single Vote whose num is a String.
 */
public class AddVoteResponse extends BasicResponse {

	@b
	public AddVoteResponse$Vote data;
}
