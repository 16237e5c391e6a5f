/*
 * Gson request body naming a season, an id and a sub_id, all strings.
 */
package com.selvedor.kanqiula.request;

import com.google.gson.annotations.SerializedName;

public class DetailRequst {
	
	// 赛季
	@SerializedName("season")
	public String season;
	
	// 事件id
	@SerializedName("id")
	public String id;

	// 子事件id
	@SerializedName("sub_id")
	public String sub_id;
}
