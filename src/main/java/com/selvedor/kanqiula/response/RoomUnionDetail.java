package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomUnionDetail extends BasicResponse implements Serializable{
	@b
	public RoomUnion data;

	/**
	 * Non-static inner class: serializing a RoomUnion also writes its enclosing RoomUnionDetail,
	 * so both must stay Serializable.
	 */
	public class RoomUnion  implements Serializable{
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
		@b
		public int total;
		@b
		public ArrayList<Members> member;

		public class Members implements Serializable{
			@b
			public String id;
			@b
			public String nickname;
			@b
			public String avatar;
		}
	}
}
