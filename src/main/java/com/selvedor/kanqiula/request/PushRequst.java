/*
 * Gson request body sending user_id, channel_id and appid strings, each under its own JSON key.
 */
package com.selvedor.kanqiula.request;

import com.google.gson.annotations.SerializedName;

public class PushRequst {
	/**
	 * 推送用户id
	 */
	@SerializedName("user_id")
	public String user_id;
	
	@SerializedName("channel_id")
	public String channel_id;
	
	@SerializedName("appid")
	public String appid;
	
	
}
