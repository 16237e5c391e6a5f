/*
 * Gson request body holding a single content string, which the constructor sets.
 */
package com.selvedor.kanqiula.request;

import com.google.gson.annotations.SerializedName;

public class FeedBackRequest {
	
	@SerializedName("content")
	public String content;

	public FeedBackRequest(String content) {
		super();
		this.content = content;
	}
}
