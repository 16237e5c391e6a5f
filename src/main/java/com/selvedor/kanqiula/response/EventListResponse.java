package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class EventListResponse extends BasicResponse {

	/**
	 * data is a list of event entries, null until filled.
	 */
	@b
	public ArrayList<EventListResponse.EventResponse> data;

	public static class EventResponse {

		@b
		public String id;

		@b
		public String name;

		/**
		 * seasons and tabs are lists of plain strings.
		 */
		@b
		public ArrayList<String> seasons;

		@b
		public ArrayList<String> tabs;

		@b
		public int type;
	}
}
