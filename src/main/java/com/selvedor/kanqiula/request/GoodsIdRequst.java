package com.selvedor.kanqiula.request;

import com.b.a.a.b;

/**
 * trade_no is also the only field of WXUnifiedorderRequst.
 */
public class GoodsIdRequst {
	
	@b
	public String goods_id;
	
	@b
	public String trade_no;

}
