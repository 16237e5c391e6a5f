package com.selvedor.kanqiula.response;

import com.b.a.a.b;

/**
 * Same fields as BasicResponse but not a subclass; code defaults to 0 here.
 */
public class ErrorCodeResp {
	@b
	public int code;

	@b
	public String message;
}
