package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class NewsListResponse extends BasicResponse {

	public static class NewsResponse {

		@b
		public String id;

		@b
		public String pic_small;

		@b
		public String title;

		@b
		public String source;

		@b
		public String summary;

		@b
		public int type;

		@b
		public String publish_time;

		/**
		 * String here, while NewsDetail holds comment_num as an int; parse before counting.
		 */
		@b
		public String comment_num;
	}

	@b
	public ArrayList<NewsResponse> data;
}
