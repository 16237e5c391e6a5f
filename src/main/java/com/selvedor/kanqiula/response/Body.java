package com.selvedor.kanqiula.response;

import com.b.a.a.b;

public class Body {
	
	@b
	public String uid;
	
	@b
	public String playType;
	
	/**
	 * amount is an int while bonus is held as a String.
	 */
	@b
	public int amount;
	
	@b
	public String order_id;
	
	@b
	public String state;
	
	@b
	public String lotteryStatus;
	
	@b
	public String orderDetailUrl;
	
	@b
	public String bonus; //中奖金额

}
