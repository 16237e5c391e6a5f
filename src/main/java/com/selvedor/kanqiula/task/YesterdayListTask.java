/*
 * Fetches the match/yesterday list for a given date: fetchYesterdayList puts date into a
 * YesterdayRequst and calls ApiClient.fetch, returning a YesterdayResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.YesterdayRequst;
import com.selvedor.kanqiula.response.YesterdayResponse;

public class YesterdayListTask extends BaseTask {

	/**
	 * Passed through as given, with no parsing or default; it is null when the one-argument
	 * constructor is used.
	 */
	private String date;

	public YesterdayListTask(Context context) {
		super(context);
	}

	public YesterdayListTask(Context context, boolean show, String date) {
		super(context, show);
		this.date = date;
	}

	@Override
	protected Object doLogic(Object... params) {
		return fetchYesterdayList((Void[]) params);
	}

	protected YesterdayResponse fetchYesterdayList(Void... param) {
		YesterdayRequst requst = new YesterdayRequst();
		requst.date = date;
		return (YesterdayResponse) ApiClient.fetch("http://api.kickoff.example/"
				+ "match/yesterday", requst, YesterdayResponse.class);
	}

}
