package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class UserInfo {
	@b
	public String uid;
	@b
	public String nickname;
	@b
	public String avatar;
	@b
	public String idol_num;
	@b
	public String fans_num ;
	@b
	public String score;
	/**
	 * Live is a non-static inner class, so it exists only within a UserInfo.
	 */
	@b
	public Live live;
	@b
	public int push_status;

	public class Live {
		@b
		public String quality;
		@b
		public String push_url;
		@b
		public String room_id;
		@b
		public int show_button;
	}
}
