package com.selvedor.kanqiula.request;

import com.b.a.a.b;

/**
 * page_size defaults to 0 when the caller never sets it.
 */
public class LiveRankingRequst {
	
	@b // 用户id
	public String uid;
	
	@b // 最后一条的id
	public String last_id;
	
	@b // 显示条数
	public int page_size;
}
