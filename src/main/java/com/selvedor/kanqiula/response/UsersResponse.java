/*
 * Gson model whose data is a list of UserInfo profiles.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UsersResponse extends BasicResponse {
	@SerializedName("data")
	public ArrayList<UserInfo> data;
}
