/*
 * Gson model for unified order data, with appid, noncestr, packagevalue, partnerid, prepayid, sign
 * and timestamp, all kept as strings.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

public class WXUnifiedorderResponse extends BasicResponse {
	@SerializedName("data")
	public Unifiedorder data;

	/**
	 * Unifiedorder is static, so it can be built without an enclosing WXUnifiedorderResponse
	 * instance.
	 */
	public static class Unifiedorder {
		@SerializedName("appid")
		public String appid;
		@SerializedName("noncestr")
		public String noncestr;
		@SerializedName("packagevalue")
		public String packagevalue;
		@SerializedName("partnerid")
		public String partnerid;
		@SerializedName("prepayid")
		public String prepayid;
		@SerializedName("sign")
		public String sign;
		@SerializedName("timestamp")
		public String timestamp;
	}
}
