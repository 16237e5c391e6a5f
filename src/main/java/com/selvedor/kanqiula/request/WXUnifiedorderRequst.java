package com.selvedor.kanqiula.request;

import com.b.a.a.b;

/**
 * Only trade_no, the same field that GoodsIdRequst carries.
 */
public class WXUnifiedorderRequst {
	
	@b
	public String trade_no;

}
