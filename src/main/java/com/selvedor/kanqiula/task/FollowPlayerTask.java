/*
 * Sends a GET that adds one player to the user's follows and hands the server's BasicResponse back
 * as the task result.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DataRequst;
import com.selvedor.kanqiula.response.BasicResponse;

public class FollowPlayerTask extends BaseTask {

	private String playerId;
	
	public FollowPlayerTask(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor sets playerId; the one-argument form leaves it null, and that null
	 * goes into player_id unchanged.
	 */
	public FollowPlayerTask(Context context, boolean showProgressBar, String playerId){
		super(context, showProgressBar);
		this.playerId = playerId;
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return followPlayer((Void[]) params);
	}
	
	protected BasicResponse followPlayer(Void... params){
		DataRequst requst = new DataRequst();
		requst.player_id = playerId;
		return (BasicResponse) ApiClient.get("https://api.scoreboard.example/user/followplayer", requst, BasicResponse.class);
	}


}
