package com.selvedor.kanqiula.request;

import com.b.a.a.b;

/**
 * date is a plain String; this class applies no format.
 */
public class YesterdayRequst {
	
	 // 日期
	@b
	public String date;

}
