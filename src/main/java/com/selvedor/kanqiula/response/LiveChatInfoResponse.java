package com.selvedor.kanqiula.response;

import com.b.a.a.b;

import java.io.Serializable;

public class LiveChatInfoResponse implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	@b
	public String sender_uid; //发送者的id

	@b
	public String sender_nick; // 发送者昵称

	@b
	public String send_time;//消息发送时间

	/**
	 * 消息类型
	 */
	@b
	public int type;

	@b
	public String body;	//消息内容

	@b
	public String unique_id;
}
