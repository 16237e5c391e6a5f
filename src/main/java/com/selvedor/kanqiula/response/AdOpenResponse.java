/*
 * Gson response model adding to BasicResponse's code and message a data object that lists ad
 * Items, each with picture and redirect URLs, a redirect type, an integer delay, an ad_id, and
 * start and end times kept as strings.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class AdOpenResponse extends BasicResponse {

	@SerializedName("data")
	public AdOpenResponse.AdOpen data;

	public class AdOpen {

		@SerializedName("items")
		public ArrayList<AdOpenResponse.Items> items;
	}

	public static class Items {

		@SerializedName("pic_url")
		public String pic_url;

		@SerializedName("redirect_url")
		public String redirect_url;

		@SerializedName("redirect_type")
		public String redirect_type;

		@SerializedName("delay")
		public int delay;

		@SerializedName("ad_id")
		public String ad_id;

		@SerializedName("start_time")
		public String start_time;

		@SerializedName("end_time")
		public String end_time;

	}
}
