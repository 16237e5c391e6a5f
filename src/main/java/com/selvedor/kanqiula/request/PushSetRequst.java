/*
 * Gson request body with one integer status, serialized under the key status.
 */
package com.selvedor.kanqiula.request;

import com.google.gson.annotations.SerializedName;

public class PushSetRequst {
	
	// 推送开关
	@SerializedName("status")
	public int status;
}
