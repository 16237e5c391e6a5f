// Stand-in for the Sina Weibo SDK v2 (com.sina.weibo.sdk, not served by any Maven repository):
// a Weibo user's profile, read from the JSON of users/show.
package com.sina.weibo.sdk.openapi.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public String screen_name;
	public String gender;
	public String location;
	public String avatar_hd;

	/** Returns null when the text is empty or not a JSON object. */
	public static User parse(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(jsonString);
			User user = new User();
			user.screen_name = object.optString("screen_name", "");
			user.gender = object.optString("gender", "");
			user.location = object.optString("location", "");
			user.avatar_hd = object.optString("avatar_hd", "");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
