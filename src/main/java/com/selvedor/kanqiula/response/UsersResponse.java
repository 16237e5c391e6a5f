package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class UsersResponse extends BasicResponse {
	/**
	 * Each element reuses UserInfo, including its nested Live data.
	 */
	@b
	public ArrayList<UserInfo> data;
}
