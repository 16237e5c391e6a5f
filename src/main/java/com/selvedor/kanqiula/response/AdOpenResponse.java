package com.selvedor.kanqiula.response;

import com.b.a.a.b;

/**
 * code and message come from BasicResponse; data is null until filled.
 */
public class AdOpenResponse extends BasicResponse {

	@b
	public AdOpenResponse$AdOpen data;
}
