/*
 * Standalone code and message pair outside BasicResponse, so code defaults to 0 rather than -1.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

public class ErrorCodeResp {
	@SerializedName("code")
	public int code;

	@SerializedName("message")
	public String message;
}
