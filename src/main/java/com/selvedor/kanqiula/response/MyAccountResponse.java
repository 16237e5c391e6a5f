package com.selvedor.kanqiula.response;

import com.b.a.a.b;

/**
 * 获取用户账户金币数
 * 
 * 
 */
public class MyAccountResponse extends BasicResponse {

	public static class MyAccount {
		/**
		 * Gold balance is a string; parse before comparing or adding.
		 */
		@b
		public String gold;
	}
	@b
	public MyAccount data;

}
