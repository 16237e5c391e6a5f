/*
 * Shared code and message fields; code stays -1 whenever the JSON omits it.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 网络返回基类
 */
public class BasicResponse implements Serializable {

	@SerializedName("code")
	public int code = -1;

	@SerializedName("message")
	public String message;
}
