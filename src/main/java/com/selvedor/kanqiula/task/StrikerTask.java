/*
 * Fetches the event/archer data for an event id and season: doLogic copies both into a
 * DetailRequst and calls ApiClient.fetch, returning a StrikerResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DetailRequst;
import com.selvedor.kanqiula.response.StrikerResponse;

public class StrikerTask extends BaseTask<Void, Void, StrikerResponse> {

	/**
	 * Both default to "0", which the one-argument constructor leaves in place and sends; unlike
	 * the schedule tasks, sub_id is never set on this request.
	 */
	private String id = "0";
	private String season = "0";

	public StrikerTask(Context context, boolean show, String id, String season) {
		super(context, show);
		this.id = id;
		this.season = season;
	}

	@Override
	protected StrikerResponse doLogic(Void... params) {
		DetailRequst requst = new DetailRequst();
		requst.id = id;
		requst.season = season;
		return (StrikerResponse) ApiClient.fetch("http://api.kickoff.example/"
				+ "event/archer", requst, StrikerResponse.class);
	}

	public StrikerTask(Context context) {
		super(context);
	}

}
