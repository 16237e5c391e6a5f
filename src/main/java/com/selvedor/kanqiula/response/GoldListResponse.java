/*
 * Response whose data lists GoldList entries with id, number, price and description, all strings,
 * so number and price must be parsed before arithmetic.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GoldListResponse extends BasicResponse {

	@SerializedName("data")
	public ArrayList<GoldListResponse.GoldList>	data;

	public static class GoldList {

		@SerializedName("id")
		public String id;

		@SerializedName("number")
		public String number;

		@SerializedName("price")
		public String price;

		@SerializedName("description")
		public String description;

	}
}
