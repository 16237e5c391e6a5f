/*
 * Loads user information for a uids string: fetchUserInfos puts it into the uids field of a
 * UserInfoRequst, rather than the uid field UserInfoTask fills, and calls ApiClient.fetch on
 * user/infos, returning a UsersResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.response.UserInfoRequst;
import com.selvedor.kanqiula.response.UsersResponse;

public class UserInfosTask extends BaseTask {

	private String uids;

	/**
	 * Only this constructor sets uids; the string is passed through unchanged, and it stays null
	 * with the one-argument constructor.
	 */
	public UserInfosTask(Context context, boolean show, String uids) {
		super(context, show);
		this.uids = uids;
	}

	

	public UserInfosTask(Context context) {
		super(context);
	}

	@Override
	protected Object doLogic(Object... params) {
		return fetchUserInfos((Void[]) params);
	}

	protected UsersResponse fetchUserInfos(Void... param) {
		UserInfoRequst requst = new UserInfoRequst();
		requst.uids = uids;
		return (UsersResponse) ApiClient.fetch("http://api.kickoff.example/" + "user/infos",
				requst, UsersResponse.class);
	}

}
