package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class EventListResponse extends BasicResponse {

	/**
	 * data is a list of event entries, null until filled.
	 */
	@b
	public ArrayList<EventListResponse$EventResponse> data;
}
