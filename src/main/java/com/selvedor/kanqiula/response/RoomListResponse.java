package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

/**
 * 聊天室列表
 * 
 * 
 */
public class RoomListResponse extends BasicResponse {

	public static class RoomResponse {
		@b
		public String id;
		@b
		public String name;
		@b
		public String pic;
		@b
		public String description;
		@b
		public String joined;
		/**
		 * Int, 0 until assigned; the other fields start null.
		 */
		@b
		public int total;
	}

	@b
	public ArrayList<RoomResponse> data;
}
