/*
 * Gson model for one user's profile. It holds uid, nickname, avatar, counts and score as strings,
 * an int push_status, and a nested Live with room id, push URL, quality and show_button.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
	@SerializedName("uid")
	public String uid;
	@SerializedName("nickname")
	public String nickname;
	@SerializedName("avatar")
	public String avatar;
	@SerializedName("idol_num")
	public String idol_num;
	@SerializedName("fans_num")
	public String fans_num ;
	@SerializedName("score")
	public String score;
	@SerializedName("live")
	public Live live;
	@SerializedName("push_status")
	public int push_status;

	public class Live {
		@SerializedName("quality")
		public String quality;
		@SerializedName("push_url")
		public String push_url;
		@SerializedName("room_id")
		public String room_id;
		/**
		 * show_button and push_status are ints, so missing keys read as 0.
		 */
		@SerializedName("show_button")
		public int show_button;
	}
}
