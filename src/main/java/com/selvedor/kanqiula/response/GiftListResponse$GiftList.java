package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class GiftListResponse$GiftList {

	@b
	public String  id;
	
	@b
	public String  pic_url;
	
	@b
	public String  icon_url;
	
	@b
	public String  name;
	
	/**
	 * gold and exp are held as strings, not numbers.
	 */
	@b
	public String  gold;
	
	@b
	public String  exp;
	
}
