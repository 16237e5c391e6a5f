/*
 * Maps a player profile reply: data is one PlayerDetail with names, pictures, body measures,
 * country, birthday, preferred foot, background picture and social status, all strings.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

/**
 * 球员详情
 * 
 * 
 */
public class PlayerDetailResponse extends BasicResponse {

	public class PlayerDetail {

		@SerializedName("id")
		public String id;

		@SerializedName("name")
		public String name;

		@SerializedName("name_en")
		public String name_en;

		@SerializedName("pic")
		public String pic;

		@SerializedName("pic_num")
		public String pic_num;

		@SerializedName("height")
		public String height;

		@SerializedName("weight")
		public String weight;

		@SerializedName("country")
		public String country;

		@SerializedName("birthday")
		public String birthday;

		@SerializedName("heavy_foot")
		public String heavy_foot;

		/**
		 * followed is the only int here, so a missing key reads as 0.
		 */
		@SerializedName("followed")
		public int followed;

		@SerializedName("background_pic")
		public String background_pic;

		@SerializedName("social_status")
		public String social_status;
	}

	@SerializedName("data")
	public PlayerDetail data;
}
