/*
 * Fetches chat server information: doLogic delegates to fetchServer, which calls ApiClient.fetch
 * on the chat/server path with no request object and returns the ServerResponse; the two
 * constructors differ only in the show flag passed to BaseTask.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.response.ServerResponse;

public class ServerTask extends BaseTask {

	public ServerTask(Context context) {
		super(context);
	}

	public ServerTask(Context context, boolean show) {
		super(context, show);
	}

	@Override
	protected Object doLogic(Object... params) {
		return fetchServer((Void[]) params);
	}

	protected ServerResponse fetchServer(Void... param) {
		return (ServerResponse) ApiClient.fetch("http://api.kickoff.example/" + "chat/server",
				null, ServerResponse.class);
	}

}
