package com.selvedor.kanqiula.request;

import com.b.a.a.b;

public class VoteRequst {
	
	/**
	 * vote and type are ints and default to 0 when unset.
	 */
	@b
	public int vote;
	
	// 对象id
	@b
	public String outer_id;
	
	@b
	public int type;
}
