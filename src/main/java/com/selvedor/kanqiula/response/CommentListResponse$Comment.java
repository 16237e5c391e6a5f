package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class CommentListResponse$Comment {

	@b
	public String id;

	@b
	public String content;

	@b
	public String create_time;

	/**
	 * user nests the commenter's id, nickname and avatar.
	 */
	@b
	public CommentListResponse$User user;
}
