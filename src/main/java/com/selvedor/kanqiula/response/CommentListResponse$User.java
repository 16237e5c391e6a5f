package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class CommentListResponse$User {

	/**
	 * All three fields are strings, including id.
	 */
	@b
	public String id;
	
	@b
	public String nickname;

	@b
	public String avatar;
}
