/*
 * Gson request body holding one date string under the key date.
 */
package com.selvedor.kanqiula.request;

import com.google.gson.annotations.SerializedName;

public class YesterdayRequst {
	
	 // 日期
	@SerializedName("date")
	public String date;

}
