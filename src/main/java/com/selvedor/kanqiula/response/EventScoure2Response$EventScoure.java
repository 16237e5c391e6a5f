package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class EventScoure2Response$EventScoure {

	@b
	public String name; //列表名称

	@b
	public ArrayList<ArrayList<String>> ranking; //列表所有数据

	/**
	 * Back-reference to the enclosing response, fixed at construction.
	 */
	final EventScoure2Response response;

	public EventScoure2Response$EventScoure(EventScoure2Response response) {
		this.response = response;
	}
}
