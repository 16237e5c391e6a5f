package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class GoldListResponse$GoldList {

	@b
	public String id;

	/**
	 * number and price are held as strings, not numbers.
	 */
	@b
	public String number;
	
	@b
	public String price;

	@b
	public String description;
	
}
