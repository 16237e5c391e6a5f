/*
 * Extends BasicResponse with a data object of the inner class AvatarUpload, whose only field is a
 * url string.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

/**
 * 用户头像上传结果返回体
 */
public class AvatarUploadResponse extends BasicResponse {

	@SerializedName("data")
	public AvatarUploadResponse.AvatarUpload data;

	public class AvatarUpload {

		@SerializedName("url")
		public String url;
	}
}
