package com.selvedor.kanqiula.response;

import com.b.a.a.b;
import java.util.ArrayList;

public class DetailDataResponse extends BasicResponse {

	/**
	 * data groups the common, attack and defend sections.
	 */
	@b
	public DetailDataResponse.DetailData data;

	public static class Common {

		/**
		 * detail is a list of rows, each a list of strings; total is one row.
		 */
		@b
		public ArrayList<ArrayList<String>> detail;

		@b
		public ArrayList<String> total;
	}

	public static class DetailData {

		/**
		 * All three sections share the Common shape of detail rows plus total.
		 */
		@b
		public DetailDataResponse.Common common;

		@b
		public DetailDataResponse.Common attack;

		@b
		public DetailDataResponse.Common defend;
	}
}
