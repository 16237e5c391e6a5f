/*
 * Logs in through a second third-party endpoint, sending both an access token and an open id in a
 * POST, and returns the same LoginnResponse as LogionTask.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.LogionRequst;
import com.selvedor.kanqiula.response.LoginnResponse;

public class LogionWXTask extends BaseTask {

	private String accessToken;
	private String openId;
	public LogionWXTask(Context context) {
		super(context);
	}
	
	public LogionWXTask(Context context, boolean showProgressBar,
			String accessToken, String openId) {
		super(context, showProgressBar);
		this.accessToken = accessToken;
		this.openId = openId;
	}

	@Override
	protected Object doLogic(Object... params) {
		return loginWithWeixin((Void[]) params);
	}
	
	protected LoginnResponse loginWithWeixin(Void... params){
		LogionRequst request = new LogionRequst();
		// Each field is copied only when non-null, so a missing token or open id leaves the
		// matching request field as LogionRequst initialises it.
		if(accessToken!=null){
		request.access_token = accessToken;
		}
		if(openId!=null){
		request.openid = openId;
		}
		return (LoginnResponse) ApiClient.post("https://api.scoreboard.example/login/weixin", request,LoginnResponse.class);
	}


}
