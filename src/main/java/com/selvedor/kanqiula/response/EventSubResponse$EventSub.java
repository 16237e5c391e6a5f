package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class EventSubResponse$EventSub {

	@b
	public String id;

	@b
	public String name;

	/**
	 * is_group and is_current are ints, not booleans, and default to 0.
	 */
	@b
	public int is_group;

	@b
	public int is_current;

}
