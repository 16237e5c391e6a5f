/*
 * Gson model for one team's profile, with names, picture, city, venue, coach and a build_at value,
 * plus a followed field.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

public class TeamDetailResponse  extends BasicResponse {
	@SerializedName("data")
	public TeamDetail data;

	public class TeamDetail {
		@SerializedName("id")
		public String id;
		@SerializedName("name")
		public String name;
		@SerializedName("name_en")
		public String name_en;
		@SerializedName("pic")
		public String pic;
		@SerializedName("city")
		public String city;
		@SerializedName("venue")
		public String venue;
		@SerializedName("coach")
		public String coach;
		@SerializedName("build_at")
		public String build_at;
		/**
		 * followed is an int, so a response without this key reads as 0, the same as an explicit
		 * zero.
		 */
		@SerializedName("followed")
		public int followed;
	}
}
