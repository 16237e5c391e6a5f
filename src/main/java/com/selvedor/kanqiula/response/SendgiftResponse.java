package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.io.Serializable;

public class SendgiftResponse implements Serializable {
	/**
	 * Changing this breaks reading instances serialized under the current value.
	 */
	private static final long serialVersionUID = 1L;
	@b
	public String gift_id;
	@b
	public int combo;
	@b
	public LiveRankingResponse.Sender sender;

}
