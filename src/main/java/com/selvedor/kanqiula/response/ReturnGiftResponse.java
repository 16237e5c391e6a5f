package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.io.Serializable;

/**
 * 接受礼物返回值
 * 
 * 
 */
public class ReturnGiftResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Inner classes: serializing either one also serializes the enclosing ReturnGiftResponse.
	 */
	public class Account implements Serializable {
		@b
		public String gold;
	}

	public class ReturnGift implements Serializable {
		@b
		public Account account;
	}

	@b
	public int code;

	@b
	public String message;

	@b
	public ReturnGift data;
}
