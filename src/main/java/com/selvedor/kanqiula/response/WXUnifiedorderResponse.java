package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class WXUnifiedorderResponse extends BasicResponse {
	@b
	public Unifiedorder data;

	public static class Unifiedorder {
		@b
		public String appid;
		@b
		public String noncestr;
		@b
		public String packagevalue;
		@b
		public String partnerid;
		@b
		public String prepayid;
		@b
		public String sign;
		/**
		 * timestamp is a String, so it is held as text, not as a number.
		 */
		@b
		public String timestamp;
	}
}
