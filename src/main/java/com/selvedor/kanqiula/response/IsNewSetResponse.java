/*
 * Plain Gson model with rid and last_unique_id, plus is_newest kept as a string and is_show as a
 * real boolean.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

public class IsNewSetResponse {

	@SerializedName("rid")
	public String	rid;	//房间id
	@SerializedName("last_unique_id")
	public String last_unique_id;//房间最后一条消息ID
	@SerializedName("is_newest")
	public String	is_newest;
	@SerializedName("is_show")
	public boolean	is_show;
}
