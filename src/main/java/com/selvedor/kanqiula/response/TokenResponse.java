package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class TokenResponse extends BasicResponse {
	/**
	 * A list: when it is empty there is no token at index 0.
	 */
	@b
	public ArrayList<Token> data;

	public class Token {
		@b
		public String access_token;
	}
}
