/*
 * Describes, for Gson, a ranking reply whose data array holds entries that pair a sender's id,
 * nickname and avatar with a gold amount and an entry id.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveRankingResponse extends BasicResponse {

	@SerializedName("data")
	public ArrayList<LiveRanking> data;

	public static class LiveRanking {

		@SerializedName("sender")
		public Sender sender;

		/**
		 * Gold is kept as a String, so callers must parse it before comparing or adding amounts.
		 */
		@SerializedName("gold")
		public String gold;

		@SerializedName("id")
		public String id;
	}

	public class Sender implements Serializable {

		@SerializedName("id")
		public String id;

		@SerializedName("nickname")
		public String nickname;

		@SerializedName("avatar")
		public String avatar;
	}
}
