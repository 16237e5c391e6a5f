package com.selvedor.kanqiula.response;

import com.b.a.a.b;

/**
 * 查询房间信息
 * 
 * 
 */
public class QueryRoomInfoRequst {

	/**
	 * Only field of this class; it starts null until set.
	 */
	@b
	public String id;
}
