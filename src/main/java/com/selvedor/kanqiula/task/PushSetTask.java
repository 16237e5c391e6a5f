/*
 * Sends a push-notification status to the server in a POST and returns BasicResponse; the status
 * value is passed through unchanged.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.PushSetRequst;
import com.selvedor.kanqiula.response.BasicResponse;

public class PushSetTask extends BaseTask {

	/**
	 * Stays 0 when built with the Context alone, since int fields start at zero.
	 */
	private int status;
	public PushSetTask(Context context) {
		super(context);
	}
	
	public PushSetTask(Context context, boolean showProgressBar,int status){
		super(context, showProgressBar);
		this.status = status;
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return setPushStatus((Void[]) params);
	}
	
	protected BasicResponse setPushStatus(Void... params){
		PushSetRequst requst = new PushSetRequst();
		requst.status = status;
		
		return (BasicResponse) ApiClient.post("https://api.scoreboard.example/push/set", requst, BasicResponse.class);
	}


}
