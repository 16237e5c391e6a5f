/*
 * Response whose data lists EventSub entries with string id and name, and with is_group and
 * is_current held as integers rather than booleans.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventSubResponse extends BasicResponse {

	@SerializedName("data")
	public ArrayList<EventSubResponse.EventSub> data;

	public static class EventSub {

		@SerializedName("id")
		public String id;

		@SerializedName("name")
		public String name;

		@SerializedName("is_group")
		public int is_group;

		@SerializedName("is_current")
		public int is_current;
	}
}
