/*
 * Builds a message id from the uid, an underscore and the current millisecond time.
 */
package com.selvedor.kanqiula.utils;

/**
 * 聊天消息的唯一id：发送者uid加毫秒时间
 */
public class MessageIdUtils {

	public static String createUniqueId(String uid) {
		return uid + "_" + System.currentTimeMillis();
	}
}
