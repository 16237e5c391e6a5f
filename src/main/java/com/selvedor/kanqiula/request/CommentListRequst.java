package com.selvedor.kanqiula.request;

import com.b.a.a.b;

/**
 * Same type, page_size and last_id fields as ListRequst, keyed by outer_id.
 */
public class CommentListRequst {
	
	// 外部id
	@b
	public String outer_id;

	// 类型
	@b
	public int type;
	
	// 显示个数
	@b
	public int  page_size;
	
	@b
	public String  last_id;
	
	@b
	public String  content;
	
	@b
	public String  reason;

}
