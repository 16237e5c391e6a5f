/*
 * Gson request body for a paged list: an id and player_id, continued from last_id in steps of
 * page_size.
 */
package com.selvedor.kanqiula.request;

import com.google.gson.annotations.SerializedName;

public class InformationListRequst {
	
	@SerializedName("id")
	public String id;
	
	@SerializedName("last_id") // 最后一条id
	public String last_id;
	
	@SerializedName("page_size") // 显示个数
	public int page_size;

	@SerializedName("player_id")
	public String player_id;
}
