package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.io.Serializable;

/**
 * 
 * 直播(点播)间信息
 * 
 */
public class LiveRoomInfoResponse extends BasicResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Anchor, StartLive and Channel are inner classes, so serializing any of them also serializes
	 * the enclosing response.
	 */
	public class Anchor implements Serializable {
		@b
		public String id;
		@b
		public String nickname;
		@b
		public String avatar;
	}

	public class StartLive implements Serializable {
		@b
		public String id;
		@b
		public Anchor anchor;
		@b
		public Channel channel;
		@b
		public int status;
		@b
		public int viewer_num;
	}

	public class Channel implements Serializable {
		@b
		public String pull_url;
	}

	@b
	public StartLive data;
}
