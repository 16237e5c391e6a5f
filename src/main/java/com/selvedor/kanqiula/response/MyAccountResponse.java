/*
 * Maps a reply whose data object carries only the account's gold, kept as a string.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

/**
 * 获取用户账户金币数
 * 
 * 
 */
public class MyAccountResponse extends BasicResponse {

	public static class MyAccount {
		@SerializedName("gold")
		public String gold;
	}
	@SerializedName("data")
	public MyAccount data;

}
