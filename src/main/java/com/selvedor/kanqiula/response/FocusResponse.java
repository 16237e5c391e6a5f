package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class FocusResponse extends BasicResponse {

	/**
	 * data is a list of Focus entries, each with only an id.
	 */
	@b
	public ArrayList<FocusResponse.Focus> data;

	public static class Focus {

		/**
		 * id is the only field of each entry.
		 */
		@b
		public String id;
	}
}
