/*
 * Maps a reply whose data is a plain string rather than an object.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

/**
 * 竞猜
 * 
 * 
 */
public class QuizResponse extends BasicResponse {

	@SerializedName("data")
	public String data;
}
