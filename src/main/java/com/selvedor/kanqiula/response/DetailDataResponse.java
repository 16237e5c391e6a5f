/*
 * Response whose data groups three Common tables named common, attack and defend. Each Common
 * holds detail as a list of string rows and total as a single string row.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class DetailDataResponse extends BasicResponse {

	@SerializedName("data")
	public DetailDataResponse.DetailData data;

	public static class Common {

		@SerializedName("detail")
		public ArrayList<ArrayList<String>> detail;

		@SerializedName("total")
		public ArrayList<String> total;
	}

	public static class DetailData {

		@SerializedName("common")
		public DetailDataResponse.Common common;

		@SerializedName("attack")
		public DetailDataResponse.Common attack;

		@SerializedName("defend")
		public DetailDataResponse.Common defend;
	}
}
