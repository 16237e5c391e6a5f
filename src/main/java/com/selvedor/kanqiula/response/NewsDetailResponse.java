package com.selvedor.kanqiula.response;

import com.b.a.a.b;

/**
 * 新闻详情
 * 
 * 
 */
public class NewsDetailResponse extends BasicResponse {

	public static class NewsDetail {

		@b
		public String id;

		@b
		public String publish_time;

		/**
		 * Int here but a string in NewsListResponse.NewsResponse.
		 */
		@b
		public int comment_num;

		@b
		public int type;

		@b
		public String pic_small;

		@b
		public String title;

		@b
		public String body;
	}

	public @b
	NewsDetail data;
}
