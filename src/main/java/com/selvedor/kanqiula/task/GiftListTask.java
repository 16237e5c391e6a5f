/*
 * Fetches the live gift list with a GET that sends no request object and returns the parsed
 * GiftListResponse as the task result.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.response.GiftListResponse;

public class GiftListTask extends BaseTask {

	public GiftListTask(Context context) {
		super(context);
	}
	
	public GiftListTask(Context context, boolean showProgressBar){
		super(context, showProgressBar);
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return fetchGiftList((Void[]) params);
	}
	
	/**
	 * The varargs are ignored, so every run makes the same request.
	 */
	protected GiftListResponse fetchGiftList(Void... params){
		return (GiftListResponse) ApiClient.get("https://api.scoreboard.example/live/gift_list", null, GiftListResponse.class);
	}


}
