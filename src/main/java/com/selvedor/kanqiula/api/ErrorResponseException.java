/*
 * Carries the decoded error envelope when the server code is non-zero, so callers can read more
 * than the message.
 */
package com.selvedor.kanqiula.api;

import com.selvedor.kanqiula.response.ErrorCodeResp;

/**
 * 服务器返回的code不为0
 */
public class ErrorResponseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public final ErrorCodeResp error;

	public ErrorResponseException(ErrorCodeResp error) {
		super(error.message);
		this.error = error;
	}
}
