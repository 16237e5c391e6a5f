/*
 * Gson model whose data holds only the trade_no of a created order.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

public class WXOrderCreatResponse extends BasicResponse {
	@SerializedName("data")
	public OrderCreat data;

	public static class OrderCreat {
		@SerializedName("trade_no")
		public String trade_no;
	}
}
