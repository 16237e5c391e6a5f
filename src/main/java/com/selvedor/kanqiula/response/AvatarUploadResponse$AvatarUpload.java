package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class AvatarUploadResponse$AvatarUpload {

	@b
	public String url;
	
	/**
	 * Back-reference to the enclosing response, fixed at construction.
	 */
	final AvatarUploadResponse response;

	public AvatarUploadResponse$AvatarUpload(AvatarUploadResponse response) {
		this.response = response;
	}
}
