package com.selvedor.kanqiula.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import static com.selvedor.kanqiula.server.Json.obj;

/**
 * The broker's live rooms (live/<room>/...), from the anchors in the server's state: viewers who
 * subscribe the room's wildcard count in its viewer number, chat is stamped with the sender and
 * sent to the room, a gift debits the sender's gold and feeds the anchor's ranking, the anchor
 * leaving closes the room. Requests answered to the asker alone: cmd/send_gift, cmd/room_info and
 * live/cmd/live_info.
 */
final class LiveRooms {

	private final Broker b;
	private final Store s;
	private final NewApi api;
	/** Client ids watching each room. */
	private final Map<String, Set<String>> watchers = new HashMap<>();

	LiveRooms(Broker b, Store s, NewApi api) {
		this.b = b;
		this.s = s;
		this.api = api;
	}

	private Store.Anchor anchor(String room) {
		for (Store.Anchor a : s.anchors)
			if (a.room.equals(room))
				return a;
		return null;
	}

	/** The room of a live topic or the room wildcard, else null. */
	private static String room(String topic) {
		String[] t = topic.split("/");
		return t.length >= 3 && t[0].equals("live") && !t[1].equals("cmd") ? t[1] : null;
	}

	/** On the air while the anchor's own connection is in the room. */
	private boolean onAir(Store.Anchor a) {
		for (Broker.Session x : b.sessions.values())
			if (x.user == a.user && x.channel != null && x.subs.contains("live/" + a.room + "/+"))
				return true;
		return false;
	}

	private void viewers(Store.Anchor a) {
		b.publish("live/" + a.room + "/viewer_num", obj("viewer_num", a.viewers));
	}

	void subscribed(Broker.Session x, String filter) {
		synchronized (s) {
			Store.Anchor a = filter.endsWith("/+") ? anchor(String.valueOf(room(filter))) : null;
			if (a == null)
				return;
			if (x.user != a.user && watchers.computeIfAbsent(a.room, k -> new HashSet<>()).add(x.clientId))
				a.viewers++;
			viewers(a);
		}
	}

	void unsubscribed(Broker.Session x, String filter) {
		synchronized (s) {
			Store.Anchor a = filter.endsWith("/+") ? anchor(String.valueOf(room(filter))) : null;
			if (a != null)
				leave(x, a);
		}
	}

	/** A connection is gone: it leaves every room it watched or broadcast. */
	void left(Broker.Session x) {
		synchronized (s) {
			for (Store.Anchor a : s.anchors)
				if (x.subs.contains("live/" + a.room + "/+"))
					leave(x, a);
		}
	}

	private void leave(Broker.Session x, Store.Anchor a) {
		if (x.user == a.user) {
			if (!onAir(a))
				b.publish("live/" + a.room + "/close", obj("room_id", a.room));
		} else if (watchers.getOrDefault(a.room, new HashSet<>()).remove(x.clientId)) {
			a.viewers--;
			viewers(a);
		}
	}

	/** A client's publish on a live topic (under the store's lock). */
	void received(Broker.Session from, String topic, String payload, long now) {
		Store.User me = s.user(from.user);
		if (topic.equals("live/cmd/live_info")) {
			Store.Anchor mine = null;
			for (Store.Anchor a : s.anchors)
				if (me != null && a.user == me.id)
					mine = a;
			Broker.send(from, topic, mine == null ? obj("code", 1, "message", "没有直播权限")
					: obj("code", 0, "data", obj("room_id", mine.room, "push_url", s.base + "/live/push/" + mine.room, "quality", mine.quality)));
			return;
		}
		String room = room(topic);
		Store.Anchor a = room == null ? null : anchor(room);
		if (a == null)
			return;
		String base = "live/" + a.room + "/";
		if (topic.equals(base + "cmd/room_info")) {
			Broker.send(from, topic, obj("code", 0, "data", obj("id", a.room, "anchor", api.cuser(s.user(a.user)), "channel",
					obj("pull_url", s.base + "/live/pull/" + a.room), "status", onAir(a) ? 1 : 0, "viewer_num", a.viewers)));
			return;
		}
		// guests watch; only a signed-in user chats or sends gifts
		if (me == null)
			return;
		Map<String, Object> in = Json.map(Json.parse(payload));
		if (topic.equals(base + "message")) {
			b.publish(topic, obj("sender_uid", String.valueOf(me.id), "sender_nick", me.nickname, "send_time", String.valueOf(now / 1000),
					"type", Json.num(in.get("type")), "body", Json.str(in.get("body")), "unique_id", Json.str(in.get("unique_id"))));
		} else if (topic.equals(base + "cmd/send_gift")) {
			Map<String, Object> gift = null;
			for (Map<String, Object> g : s.gifts)
				if (Json.str(g.get("id")).equals(Json.str(in.get("gift_id"))))
					gift = g;
			if (gift == null)
				return;
			int price = Json.num(gift.get("gold"));
			if (me.gold < price) {
				Broker.send(from, topic, obj("code", -150, "message", "金币不足，请先充值", "data", obj("account", obj("gold", String.valueOf(me.gold)))));
				return;
			}
			me.gold -= price;
			s.giftRanking.computeIfAbsent(a.user, k -> new LinkedHashMap<>()).merge(me.id, price, Integer::sum);
			Broker.send(from, topic, obj("code", 0, "message", "赠送成功", "data", obj("account", obj("gold", String.valueOf(me.gold)))));
			b.publish(base + "send_gift", obj("gift_id", Json.str(gift.get("id")), "combo", Math.max(1, Json.num(in.get("combo"))), "sender", api.cuser(me)));
			b.publish(base + "ranking_change", obj("anchor_id", String.valueOf(a.user)));
		}
	}
}
