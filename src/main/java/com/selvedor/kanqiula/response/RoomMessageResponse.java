/*
 * Maps a room message reply whose data array holds Serializable messages, each with sender,
 * recipient, unique id, body, send time, an int type and a topic.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 直播间消息
 * 
 * 
 */
public class RoomMessageResponse extends BasicResponse {

	private static final long serialVersionUID = -7885518650177323293L;

	public static class MessageResponse implements Serializable {
		@SerializedName("from")
		public String from;
		@SerializedName("to")
		public String to;
		/**
		 * unique_id is the only per-message key, so it is the field to use when spotting repeats.
		 */
		@SerializedName("unique_id")
		public String unique_id;
		@SerializedName("body")
		public String body;
		@SerializedName("send_time")
		public String send_time;
		/**
		 * Type is an int code, and a missing key reads as 0.
		 */
		@SerializedName("type")
		public int type;
		@SerializedName("topic")
		public String topic;
	}

	@SerializedName("data")
	public ArrayList<MessageResponse> data;
}
