/*
 * Fetches the user's account with a GET that sends no request object and returns the parsed
 * MyAccountResponse as the task result.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.response.MyAccountResponse;

public class MyAccountTask extends BaseTask {

	public MyAccountTask(Context context) {
		super(context);
	}
	
	public MyAccountTask(Context context, boolean showProgressBar){
		super(context, showProgressBar);
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return fetchAccount((Void[]) params);
	}
	
	/**
	 * Ignores its varargs, so every run makes the same request.
	 */
	protected MyAccountResponse fetchAccount(Void... params){
		return (MyAccountResponse) ApiClient.get("https://api.scoreboard.example/my/account", null, MyAccountResponse.class);
	}


}
