/*
 * Maps a room reply whose data object is a single StartLive record that nests the anchor's
 * profile, a channel holding the pull url, and int status and viewer count.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 
 * 直播(点播)间信息
 * 
 */
public class LiveRoomInfoResponse extends BasicResponse implements Serializable {

	/**
	 * The fixed id keeps stored serialized instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	public class Anchor implements Serializable {
		@SerializedName("id")
		public String id;
		@SerializedName("nickname")
		public String nickname;
		@SerializedName("avatar")
		public String avatar;
	}

	public class StartLive implements Serializable {
		@SerializedName("id")
		public String id;
		@SerializedName("anchor")
		public Anchor anchor;
		@SerializedName("channel")
		public Channel channel;
		/**
		 * A missing status or viewer_num key leaves 0, which cannot be told apart from a real
		 * zero.
		 */
		@SerializedName("status")
		public int status;
		@SerializedName("viewer_num")
		public int viewer_num;
	}

	public class Channel implements Serializable {
		@SerializedName("pull_url")
		public String pull_url;
	}

	@SerializedName("data")
	public StartLive data;
}
