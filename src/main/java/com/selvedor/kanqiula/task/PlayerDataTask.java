/*
 * Fetches a player's data with a GET that puts the id in player_id of a DataRequst, the request
 * type the follow tasks use, and returns PlayerDataResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DataRequst;
import com.selvedor.kanqiula.response.PlayerDataResponse;

public class PlayerDataTask extends BaseTask {

	private String playerId;
	
	public PlayerDataTask(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor sets playerId; the one-argument form leaves it null.
	 */
	public PlayerDataTask(Context context, boolean showProgressBar, String playerId){
		super(context, showProgressBar);
		this.playerId = playerId;
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return fetchPlayerData((Void[]) params);
	}
	
	protected PlayerDataResponse fetchPlayerData(Void... params){
		DataRequst requst = new DataRequst();
		requst.player_id = playerId;
		return (PlayerDataResponse) ApiClient.get("https://api.scoreboard.example/player/data", requst, PlayerDataResponse.class);
	}


}
