package com.selvedor.kanqiula.request;

import com.b.a.a.b;

public class SetFocusRequst {
	/**
	 * 赛事id
	 */
	@b
	public String event_id;
	
	/**
	 * 比赛id
	 */
	@b
	public String mid;

	/**
	 * Accessors cover mid only; event_id is set directly.
	 */
	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}
}
