/*
 * Loads one user's information by uid: fetchUserInfo puts uid into a UserInfoRequst and calls
 * ApiClient.fetch on the user path, parsing the reply as a LoginnResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.response.LoginnResponse;
import com.selvedor.kanqiula.response.UserInfoRequst;

public class UserInfoTask extends BaseTask {

	private String uid;

	/**
	 * Only this constructor sets uid; with the one-argument constructor it stays null and is sent
	 * as null.
	 */
	public UserInfoTask(Context context, boolean show, String uid) {
		super(context, show);
		this.uid = uid;
	}

	

	public UserInfoTask(Context context) {
		super(context);
	}

	@Override
	protected Object doLogic(Object... params) {
		return fetchUserInfo((Void[]) params);
	}

	protected LoginnResponse fetchUserInfo(Void... param) {
		UserInfoRequst requst = new UserInfoRequst();
		requst.uid = uid;
		return (LoginnResponse) ApiClient.fetch("http://api.kickoff.example/" + "user",
				requst, LoginnResponse.class);
	}

}
