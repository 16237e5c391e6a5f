/*
 * Gson model for one gift event, holding the gift id, an int combo count and a sender reused from
 * LiveRankingResponse.Sender; it does not extend BasicResponse.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SendgiftResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("gift_id")
	public String gift_id;
	@SerializedName("combo")
	public int combo;
	@SerializedName("sender")
	public LiveRankingResponse.Sender sender;

}
