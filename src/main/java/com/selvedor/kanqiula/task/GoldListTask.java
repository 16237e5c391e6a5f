/*
 * Fetches the gold list with a GET that sends no request object, returning the parsed
 * GoldListResponse as the task result.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.response.GoldListResponse;

public class GoldListTask extends BaseTask {

	public GoldListTask(Context context) {
		super(context);
	}
	
	public GoldListTask(Context context, boolean showProgressBar){
		super(context, showProgressBar);
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return fetchGoldList((Void[]) params);
	}
	
	/**
	 * Ignores its varargs, so every run makes the same request.
	 */
	protected GoldListResponse fetchGoldList(Void... params){
		return (GoldListResponse) ApiClient.get("https://api.scoreboard.example/goods/gold_list", null, GoldListResponse.class);
	}


}
