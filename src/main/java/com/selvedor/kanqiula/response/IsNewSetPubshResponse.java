/*
 * Plain Gson model outside BasicResponse, with two string fields keyed rid and last_unique_id.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

public class IsNewSetPubshResponse {

	@SerializedName("rid")
	public String	rid;	//房间id
	@SerializedName("last_unique_id")
	public String	last_unique_id;	//房间消息ID
}
