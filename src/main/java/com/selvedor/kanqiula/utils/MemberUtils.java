/*
 * Caches chat members' MemberInfo in a static map keyed by uid, with every method locked on the
 * class. putMember stamps lastTime and stores the entry, and setMemberFlag removes one so the next
 * lookup misses.
 */
package com.selvedor.kanqiula.utils;

import com.selvedor.kanqiula.response.MemberInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天室成员（消息发送者）的昵称和头像，取到后缓存在内存中
 */
public class MemberUtils {

	private static final Map<String, MemberInfo> members = new HashMap<String, MemberInfo>();

	/** 未取到的成员返回uid为null的空对象 */
	public static synchronized MemberInfo getMember(String uid) {
		MemberInfo info = members.get(uid);
		// A miss gives a fresh object rather than null, so callers need no null check.
		return info != null ? info : new MemberInfo();
	}

	public static synchronized void putMember(MemberInfo info) {
		info.lastTime = System.currentTimeMillis();
		members.put(info.uid, info);
	}

	/** 推送的成员标记（广播type 1）：该uid的资料已改变，下次重新获取 */
	public static synchronized void setMemberFlag(String flag) {
		members.remove(flag);
	}
}
