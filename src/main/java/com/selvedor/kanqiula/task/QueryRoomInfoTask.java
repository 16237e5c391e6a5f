/*
 * Fetches the detail of one chat room with a GET carrying its id, and returns it parsed as
 * RoomUnionDetail.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.response.QueryRoomInfoRequst;
import com.selvedor.kanqiula.response.RoomUnionDetail;

public class QueryRoomInfoTask extends BaseTask {

	private String roomId;

	public QueryRoomInfoTask(Context context) {
		super(context);
	}

	/**
	 * roomId goes into the request's id; the one-argument constructor leaves it null.
	 */
	public QueryRoomInfoTask(Context context, boolean showProgressBar,
			String roomId) {
		super(context, showProgressBar);
		this.roomId = roomId;
	}

	@Override
	protected Object doLogic(Object... params) {
		return fetchRoomInfo((Void[]) params);
	}

	/**
	 * The varargs are ignored; roomId is the only input that varies between runs.
	 */
	protected RoomUnionDetail fetchRoomInfo(Void... params) {
		QueryRoomInfoRequst request = new QueryRoomInfoRequst();
		request.id = roomId;
		return (RoomUnionDetail) ApiClient.get("https://api.scoreboard.example/chat/roomdetail", request,RoomUnionDetail.class);
	}

}
