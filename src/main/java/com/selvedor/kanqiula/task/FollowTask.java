/*
 * Follows one match by sending its id in a POST, unlike the player and team follow tasks, which
 * use GET, and returns the server's BasicResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DetailRequst;
import com.selvedor.kanqiula.response.BasicResponse;

public class FollowTask extends BaseTask {

	private String matchId;
	
	public FollowTask(Context context) {
		super(context);
	}
	
	/**
	 * matchId becomes the request's id field; with the one-argument constructor it stays null and
	 * is sent that way.
	 */
	public FollowTask(Context context, boolean showProgressBar, String matchId){
		super(context, showProgressBar);
		this.matchId = matchId;
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return followMatch((Void[]) params);
	}
	
	protected BasicResponse followMatch(Void... params){
		DetailRequst requst = new DetailRequst();
		requst.id = matchId;
		return (BasicResponse) ApiClient.post("https://api.scoreboard.example/user/followmatch", requst, BasicResponse.class);
	}

}
