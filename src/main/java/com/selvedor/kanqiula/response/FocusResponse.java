/*
 * Response whose data is a list of Focus entries, each carrying only an id string.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FocusResponse extends BasicResponse {

	@SerializedName("data")
	public ArrayList<FocusResponse.Focus> data;

	public static class Focus {

		@SerializedName("id")
		public String id;
	}
}
