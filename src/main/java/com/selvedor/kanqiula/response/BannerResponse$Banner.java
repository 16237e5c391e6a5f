package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class BannerResponse$Banner {

	@b
	public String id;  //  对象ID
	@b
	public int type;
	@b
	public String url;
	@b
	public String pic;
	/**
	 * Each banner nests a Mat object under match.
	 */
	@b
	public BannerResponse$Mat match;
}
