/*
 * Plain Gson model, not a BasicResponse, holding uid, playType, integer amount, order_id, state,
 * lotteryStatus, orderDetailUrl and bonus, with every field except amount kept as a string.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

public class Body {
	
	@SerializedName("uid")
	public String uid;
	
	@SerializedName("playType")
	public String playType;
	
	@SerializedName("amount")
	public int amount;
	
	@SerializedName("order_id")
	public String order_id;
	
	@SerializedName("state")
	public String state;
	
	@SerializedName("lotteryStatus")
	public String lotteryStatus;
	
	@SerializedName("orderDetailUrl")
	public String orderDetailUrl;
	
	@SerializedName("bonus")
	public String bonus; //中奖金额

}
