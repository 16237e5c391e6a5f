/*
 * Loads the chat room list: doLogic delegates to fetchRoomList, which calls ApiClient.fetch on the
 * chat/room path with no request object and returns the RoomListResponse; the two constructors
 * differ only in the show flag passed to BaseTask.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.response.RoomListResponse;

public class RoomListTask extends BaseTask {

	public RoomListTask(Context context) {
		super(context);
	}

	public RoomListTask(Context context, boolean show) {
		super(context, show);
	}

	@Override
	protected Object doLogic(Object... params) {
		return fetchRoomList((Void[]) params);
	}

	protected RoomListResponse fetchRoomList(Void... param) {
		return (RoomListResponse) ApiClient.fetch("http://api.kickoff.example/"
				+ "chat/room", null, RoomListResponse.class);
	}

}
