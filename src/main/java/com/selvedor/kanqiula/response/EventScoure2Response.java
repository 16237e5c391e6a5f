package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class EventScoure2Response extends BasicResponse {

	/**
	 * Each entry is one named ranking table.
	 */
	@b
	public ArrayList<EventScoure2Response$EventScoure> data; //数据
}
