/*
 * Response whose data lists GiftList entries with id, pic_url, icon_url, name, gold and exp, all
 * kept as strings, so numeric values need parsing before arithmetic.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GiftListResponse extends BasicResponse {

	@SerializedName("data")
	public ArrayList<GiftListResponse.GiftList>	data;

	public static class GiftList {

		@SerializedName("id")
		public String  id;

		@SerializedName("pic_url")
		public String  pic_url;

		@SerializedName("icon_url")
		public String  icon_url;

		@SerializedName("name")
		public String  name;

		@SerializedName("gold")
		public String  gold;

		@SerializedName("exp")
		public String  exp;

	}
}
