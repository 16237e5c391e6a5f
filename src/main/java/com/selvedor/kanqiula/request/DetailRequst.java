package com.selvedor.kanqiula.request;

import com.b.a.a.b;

/**
 * season is a String like the two ids, not a number.
 */
public class DetailRequst {
	
	// 赛季
	@b
	public String season;
	
	// 事件id
	@b
	public String id;

	// 子事件id
	@b
	public String sub_id;
}
