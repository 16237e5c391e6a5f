/*
 * Gson request body carrying an integer vote and an integer type for the object named by outer_id.
 */
package com.selvedor.kanqiula.request;

import com.google.gson.annotations.SerializedName;

public class VoteRequst {
	
	@SerializedName("vote")
	public int vote;
	
	// 对象id
	@SerializedName("outer_id")
	public String outer_id;
	
	@SerializedName("type")
	public int type;
}
