// Stand-in for the Sina Weibo SDK v2 (com.sina.weibo.sdk, not served by any Maven repository):
// a failed call's error, read from its JSON message.
package com.sina.weibo.sdk.openapi.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {

	public String error;
	public String error_code;
	public String request;

	/** Returns null when the text is empty or not a JSON object. */
	public static ErrorInfo parse(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(jsonString);
			ErrorInfo info = new ErrorInfo();
			info.error = object.optString("error", "");
			info.error_code = object.optString("error_code", "");
			info.request = object.optString("request", "");
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "error: " + error + ", error_code: " + error_code + ", request: " + request;
	}
}
