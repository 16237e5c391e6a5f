/*
 * Thrown by ApiClient.parse when the reply body is null or only whitespace.
 */
package com.selvedor.kanqiula.api;

/**
 * 服务器返回内容为空
 */
public class EmptyDataException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EmptyDataException(String message) {
		super(message);
	}
}
