/*
 * Gson-mapped request fields: a target outer_id and integer type, page_size and last_id for
 * paging, plus content and reason strings.
 */
package com.selvedor.kanqiula.request;

import com.google.gson.annotations.SerializedName;

public class CommentListRequst {
	
	// 外部id
	@SerializedName("outer_id")
	public String outer_id;

	// 类型
	@SerializedName("type")
	public int type;
	
	// 显示个数
	@SerializedName("page_size")
	public int  page_size;
	
	@SerializedName("last_id")
	public String  last_id;
	
	@SerializedName("content")
	public String  content;
	
	@SerializedName("reason")
	public String  reason;

}
