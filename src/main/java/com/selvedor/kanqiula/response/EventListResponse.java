/*
 * Response whose data lists EventResponse entries, each with string id and name, lists of season
 * and tab strings, and a type sent as an integer.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventListResponse extends BasicResponse {

	@SerializedName("data")
	public ArrayList<EventListResponse.EventResponse> data;

	public static class EventResponse {

		@SerializedName("id")
		public String id;

		@SerializedName("name")
		public String name;

		@SerializedName("seasons")
		public ArrayList<String> seasons;

		@SerializedName("tabs")
		public ArrayList<String> tabs;

		@SerializedName("type")
		public int type;
	}
}
