package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class LoginnResponse extends BasicResponse {

	/**
	 * Only field added here; it stays null until assigned.
	 */
	@b
	public UserInfo data;
}
