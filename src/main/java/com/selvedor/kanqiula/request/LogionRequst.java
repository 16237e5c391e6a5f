/*
 * Gson request body sending an access_token together with an openid, both as strings.
 */
package com.selvedor.kanqiula.request;

import com.google.gson.annotations.SerializedName;

public class LogionRequst {
	/**
	 * 授权令牌
	 */
	@SerializedName("access_token")
	public String access_token;
	
	@SerializedName("openid")
	public String openid;
}
