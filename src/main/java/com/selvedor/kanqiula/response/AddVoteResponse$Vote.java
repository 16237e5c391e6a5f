package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class AddVoteResponse$Vote {

	/**
	 * num is a String and needs parsing before arithmetic.
	 */
	@b
	public String  num;
}
