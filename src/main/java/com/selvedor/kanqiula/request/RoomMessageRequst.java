package com.selvedor.kanqiula.request;

import com.b.a.a.b;

public class RoomMessageRequst {
	
	@b// 直播间id
	public String rid;
	
	@b// 最后一条的Id
	public String last_unique_id;
	
	/**
	 * page_size is a String here, unlike the int in ListRequst.
	 */
	@b//条数
	public String page_size;
}
