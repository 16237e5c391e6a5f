/*
 * Keeps per-room chat records as JSON lists of IsNewSetResponse, each list stored under a key in
 * the is_new_name preferences file, alongside a few static in-memory flags. Every update reads the
 * whole list with Gson, changes one record found or created by rid, and writes the whole list
 * back. getFlag only reads, remove drops a room from the two message keys, and
 * saveListLastMessageId does the same kind of update on the string in AppContext.b instead of
 * preferences.
 */
package com.selvedor.kanqiula.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.response.IsNewSetResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 聊天室的新消息标记。各房间的记录({rid, last_unique_id, is_show})以JSON列表保存在"is_new_name"中：
 * "is_new"是已读到的最后一条消息（推送服务连接后据此询问is_newest_message），"is_new_flag"是服务器答复的
 * 有无新消息，is_show为红点是否显示。
 */
public class FlagUtils {

	/**
	 * Plain static fields shared across the process; this class does not persist them.
	 */
	public static boolean hasNewMessage;
	public static boolean showNewBadge;
	public static boolean hasNewRoomChat;
	public static boolean showNewDot;
	public static boolean firstTabRefreshed;
	public static boolean secondTabRefreshed;

	private static final String PREFS_NAME = "is_new_name";

	/**
	 * A new wrapper is made on each call, and all of them open the same preferences file.
	 */
	private static ColumnUtils prefs() {
		return ColumnUtils.getInstance(AppContext.instance, PREFS_NAME);
	}

	private static List<IsNewSetResponse> parse(String json) {
		List<IsNewSetResponse> list = null;
		// A missing or empty value, or JSON that Gson turns into null, gives a new empty list, so
		// callers can always add to the result.
		if (json != null && !"".equals(json)) {
			list = new Gson().fromJson(json, new TypeToken<List<IsNewSetResponse>>() {
			}.getType());
		}
		return list != null ? list : new ArrayList<IsNewSetResponse>();
	}

	/**
	 * Returns the first record with this rid, or appends a new one to the list so the caller's
	 * later toJson stores it; rid must not be null.
	 */
	private static IsNewSetResponse find(List<IsNewSetResponse> list, String rid) {
		for (IsNewSetResponse r : list) {
			if (rid.equals(r.rid)) {
				return r;
			}
		}
		IsNewSetResponse r = new IsNewSetResponse();
		r.rid = rid;
		list.add(r);
		return r;
	}

	/** key下rid房间的红点是否显示 */
	public static boolean getFlag(String rid, String key) {
		for (IsNewSetResponse r : parse(prefs().getString(key, ""))) {
			// A room with no record, or a key with nothing stored, reads as false.
			if (r.rid != null && r.rid.equals(rid)) {
				return r.is_show;
			}
		}
		return false;
	}

	public static boolean hasFlag(String rid, String key) {
		return getFlag(rid, key);
	}

	public static void setFlag(String rid, String key, boolean show) {
		List<IsNewSetResponse> list = parse(prefs().getString(key, ""));
		find(list, rid).is_show = show;
		prefs().putString(key, new Gson().toJson(list));
	}

	/** 在房间里看到的最后一条消息（从聊天室列表进入） */
	public static void saveLastMessageId(String rid, String uniqueId) {
		List<IsNewSetResponse> list = parse(prefs().getString("is_new", ""));
		// Only last_unique_id changes; the other fields of an existing record are kept.
		find(list, rid).last_unique_id = uniqueId;
		prefs().putString("is_new", new Gson().toJson(list));
	}

	/** 同上，从其他地方进入的房间，记在AppContext.b中 */
	public static void saveListLastMessageId(String rid, String uniqueId) {
		List<IsNewSetResponse> list = parse(AppContext.b);
		find(list, rid).last_unique_id = uniqueId;
		AppContext.b = new Gson().toJson(list);
	}

	/** 退出房间：不再记它的消息 */
	public static void remove(String rid) {
		// Only these two keys are cleaned, and records under any other key passed to setFlag are
		// left as they are.
		for (String key : new String[] { "is_new", "is_new_flag" }) {
			List<IsNewSetResponse> list = parse(prefs().getString(key, ""));
			// The iterator's remove is needed because removing inside a for-each loop throws
			// ConcurrentModificationException; every record with this rid is dropped.
			for (Iterator<IsNewSetResponse> it = list.iterator(); it.hasNext();) {
				if (rid.equals(it.next().rid)) {
					it.remove();
				}
			}
			prefs().putString(key, new Gson().toJson(list));
		}
	}

	public static void putBoolean(String key, boolean value) {
		// Writes to a separate "flag" preferences file, not the is_new_name file used above.
		AppContext.instance.getSharedPreferences("flag", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
