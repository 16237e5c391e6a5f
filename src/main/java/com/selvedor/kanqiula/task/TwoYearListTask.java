/*
 * Fetches the player/twoyear list for one player: doLogic delegates to fetchTwoYearList, which
 * puts playerId into a DataRequst and calls ApiClient.fetch, returning a TwoYearListResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DataRequst;
import com.selvedor.kanqiula.response.TwoYearListResponse;

public class TwoYearListTask extends BaseTask {

	/**
	 * Defaults to "0", which is what the one-argument constructor sends; the three-argument one
	 * replaces it with the given id.
	 */
	private String playerId = "0";

	@Override
	protected Object doLogic(Object... params) {
		return fetchTwoYearList((Void[]) params);
	}

	public TwoYearListTask(Context context, boolean show, String playerId) {
		super(context, show);
		this.playerId = playerId;
	}

	public TwoYearListTask(Context context) {
		super(context);
	}

	protected TwoYearListResponse fetchTwoYearList(Void... param) {
		DataRequst requst = new DataRequst();
		requst.player_id = playerId;
		return (TwoYearListResponse) ApiClient.fetch("http://api.kickoff.example/"
				+ "player/twoyear", requst, TwoYearListResponse.class);
	}

}
