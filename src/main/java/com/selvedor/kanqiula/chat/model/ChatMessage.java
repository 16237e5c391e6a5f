package com.selvedor.kanqiula.chat.model;

/**
 * 聊天室里的一条消息
 */
public class ChatMessage {
	/** 0 收到的，1 自己发的 */
	public int direction;
	public String body;
	public String fromName;
	public String avatar;
	public String fromUid;
	/** 发送时间，秒 */
	public String sendTime;
	/** 消息上方是否显示时间 */
	public boolean showTime;
	/** 消息类型，2 文字 */
	public int type;
	public String uniqueId;
}
