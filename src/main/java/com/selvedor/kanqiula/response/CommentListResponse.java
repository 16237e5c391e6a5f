package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.util.ArrayList;

public class CommentListResponse extends BasicResponse {

	/**
	 * data is a list of Comment entries, null until filled.
	 */
	@b
	public ArrayList<CommentListResponse$Comment> data;
}
