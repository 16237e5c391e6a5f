/*
 * A Serializable member record holding uid, nickname, avatar and a long lastTime that stays 0 when
 * the key is absent.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberInfo implements Serializable {
	@SerializedName("uid")
	public String uid;
	@SerializedName("nick_name")
	public String nick_name;
	@SerializedName("avatar")
	public String avatar;
	@SerializedName("lastTime")
	public long lastTime;
}
