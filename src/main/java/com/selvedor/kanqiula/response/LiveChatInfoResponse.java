/*
 * Serializable chat message model carrying sender, send time, integer type, body and unique_id;
 * the fixed serialVersionUID of 1 stops Java serialization from computing one from the class
 * shape.
 */
package com.selvedor.kanqiula.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveChatInfoResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("sender_uid")
	public String sender_uid; //发送者的id

	@SerializedName("sender_nick")
	public String sender_nick; // 发送者昵称

	@SerializedName("send_time")
	public String send_time;//消息发送时间

	/**
	 * 消息类型
	 */
	@SerializedName("type")
	public int type;

	@SerializedName("body")
	public String body;	//消息内容

	@SerializedName("unique_id")
	public String unique_id;
}
