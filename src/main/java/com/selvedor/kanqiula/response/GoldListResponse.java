package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class GoldListResponse extends BasicResponse {

	/**
	 * data is a list of GoldList entries, null until filled.
	 */
	@b
	public ArrayList<GoldListResponse.GoldList>	data;

	public static class GoldList {

		@b
		public String id;

		/**
		 * number and price are held as strings, not numbers.
		 */
		@b
		public String number;

		@b
		public String price;

		@b
		public String description;

	}
}
