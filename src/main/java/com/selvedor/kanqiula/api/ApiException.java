/*
 * Signals a transport failure in ApiClient, with the IOException as cause when there is one.
 */
package com.selvedor.kanqiula.api;

/**
 * 网络传输失败（连接、读写、HTTP状态非200）
 */
public class ApiException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
