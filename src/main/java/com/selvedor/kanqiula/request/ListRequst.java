package com.selvedor.kanqiula.request;

import com.b.a.a.b;

/**
 * type and page_size are ints and default to 0 when unset.
 */
public class ListRequst {
	
	@b
	public String id;

	// 类型
	@b
	public int type;
	
	// 显示个数
	@b
	public int  page_size;
	
	@b
	public String  last_id;
}
