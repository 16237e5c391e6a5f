/*
 * Ends the session with a GET that sends no request object and returns the server's BasicResponse
 * as the task result.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.response.BasicResponse;

public class LogoutTask extends BaseTask {

	public LogoutTask(Context context) {
		super(context);
	}
	
	public LogoutTask(Context context, boolean showProgressBar){
		super(context, showProgressBar);
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return logout((Void[]) params);
	}
	
	/**
	 * Ignores its varargs; nothing about the user is placed in the request itself.
	 */
	protected BasicResponse logout(Void... params){
		return (BasicResponse) ApiClient.get("https://api.scoreboard.example/logout", null, BasicResponse.class);
	}


}
