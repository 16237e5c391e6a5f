/*
 * Maps a chat room list reply whose data array holds rooms, each with an id, name, picture and
 * description, plus a joined value and an int total.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 聊天室列表
 * 
 * 
 */
public class RoomListResponse extends BasicResponse {

	public static class RoomResponse {
		@SerializedName("id")
		public String id;
		@SerializedName("name")
		public String name;
		@SerializedName("pic")
		public String pic;
		@SerializedName("description")
		public String description;
		/**
		 * joined is a String while total is an int, so the two are read differently.
		 */
		@SerializedName("joined")
		public String joined;
		@SerializedName("total")
		public int total;
	}

	@SerializedName("data")
	public ArrayList<RoomResponse> data;
}
