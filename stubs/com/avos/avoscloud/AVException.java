// Stand-in for the AVOS/LeanCloud SDK (com.avos.avoscloud, not served by any Maven repository):
// the checked exception of the in-memory object and file store.
package com.avos.avoscloud;

public class AVException extends Exception {

	public static final int OBJECT_NOT_FOUND = 101;

	private final int code;

	public AVException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
