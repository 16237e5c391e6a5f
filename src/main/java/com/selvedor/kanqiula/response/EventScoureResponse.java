/*
 * Response whose data is one table given as a list of string rows.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventScoureResponse extends BasicResponse {

	@SerializedName("data")
	public ArrayList<ArrayList<String>> data;
}
