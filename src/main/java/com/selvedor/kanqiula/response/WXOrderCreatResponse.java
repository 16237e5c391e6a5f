package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class WXOrderCreatResponse extends BasicResponse {
	@b
	public OrderCreat data;

	/**
	 * Static nested, so it can be created without an enclosing response.
	 */
	public static class OrderCreat {
		@b
		public String trade_no;
	}
}
