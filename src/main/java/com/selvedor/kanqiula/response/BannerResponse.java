package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class BannerResponse extends BasicResponse {

	/**
	 * data is a list of Banner entries, null until filled.
	 */
	@b
	public ArrayList<BannerResponse.Banner> data;

	public static class Banner {

		@b
		public String id;  //  对象ID
		@b
		public int type;
		@b
		public String url;
		@b
		public String pic;
		/**
		 * Each banner nests a Mat object under match.
		 */
		@b
		public BannerResponse.Mat match;
	}

	public class Mat {

		@b
		public String id;

		@b
		public String vote_num;

		@b
		public String last_comment;
	}
}
