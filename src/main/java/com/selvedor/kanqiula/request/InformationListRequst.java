package com.selvedor.kanqiula.request;

import com.b.a.a.b;

public class InformationListRequst {
	
	@b
	public String id;
	
	/**
	 * Paging cursor: the id of the last item already held.
	 */
	@b // 最后一条id
	public String last_id;
	
	@b // 显示个数
	public int page_size;

	@b
	public String player_id;
}
