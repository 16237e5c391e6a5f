package com.selvedor.kanqiula.response;

import com.b.a.a.b;

/**
 * 球员详情
 * 
 * 
 */
public class PlayerDetailResponse extends BasicResponse {

	public class PlayerDetail {

		@b
		public String id;

		@b
		public String name;

		@b
		public String name_en;

		@b
		public String pic;

		@b
		public String pic_num;

		/**
		 * Height and weight are strings; parse before comparing.
		 */
		@b
		public String height;

		@b
		public String weight;

		@b
		public String country;

		@b
		public String birthday;

		@b
		public String heavy_foot;

		/**
		 * Stays 0 until assigned; all other fields start null.
		 */
		@b
		public int followed;

		@b
		public String background_pic;

		@b
		public String social_status;
	}

	@b
	public PlayerDetail data;
}
