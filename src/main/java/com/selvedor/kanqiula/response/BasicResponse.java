package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.io.Serializable;

/**
 * 网络返回基类
 */
public class BasicResponse implements Serializable {

	/**
	 * Defaults to -1 rather than 0, so a response without a code reads -1.
	 */
	@b
	public int code = -1;

	@b
	public String message;
}
