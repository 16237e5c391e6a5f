package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class DetailDataResponse extends BasicResponse {

	/**
	 * data groups the common, attack and defend sections.
	 */
	@b
	public DetailDataResponse$DetailData data;
}
