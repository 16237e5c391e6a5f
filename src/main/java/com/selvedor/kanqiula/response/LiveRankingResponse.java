package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveRankingResponse extends BasicResponse {

	@b
	public ArrayList<LiveRanking> data;

	public static class LiveRanking {

		@b
		public Sender sender;

		@b
		public String gold;

		@b
		public String id;
	}

	/**
	 * Non-static, so every instance holds its enclosing response, which serializing a Sender must
	 * also serialize.
	 */
	public class Sender implements Serializable {

		@b
		public String id;

		@b
		public String nickname;

		@b
		public String avatar;
	}
}
