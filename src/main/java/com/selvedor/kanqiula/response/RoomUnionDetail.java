/*
 * Gson model for a room union response. The data object carries the union's id, name, picture,
 * description, joined value and total. It also holds a list of member entries, each with an id,
 * nickname and avatar.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomUnionDetail extends BasicResponse implements Serializable{
	@SerializedName("data")
	public RoomUnion data;

	public class RoomUnion  implements Serializable{
		@SerializedName("id")
		public String id;
		@SerializedName("name")
		public String name;
		@SerializedName("pic")
		public String pic;
		@SerializedName("description")
		public String description;
		@SerializedName("joined")
		public String joined;
		@SerializedName("total")
		public int total;
		@SerializedName("member")
		public ArrayList<Members> member;

		public class Members implements Serializable{
			@SerializedName("id")
			public String id;
			@SerializedName("nickname")
			public String nickname;
			@SerializedName("avatar")
			public String avatar;
		}
	}
}
