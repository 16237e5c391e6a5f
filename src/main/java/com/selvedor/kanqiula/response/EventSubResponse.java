package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class EventSubResponse extends BasicResponse {

	/**
	 * data is a list of EventSub entries, null until filled.
	 */
	@b
	public ArrayList<EventSubResponse.EventSub> data;

	public static class EventSub {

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
}
