/*
 * Maps a gift reply that declares its own code and message instead of extending BasicResponse.
 * data nests the account whose gold comes back as a string.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 接受礼物返回值
 * 
 * 
 */
public class ReturnGiftResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public class Account implements Serializable {
		@SerializedName("gold")
		public String gold;
	}

	public class ReturnGift implements Serializable {
		@SerializedName("account")
		public Account account;
	}

	/**
	 * A missing code key leaves 0, so callers cannot tell it apart from an explicit 0.
	 */
	@SerializedName("code")
	public int code;

	@SerializedName("message")
	public String message;

	@SerializedName("data")
	public ReturnGift data;
}
