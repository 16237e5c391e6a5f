package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class BannerResponse extends BasicResponse {

	/**
	 * data is a list of Banner entries, null until filled.
	 */
	@b
	public ArrayList<BannerResponse$Banner> data;
}
