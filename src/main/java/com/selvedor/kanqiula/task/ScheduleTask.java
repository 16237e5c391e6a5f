/*
 * Fetches schedule data for an event into a ScheduleResponse: doLogic copies id, season and sub_id
 * into a DetailRequst and calls ApiClient.fetch on event/schedule, the same path Schedule2Task
 * uses.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DetailRequst;
import com.selvedor.kanqiula.response.ScheduleResponse;

public class ScheduleTask extends BaseTask<Void, Void, ScheduleResponse> {

	/**
	 * 获取赛程信息
	 */

	private String id = "0";
	/**
	 * Each field defaults to "0"; the one-argument constructor keeps those, so the request then
	 * carries id "0", season "0" and sub_id "0".
	 */
	private String sub_id = "0";
	private String season = "0";

	/**
	 * Argument order is id, season, sub_id, unlike the field declaration order.
	 */
	public ScheduleTask(Context context, boolean show, String id,
			String season, String sub_id) {
		super(context, show);
		this.id = id;
		this.season = season;
		this.sub_id = sub_id;
	}

	@Override
	protected ScheduleResponse doLogic(Void... params) {
		DetailRequst requst = new DetailRequst();
		requst.id = id;
		requst.season = season;
		requst.sub_id = sub_id;
		return (ScheduleResponse) ApiClient.fetch("http://api.kickoff.example/"
				+ "event/schedule", requst, ScheduleResponse.class);
	}

	public ScheduleTask(Context context) {
		super(context);
	}

}
