package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class BannerResponse$Mat {

	@b
	public String id;

	@b
	public String vote_num;

	@b
	public String last_comment;

	/**
	 * Back-reference to the enclosing response, fixed at construction.
	 */
	final BannerResponse response;

	public BannerResponse$Mat(BannerResponse response) {
		this.response = response;
	}
}
