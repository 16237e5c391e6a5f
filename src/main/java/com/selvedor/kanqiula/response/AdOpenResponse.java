package com.selvedor.kanqiula.response;

import com.b.a.a.b;
import java.util.ArrayList;

/**
 * code and message come from BasicResponse; data is null until filled.
 */
public class AdOpenResponse extends BasicResponse {

	@b
	public AdOpenResponse.AdOpen data;

	public class AdOpen {

		@b
		public ArrayList<AdOpenResponse.Items> items;
	}

	public static class Items {

		@b
		public String pic_url;

		@b
		public String redirect_url;

		@b
		public String redirect_type;

		@b
		public int delay;

		@b
		public String ad_id;

		/**
		 * start_time and end_time stay strings; nothing here parses them.
		 */
		@b
		public String start_time;

		@b
		public String end_time;

	}
}
