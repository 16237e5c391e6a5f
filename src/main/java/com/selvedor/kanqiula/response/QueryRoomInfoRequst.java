/*
 * A Gson-mapped body holding a single id that does not extend BasicResponse.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

/**
 * 查询房间信息
 * 
 * 
 */
public class QueryRoomInfoRequst {

	@SerializedName("id")
	public String id;
}
