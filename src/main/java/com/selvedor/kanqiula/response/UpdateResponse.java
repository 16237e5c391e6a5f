package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class UpdateResponse extends BasicResponse {
	@b
	public UpdateInfo data;

	public static class UpdateInfo {
		@b
		public String version;
		/**
		 * force_update is a String, so it needs a text check, not a boolean test.
		 */
		@b
		public String force_update;
		@b
		public String url;
		@b
		public String detail;
	}
}
