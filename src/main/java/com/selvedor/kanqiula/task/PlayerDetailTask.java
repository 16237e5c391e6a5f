/*
 * Fetches a player's detail with a GET, sending the id in the generic id field of a DetailRequst
 * rather than player_id, and returns PlayerDetailResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DetailRequst;
import com.selvedor.kanqiula.response.PlayerDetailResponse;

public class PlayerDetailTask extends BaseTask {

	private String playerId;
	
	public PlayerDetailTask(Context context) {
		super(context);
	}
	
	/**
	 * playerId stays null with the one-argument constructor and is then sent as null.
	 */
	public PlayerDetailTask(Context context, boolean showProgressBar, String playerId){
		super(context, showProgressBar);
		this.playerId = playerId;
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return fetchPlayerDetail((Void[]) params);
	}
	
	protected PlayerDetailResponse fetchPlayerDetail(Void... params){
		DetailRequst requst = new DetailRequst();
		requst.id = playerId;
		return (PlayerDetailResponse) ApiClient.get("https://api.scoreboard.example/player/detail", requst, PlayerDetailResponse.class);
	}


}
