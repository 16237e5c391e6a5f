/*
 * Loads messages for a live chat room from one of two paths chosen by messageType. The constructor
 * stores the room id, the last seen unique id and the type, and fetchRoomMessages builds a
 * RoomMessageRequst from them and calls ApiClient.fetch, returning a RoomMessageResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.RoomMessageRequst;
import com.selvedor.kanqiula.response.RoomMessageResponse;

public class RoomMessagTask extends BaseTask {

	// 获取直播间messag

	private String rid;
	private String lastUniqueId;
	private String extra;
	private int messageType;

	public RoomMessagTask(Context context) {
		super(context);
	}

	public RoomMessagTask(Context context, boolean show, String rid,
			String lastUniqueId, String extra, int messagType) {
		super(context, show);
		this.rid = rid;
		this.lastUniqueId = lastUniqueId;
		this.extra = extra;
		this.messageType = messagType;
	}

	@Override
	protected Object doLogic(Object... params) {
		return fetchRoomMessages((Void[]) params);
	}

	protected RoomMessageResponse fetchRoomMessages(Void... param) {
		RoomMessageRequst request = new RoomMessageRequst();
		// last_unique_id is only assigned when a value was given, so a null leaves the request
		// field untouched.
		if (lastUniqueId != null) {
			request.last_unique_id = lastUniqueId;
		}

		// With messageType 3 the chat/custom_message path is used and rid is not sent; any other
		// value, such as the 0 left by the one-argument constructor, sends rid to chat/message.
		if (messageType == 3) {
			return (RoomMessageResponse) ApiClient.fetch("http://api.kickoff.example/"
					+ "chat/custom_message", request,
					RoomMessageResponse.class);
		} else {
			request.rid = rid;
			return (RoomMessageResponse) ApiClient.fetch("http://api.kickoff.example/"
					+ "chat/message", request, RoomMessageResponse.class);
		}
	}

}
