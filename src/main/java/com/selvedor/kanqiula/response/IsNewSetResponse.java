package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class IsNewSetResponse {

	@b
	public String	rid;	//房间id
	@b
	public String last_unique_id;//房间最后一条消息ID
	/**
	 * is_newest is a String while is_show is a boolean.
	 */
	@b
	public String	is_newest;
	@b
	public boolean	is_show;
}
