package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class UserInfoRequst {
	@b
	public String uid;
	/**
	 * Either field may be left unset, leaving it null.
	 */
	@b
	public String uids;
}
