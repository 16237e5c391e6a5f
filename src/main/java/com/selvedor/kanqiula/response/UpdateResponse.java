/*
 * Gson model for an update check, whose data gives version, force_update, url and detail, all as
 * strings.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

public class UpdateResponse extends BasicResponse {
	@SerializedName("data")
	public UpdateInfo data;

	public static class UpdateInfo {
		@SerializedName("version")
		public String version;
		/**
		 * force_update is a string, so callers compare its text rather than read a boolean.
		 */
		@SerializedName("force_update")
		public String force_update;
		@SerializedName("url")
		public String url;
		@SerializedName("detail")
		public String detail;
	}
}
