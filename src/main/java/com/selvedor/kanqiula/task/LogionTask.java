/*
 * Logs in with a third-party access token sent in a POST and returns LoginnResponse, the same type
 * MyTask parses its profile reply into.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.LogionRequst;
import com.selvedor.kanqiula.response.LoginnResponse;

public class LogionTask extends BaseTask {

	private String accessToken;
	public LogionTask(Context context) {
		super(context);
	}
	
	public LogionTask(Context context, boolean showProgressBar,String accessToken){
		super(context, showProgressBar);
		this.accessToken = accessToken;
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return loginWithWeibo((Void[]) params);
	}
	
	protected LoginnResponse loginWithWeibo(Void... params){
		LogionRequst request = new LogionRequst();
		// A null token leaves access_token as LogionRequst initialises it rather than writing a
		// null into it.
		if(accessToken!=null){
		request.access_token = accessToken;
		}
		return (LoginnResponse) ApiClient.post("https://api.scoreboard.example/login/weibo", request,LoginnResponse.class);
	}


}
