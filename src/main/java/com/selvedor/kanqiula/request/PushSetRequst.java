package com.selvedor.kanqiula.request;

import com.b.a.a.b;

/**
 * status defaults to 0 when the caller never sets it.
 */
public class PushSetRequst {
	
	// 推送开关
	@b
	public int status;
}
