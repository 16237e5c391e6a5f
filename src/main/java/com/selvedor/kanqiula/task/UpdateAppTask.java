/*
 * Checks for an app update: doLogic delegates to checkUpdate, which calls ApiClient.fetch on the
 * about/update path with no request object and returns the UpdateResponse; the two constructors
 * differ only in the show flag.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.response.UpdateResponse;

public class UpdateAppTask extends BaseTask {

	public UpdateAppTask(Context context) {
		super(context);
	}

	public UpdateAppTask(Context context, boolean show) {
		super(context, show);
	}

	@Override
	protected Object doLogic(Object... params) {
		return checkUpdate((Void[]) params);
	}

	protected UpdateResponse checkUpdate(Void... param) {
		return (UpdateResponse) ApiClient.fetch("http://api.kickoff.example/"
				+ "about/update", null, UpdateResponse.class);
	}

}
