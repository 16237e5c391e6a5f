package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class GiftListResponse extends BasicResponse {

	/**
	 * data is a list of GiftList entries, null until filled.
	 */
	@b
	public ArrayList<GiftListResponse.GiftList>	data;

	public static class GiftList {

		@b
		public String  id;

		@b
		public String  pic_url;

		@b
		public String  icon_url;

		@b
		public String  name;

		/**
		 * gold and exp are held as strings, not numbers.
		 */
		@b
		public String  gold;

		@b
		public String  exp;

	}
}
