/*
 * Gson request body for paging messages of one room; page_size is a String here, unlike the
 * integer page_size of the other requests.
 */
package com.selvedor.kanqiula.request;

import com.google.gson.annotations.SerializedName;

public class RoomMessageRequst {
	
	@SerializedName("rid")// 直播间id
	public String rid;
	
	@SerializedName("last_unique_id")// 最后一条的Id
	public String last_unique_id;
	
	@SerializedName("page_size")//条数
	public String page_size;
}
