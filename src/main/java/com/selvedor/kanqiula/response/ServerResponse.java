/*
 * Gson model whose data payload is a single plain string.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

public class ServerResponse extends BasicResponse {
	@SerializedName("data")
	public String data;
}
