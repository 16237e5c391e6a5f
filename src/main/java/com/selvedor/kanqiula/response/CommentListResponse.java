package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class CommentListResponse extends BasicResponse {

	/**
	 * data is a list of Comment entries, null until filled.
	 */
	@b
	public ArrayList<CommentListResponse.Comment> data;

	public static class Comment {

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
		public CommentListResponse.User user;
	}

	public static class User {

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
}
