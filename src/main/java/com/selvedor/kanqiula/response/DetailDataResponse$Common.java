package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class DetailDataResponse$Common {

	/**
	 * detail is a list of rows, each a list of strings; total is one row.
	 */
	@b
	public ArrayList<ArrayList<String>> detail;

	@b
	public ArrayList<String> total;

}
