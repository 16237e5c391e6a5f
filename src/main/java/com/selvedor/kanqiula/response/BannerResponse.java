/*
 * Response whose data is a list of Banners; each has an id, integer type, url and pic, and may
 * nest a Mat object holding id, vote_num and last_comment strings.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BannerResponse extends BasicResponse {

	@SerializedName("data")
	public ArrayList<BannerResponse.Banner> data;

	public static class Banner {

		@SerializedName("id")
		public String id;  //  对象ID
		@SerializedName("type")
		public int type;
		@SerializedName("url")
		public String url;
		@SerializedName("pic")
		public String pic;
		@SerializedName("match")
		public BannerResponse.Mat match;
	}

	public class Mat {

		@SerializedName("id")
		public String id;

		@SerializedName("vote_num")
		public String vote_num;

		@SerializedName("last_comment")
		public String last_comment;
	}
}
