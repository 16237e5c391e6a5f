/*
 * Gson model whose data is a list of token entries, each holding only an access_token string.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TokenResponse extends BasicResponse {
	@SerializedName("data")
	public ArrayList<Token> data;

	public class Token {
		@SerializedName("access_token")
		public String access_token;
	}
}
