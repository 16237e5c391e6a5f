/*
 * Fetches schedule data for an event into a Schedule2Response: doLogic copies id, season and
 * sub_id into a DetailRequst and calls ApiClient.fetch on the event/schedule path.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DetailRequst;
import com.selvedor.kanqiula.response.Schedule2Response;

public class Schedule2Task extends BaseTask<Void, Void, Schedule2Response> {

	/**
	 * 获取赛程信息
	 */

	private String id = "0";
	/**
	 * Each field defaults to "0", which is what the one-argument constructor sends, so new
	 * Schedule2Task(context) requests id "0", season "0" and sub_id "0".
	 */
	private String sub_id = "0";
	private String season = "0";

	/**
	 * Argument order is id, season, sub_id, which differs from the order the fields are declared
	 * in.
	 */
	public Schedule2Task(Context context, boolean show, String id,
			String season, String sub_id) {
		super(context, show);
		this.id = id;
		this.season = season;
		this.sub_id = sub_id;
	}

	@Override
	protected Schedule2Response doLogic(Void... params) {
		DetailRequst requst = new DetailRequst();
		requst.id = id;
		requst.season = season;
		requst.sub_id = sub_id;
		return (Schedule2Response) ApiClient.fetch("http://api.kickoff.example/"
				+ "event/schedule", requst, Schedule2Response.class);
	}

	public Schedule2Task(Context context) {
		super(context);
	}

}
