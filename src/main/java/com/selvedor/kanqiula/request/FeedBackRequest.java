package com.selvedor.kanqiula.request;

import com.b.a.a.b;

public class FeedBackRequest {
	
	@b
	public String content;

	/**
	 * content is stored as given; null is not rejected.
	 */
	public FeedBackRequest(String content) {
		super();
		this.content = content;
	}
}
