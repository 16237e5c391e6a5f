/*
 * Gson request body holding only a trade_no string under the key trade_no.
 */
package com.selvedor.kanqiula.request;

import com.google.gson.annotations.SerializedName;

public class WXUnifiedorderRequst {
	
	@SerializedName("trade_no")
	public String trade_no;

}
