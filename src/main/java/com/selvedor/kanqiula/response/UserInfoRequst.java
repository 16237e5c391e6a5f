/*
 * Gson model carrying a single uid and a uids string under their own keys.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

public class UserInfoRequst {
	@SerializedName("uid")
	public String uid;
	@SerializedName("uids")
	public String uids;
}
