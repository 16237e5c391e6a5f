/*
 * Gson model for the reply to starting a live stream, giving room id, push URL and quality as
 * strings.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StartLiveResponse extends BasicResponse implements Serializable{
	/**
	 * A fixed serialVersionUID keeps stored instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	@SerializedName("data")
	public StartLive data;

	public class StartLive  implements Serializable{
		@SerializedName("room_id")
		public String room_id;
		@SerializedName("push_url")
		public String push_url;
		@SerializedName("quality")
		public String quality;
	}
}
