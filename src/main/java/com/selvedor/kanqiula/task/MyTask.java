/*
 * Fetches the user's profile with a GET that sends no request object and parses the reply as
 * LoginnResponse, the same type the login tasks return.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.response.LoginnResponse;

public class MyTask extends BaseTask {

	public MyTask(Context context) {
		super(context);
	}
	
	public MyTask(Context context, boolean showProgressBar){
		super(context, showProgressBar);
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return fetchProfile((Void[]) params);
	}
	
	protected LoginnResponse fetchProfile(Void... params){
		return (LoginnResponse) ApiClient.get("https://api.scoreboard.example/my", null, LoginnResponse.class);
	}


}
