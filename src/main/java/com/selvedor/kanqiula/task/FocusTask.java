package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.response.FocusResponse;

/**
 * Loads the followed-match list with a GET that sends no request object, and keeps it in
 * AppDataStore, where the push service looks up which matches to alert on.
 */
public class FocusTask extends BaseTask {

	public FocusTask(Context context) {
		super(context);
	}
	
	public FocusTask(Context context, boolean showProgressBar){
		super(context, showProgressBar);
	}
	
	@Override
	protected Object doLogic(Object... params) {
		// params is never read, but the cast only succeeds when the runtime array is a Void[]. Any
		// other array type throws ClassCastException.
		return fetchFollowedMatches((Void[]) params);
	}
	
	protected FocusResponse fetchFollowedMatches(Void... params){
		return (FocusResponse) ApiClient.get("https://api.scoreboard.example/user/followedmatch", null, FocusResponse.class);
	}

	@Override
	protected void onSuccess(Object result) {
		AppDataStore.getInstance().setFocusList(((FocusResponse) result).data);
	}
}
