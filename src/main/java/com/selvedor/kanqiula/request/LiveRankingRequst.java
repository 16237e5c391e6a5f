/*
 * Gson request body for a paged list keyed by uid, with last_id and page_size as the cursor.
 */
package com.selvedor.kanqiula.request;

import com.google.gson.annotations.SerializedName;

public class LiveRankingRequst {
	
	@SerializedName("uid") // 用户id
	public String uid;
	
	@SerializedName("last_id") // 最后一条的id
	public String last_id;
	
	@SerializedName("page_size") // 显示条数
	public int page_size;
}
