/*
 * Gson request body for a paged list selected by id and integer type, continued from last_id.
 */
package com.selvedor.kanqiula.request;

import com.google.gson.annotations.SerializedName;

public class ListRequst {
	
	@SerializedName("id")
	public String id;

	// 类型
	@SerializedName("type")
	public int type;
	
	// 显示个数
	@SerializedName("page_size")
	public int  page_size;
	
	@SerializedName("last_id")
	public String  last_id;
}
