package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.io.Serializable;

public class StartLiveResponse extends BasicResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	@b
	public StartLive data;

	/**
	 * Inner class, so serializing a StartLive also writes the enclosing response.
	 */
	public class StartLive  implements Serializable{
		@b
		public String room_id;
		@b
		public String push_url;
		@b
		public String quality;
	}
}
