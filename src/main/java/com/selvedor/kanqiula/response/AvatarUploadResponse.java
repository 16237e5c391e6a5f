package com.selvedor.kanqiula.response;

import com.b.a.a.b;

/**
 * 用户头像上传结果返回体
 */
public class AvatarUploadResponse extends BasicResponse {

	/**
	 * data holds one AvatarUpload whose url field is the result.
	 */
	@b
	public AvatarUploadResponse.AvatarUpload data;

	public class AvatarUpload {

		@b
		public String url;
	}
}
