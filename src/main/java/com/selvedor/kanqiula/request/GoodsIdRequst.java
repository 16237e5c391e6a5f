/*
 * Gson request body pairing a goods_id with a trade_no, both strings.
 */
package com.selvedor.kanqiula.request;

import com.google.gson.annotations.SerializedName;

public class GoodsIdRequst {
	
	@SerializedName("goods_id")
	public String goods_id;
	
	@SerializedName("trade_no")
	public String trade_no;

}
