package com.selvedor.kanqiula.response;

import com.b.a.a.b;

/**
 * 竞猜
 * 
 * 
 */
public class QuizResponse extends BasicResponse {

	/**
	 * Plain string payload rather than an object; null until assigned.
	 */
	@b
	public String data;
}
