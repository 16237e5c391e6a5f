/*
 * Response whose data is a single Comment, reusing CommentListResponse.Comment for its shape.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

public class AddCommentResponse extends BasicResponse {

	@SerializedName("data")
	public CommentListResponse.Comment data;
}
