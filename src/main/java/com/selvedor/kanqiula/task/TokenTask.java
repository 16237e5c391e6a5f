/*
 * Requests an access token: doLogic delegates to fetchAccessToken, which calls ApiClient.fetch on
 * the v1.0/oauth/access_token path with no request object and returns the TokenResponse; only a
 * context is needed to build the task.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.response.TokenResponse;

public class TokenTask extends BaseTask {
	public TokenTask(Context context) {
		super(context);
	}

	@Override
	protected Object doLogic(Object... params) {
		return fetchAccessToken((Void[]) params);
	}

	protected TokenResponse fetchAccessToken(Void... param) {
		return (TokenResponse) ApiClient.fetch("http://api.kickoff.example/"
				+ "v1.0/oauth/access_token", null, TokenResponse.class);
	}

}
