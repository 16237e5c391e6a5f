package com.selvedor.kanqiula.request;

import com.b.a.a.b;

/**
 * All three ids are plain strings with no checks here.
 */
public class PushRequst {
	/**
	 * 推送用户id
	 */
	@b
	public String user_id;
	
	@b
	public String channel_id;
	
	@b
	public String appid;
	
	
}
