// Backend replacement (test scope): the MQTT 3.1/3.1.1 broker for chat and push, on netty-codec-mqtt (NIO). It keeps
// subscriptions per client id (kept over a reconnect unless the client asks for a clean session), answers the app's
// publishes from the server's state (join_room, leave_room, groupchat, is_newest_message) and sends the app the topics it
// receives without subscribing (join_room, leave_room, groupchat, is_newest_message, broadcast, error) straight to the
// connection, as the app's server did. Users sign in with the USER_UID / USER_SIGN cookie values, guests as guestuser;
// a guest who joins a room or writes is answered on "error" (the app then opens its login screen).
package com.selvedor.kanqiula.server;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.MultiThreadIoEventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioIoHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.mqtt.MqttConnectMessage;
import io.netty.handler.codec.mqtt.MqttConnectReturnCode;
import io.netty.handler.codec.mqtt.MqttDecoder;
import io.netty.handler.codec.mqtt.MqttEncoder;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessage;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttMessageIdVariableHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.handler.codec.mqtt.MqttSubscribeMessage;
import io.netty.handler.codec.mqtt.MqttTopicSubscription;
import io.netty.handler.codec.mqtt.MqttUnsubscribeMessage;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.selvedor.kanqiula.server.Json.obj;

final class Broker {
	static final String GUEST = "guestuser", GUEST_PASSWORD = "MQTT_GUEST_PASSWORD";

	/** A client id's session: its user (0 for a guest), its subscriptions and its connection while connected. */
	static final class Session {
		String clientId;
		int user;
		volatile Channel channel;
		final Set<String> subs = ConcurrentHashMap.newKeySet();
	}

	private final Store s;
	private final NewApi api;
	private final EventLoopGroup group = new MultiThreadIoEventLoopGroup(2,
			new io.netty.util.concurrent.DefaultThreadFactory("kanqiula-mqtt", true), NioIoHandler.newFactory());
	private final Channel server;
	final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final LiveRooms liveRooms;

	Broker(Store s, NewApi api) throws InterruptedException, java.io.IOException {
		this.s = s;
		this.api = api;
		liveRooms = new LiveRooms(this, s, api);
		server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class).childHandler(new ChannelInitializer<SocketChannel>() {
			@Override
			protected void initChannel(SocketChannel ch) {
				ch.pipeline().addLast(new MqttDecoder(1 << 20, 256), MqttEncoder.INSTANCE, new Handler());
			}
		}).bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0)).sync().channel();
	}

	/** host:port, as chat/server answers it. */
	String address() {
		InetSocketAddress a = (InetSocketAddress) server.localAddress();
		return a.getHostString() + ":" + a.getPort();
	}

	void stop() {
		server.close();
		group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
	}

	// ---- sending ----

	/** Sends a message straight to one connection, whether or not it subscribed the topic. */
	static void send(Session to, String topic, Object payload) {
		Channel ch = to.channel;
		if (ch == null || !ch.isActive())
			return;
		byte[] b = (payload instanceof String ? (String) payload : Json.compact(payload)).getBytes(StandardCharsets.UTF_8);
		ch.writeAndFlush(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE).retained(false)
				.payload(Unpooled.wrappedBuffer(b)).build());
	}

	/** Delivers to every connection with a subscription that matches the topic (plain pub/sub). */
	void publish(String topic, Object payload) {
		for (Session x : sessions.values())
			for (String f : x.subs)
				if (matches(f, topic)) {
					send(x, topic, payload);
					break;
				}
	}

	/** Sends to every connection, subscribed or not (the app's "broadcast" topic). */
	void broadcast(String topic, Object payload) {
		for (Session x : sessions.values())
			send(x, topic, payload);
	}

	/** A match changed (a goal, a status): every connection gets the live-score push, broadcast type 4 with the match's
	 * schedule; status carries the event code where there is one (101 home goal, 103 away goal). */
	void matchChanged(Store.Match m, String code, long now) {
		Map<String, Object> body = api.schedule(m, now);
		if (code != null)
			body.put("status", code);
		broadcast("broadcast", obj("type", "4", "body", body));
	}

	static boolean matches(String filter, String topic) {
		String[] f = filter.split("/", -1), t = topic.split("/", -1);
		for (int i = 0; i < f.length; i++) {
			if (f[i].equals("#"))
				return true;
			if (i >= t.length || !(f[i].equals("+") || f[i].equals(t[i])))
				return false;
		}
		return f.length == t.length;
	}

	// ---- the app's publishes ----

	/** A client's publish, answered from the server's state. */
	void received(Session from, String topic, String payload, long now) {
		Store.User me = s.user(from.user);
		switch (topic) {
		case "join_room":
		case "leave_room": {
			Store.Room room = s.rooms.get(payload.trim());
			boolean join = topic.equals("join_room");
			if (room == null)
				send(from, topic, obj("code", -1, "message", "聊天室不存在"));
			else if (me == null) // a guest: the app opens its login screen on "error"
				send(from, "error", obj("code", 401, "message", "请先登录"));
			else if (join && room.members.contains(me.id))
				send(from, topic, obj("code", -2, "message", "已经加入了"));
			else {
				if (join)
					room.members.add(me.id);
				else
					room.members.remove(me.id);
				send(from, topic, obj("code", 0, "message", "", "rid", room.id, "total", room.members.size()));
			}
			return;
		}
		case "groupchat": {
			Map<String, Object> in = Json.map(Json.parse(payload));
			String to = Json.str(in.get("to"));
			Store.Room room = s.rooms.get(to);
			if (me == null) { // a guest: the app opens its login screen on "error"
				send(from, "error", obj("code", 401, "message", "请先登录"));
				return;
			}
			if ((room == null && !to.equals("0")) || (room != null && !room.members.contains(me.id)))
				return; // only a room's members write in it
			Store.Message msg = new Store.Message();
			msg.from = String.valueOf(me.id);
			msg.to = to;
			msg.uniqueId = in.containsKey("unique_id") ? Json.str(in.get("unique_id")) : "m" + s.id();
			msg.body = Json.str(in.get("body"));
			msg.type = in.containsKey("type") ? Json.num(in.get("type")) : 2;
			msg.time = now;
			msg.topic = to.equals("0") ? "custom_service" : "groupchat";
			s.messages.add(msg);
			Map<String, Object> out = obj("from", msg.from, "to", msg.to, "unique_id", msg.uniqueId, "body", msg.body, "send_time",
					String.valueOf(now / 1000), "type", msg.type, "topic", msg.topic);
			// the members' other connections; the sender shows its own message already
			for (Session x : sessions.values())
				if (x != from && x.user != 0 && room != null && room.members.contains(x.user))
					send(x, "groupchat", out);
			return;
		}
		case "is_newest_message": {
			List<Object> data = new ArrayList<>();
			for (Object o : Json.list(Json.parse(payload))) {
				Map<String, Object> seen = Json.map(o);
				String rid = Json.str(seen.get("rid")), last = "";
				for (Store.Message m : s.messages)
					if (m.to.equals(rid))
						last = m.uniqueId;
				data.add(obj("rid", rid, "last_unique_id", last, "is_newest", last.equals(Json.str(seen.get("last_unique_id"))) ? "1" : "0"));
			}
			send(from, topic, obj("data", data));
			return;
		}
		default:
			if (topic.startsWith("live/"))
				live(from, topic, payload, now);
			else
				publish(topic, payload);
		}
	}

	/** The live rooms' topics (live/<id>/..., live/cmd/...): see LiveRooms. */
	void live(Session from, String topic, String payload, long now) {
		liveRooms.received(from, topic, payload, now);
	}

	// ---- the protocol ----

	private final class Handler extends SimpleChannelInboundHandler<MqttMessage> {
		private Session session;

		@Override
		protected void channelRead0(ChannelHandlerContext ctx, MqttMessage msg) {
			if (msg.decoderResult().isFailure()) {
				ctx.close();
				return;
			}
			MqttMessageType type = msg.fixedHeader().messageType();
			if (session == null && type != MqttMessageType.CONNECT) {
				ctx.close();
				return;
			}
			switch (type) {
			case CONNECT: connect(ctx, (MqttConnectMessage) msg); break;
			case SUBSCRIBE: {
				MqttSubscribeMessage m = (MqttSubscribeMessage) msg;
				List<Integer> granted = new ArrayList<>();
				for (MqttTopicSubscription t : m.payload().topicSubscriptions()) {
					session.subs.add(t.topicFilter());
					granted.add(Math.min(1, t.qualityOfService().value()));
				}
				ctx.writeAndFlush(MqttMessageBuilders.subAck().packetId(m.variableHeader().messageId())
						.addGrantedQoses(granted.stream().map(MqttQoS::valueOf).toArray(MqttQoS[]::new)).build());
				m.payload().topicSubscriptions().forEach(t -> liveRooms.subscribed(session, t.topicFilter()));
				break;
			}
			case UNSUBSCRIBE: {
				MqttUnsubscribeMessage m = (MqttUnsubscribeMessage) msg;
				session.subs.removeAll(m.payload().topics());
				m.payload().topics().forEach(t -> liveRooms.unsubscribed(session, t));
				ctx.writeAndFlush(MqttMessageBuilders.unsubAck().packetId(m.variableHeader().messageId()).build());
				break;
			}
			case PUBLISH: {
				MqttPublishMessage m = (MqttPublishMessage) msg;
				if (m.fixedHeader().qosLevel() != MqttQoS.AT_MOST_ONCE)
					ctx.writeAndFlush(new MqttMessage(new MqttFixedHeader(m.fixedHeader().qosLevel() == MqttQoS.AT_LEAST_ONCE
							? MqttMessageType.PUBACK : MqttMessageType.PUBREC, false, MqttQoS.AT_MOST_ONCE, false, 0),
							MqttMessageIdVariableHeader.from(m.variableHeader().packetId())));
				String topic = m.variableHeader().topicName(), payload = m.payload().toString(StandardCharsets.UTF_8);
				try {
					synchronized (s) {
						received(session, topic, payload, Store.now());
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				break;
			}
			case PUBREL:
				ctx.writeAndFlush(new MqttMessage(new MqttFixedHeader(MqttMessageType.PUBCOMP, false, MqttQoS.AT_MOST_ONCE, false, 0),
						msg.variableHeader()));
				break;
			case PINGREQ:
				ctx.writeAndFlush(new MqttMessage(new MqttFixedHeader(MqttMessageType.PINGRESP, false, MqttQoS.AT_MOST_ONCE, false, 0)));
				break;
			case DISCONNECT:
				ctx.close();
				break;
			default:
				break;
			}
		}

		private void connect(ChannelHandlerContext ctx, MqttConnectMessage m) {
			String id = m.payload().clientIdentifier(), name = m.payload().userName();
			byte[] pw = m.payload().passwordInBytes();
			String password = pw == null ? "" : new String(pw, StandardCharsets.UTF_8);
			int user = -1;
			synchronized (s) {
				Integer signed = s.sessions.get(password);
				if (GUEST.equals(name) && GUEST_PASSWORD.equals(password))
					user = 0;
				else if (signed != null && String.valueOf(signed).equals(name))
					user = signed;
			}
			if (user < 0) {
				ctx.writeAndFlush(MqttMessageBuilders.connAck().returnCode(MqttConnectReturnCode.CONNECTION_REFUSED_BAD_USER_NAME_OR_PASSWORD)
						.sessionPresent(false).build()).addListener(f -> ctx.close());
				return;
			}
			Session old = sessions.get(id);
			boolean keep = old != null && !m.variableHeader().isCleanSession();
			session = keep ? old : new Session();
			session.clientId = id;
			session.user = user;
			if (old != null && old.channel != null && old.channel != ctx.channel())
				old.channel.close();
			session.channel = ctx.channel();
			sessions.put(id, session);
			ctx.writeAndFlush(MqttMessageBuilders.connAck().returnCode(MqttConnectReturnCode.CONNECTION_ACCEPTED).sessionPresent(false).build());
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) {
			if (session != null && session.channel == ctx.channel()) {
				session.channel = null;
				liveRooms.left(session);
			}
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
			ctx.close();
		}
	}
}
