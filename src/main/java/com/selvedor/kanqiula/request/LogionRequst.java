package com.selvedor.kanqiula.request;

import com.b.a.a.b;

/**
 * Holds the access_token and openid pair; neither is checked here.
 */
public class LogionRequst {
	/**
	 * 授权令牌
	 */
	@b
	public String access_token;
	
	@b
	public String openid;
}
