package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class EventSubResponse extends BasicResponse {

	/**
	 * data is a list of EventSub entries, null until filled.
	 */
	@b
	public ArrayList<EventSubResponse$EventSub> data;
}
