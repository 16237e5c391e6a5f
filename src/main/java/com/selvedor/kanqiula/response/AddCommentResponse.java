package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class AddCommentResponse extends BasicResponse {

	/**
	 * Reuses the Comment type that CommentListResponse lists carry.
	 */
	@b
	public CommentListResponse.Comment data;
}
