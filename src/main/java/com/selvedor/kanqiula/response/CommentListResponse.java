/*
 * Response whose data is a list of Comments; each has id, content, create_time and a nested User
 * with id, nickname and avatar. AddCommentResponse reuses Comment for a single comment.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommentListResponse extends BasicResponse {

	@SerializedName("data")
	public ArrayList<CommentListResponse.Comment> data;

	public static class Comment {

		@SerializedName("id")
		public String id;

		@SerializedName("content")
		public String content;

		@SerializedName("create_time")
		public String create_time;

		@SerializedName("user")
		public CommentListResponse.User user;
	}

	public static class User {

		@SerializedName("id")
		public String id;

		@SerializedName("nickname")
		public String nickname;

		@SerializedName("avatar")
		public String avatar;
	}
}
