package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class EventScoureResponse extends BasicResponse {

	/**
	 * data is a table: a list of rows, each a list of strings.
	 */
	@b
	public ArrayList<ArrayList<String>> data;
}
