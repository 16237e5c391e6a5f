package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.io.Serializable;

/**
 * No serialVersionUID, so changing fields changes the computed one.
 */
public class MemberInfo implements Serializable {
	@b
	public String uid;
	@b
	public String nick_name;
	@b
	public String avatar;
	@b
	public long lastTime;
}
