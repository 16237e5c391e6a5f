/*
 * Gson request body with event_id and mid strings; only mid has a getter and setter, while
 * event_id is assigned directly.
 */
package com.selvedor.kanqiula.request;

import com.google.gson.annotations.SerializedName;

public class SetFocusRequst {
	/**
	 * 赛事id
	 */
	@SerializedName("event_id")
	public String event_id;
	
	/**
	 * 比赛id
	 */
	@SerializedName("mid")
	public String mid;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}
}
