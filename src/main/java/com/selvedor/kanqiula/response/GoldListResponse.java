package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class GoldListResponse extends BasicResponse {

	/**
	 * data is a list of GoldList entries, null until filled.
	 */
	@b
	public ArrayList<GoldListResponse$GoldList>	data;
}
