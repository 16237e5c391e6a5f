package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class GiftListResponse extends BasicResponse {

	/**
	 * data is a list of GiftList entries, null until filled.
	 */
	@b
	public ArrayList<GiftListResponse$GiftList>	data;
}
