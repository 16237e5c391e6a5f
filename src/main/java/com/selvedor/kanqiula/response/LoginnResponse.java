/*
 * Maps a login reply whose data object is parsed as UserInfo.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

public class LoginnResponse extends BasicResponse {

	@SerializedName("data")
	public UserInfo data;
}
