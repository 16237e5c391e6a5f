package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 直播间消息
 * 
 * 
 */
public class RoomMessageResponse extends BasicResponse {

	/**
	 * A fixed UID keeps serialized forms readable across compatible field changes.
	 */
	private static final long serialVersionUID = -7885518650177323293L;

	/**
	 * Declares no UID of its own, so its computed one shifts with any field change.
	 */
	public static class MessageResponse implements Serializable {
		@b
		public String from;
		@b
		public String to;
		@b
		public String unique_id;
		@b
		public String body;
		@b
		public String send_time;
		@b
		public int type;
		@b
		public String topic;
	}

	@b
	public ArrayList<MessageResponse> data;
}
