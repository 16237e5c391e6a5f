package com.selvedor.kanqiula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvedor.kanqiula.ui.GoldListActivity;
import com.selvedor.kanqiula.ui.LiveRankingActivity;
import com.selvedor.kanqiula.ui.MatchDetailFragmentActivity;
import com.selvedor.kanqiula.ui.MediaPreviewActivity;

/** Live rooms: watching one (chat, viewers, gifts, the fan ranking), broadcasting one's own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LiveTest {

	/** The seeded anchor (user 2, 绿茵老炮), whose room goes with match 2005. */
	private static final String ROOM = "live_2", MATCH = "2005";

	private static JsonObject server(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().getUrl() + path).openConnection();
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	private static int viewers() throws Exception {
		return server("/match/detail?id=" + MATCH).getAsJsonObject("data").getAsJsonObject("live_room").get("viewer_num").getAsInt();
	}

	private static String text(AppHost host, String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/** Signs in with the answer the phone's WeChat app sends back, then starts the app (and its push service). */
	private static AppHost signIn(String openId) throws Exception {
		AppHost host = new AppHost();
		AppHost.server();
		host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.selvedor.kanqiula.wxapi.WXEntryActivity")
				.putExtra("_wxapi_command_type", 1).putExtra("_wxapi_baseresp_openId", openId)
				.putExtra("_wxapi_sendauth_resp_token", "code"), -1);
		host.launch();
		host.pass();
		return host;
	}

	/** Another phone: a user signed in over the app's login/weixin, connected to the broker; records the topics it gets. */
	private static MqttClient phone(String openId, String clientId, final List<String> got) throws Exception {
		HttpURLConnection login = (HttpURLConnection) new URL(AppHost.server().getUrl() + "/login/weixin?openid=" + openId).openConnection();
		MqttConnectOptions options = new MqttConnectOptions();
		for (Map.Entry<String, List<String>> h : login.getHeaderFields().entrySet())
			for (String cookie : "set-cookie".equalsIgnoreCase(h.getKey()) ? h.getValue() : List.<String>of()) {
				String[] kv = cookie.split(";")[0].split("=", 2);
				if (kv[0].equals("USER_UID"))
					options.setUserName(kv[1]);
				else if (kv[0].equals("USER_SIGN"))
					options.setPassword(kv[1].toCharArray());
			}
		MqttClient client = new MqttClient(AppHost.server().getMqttUrl(), clientId, new MemoryPersistence());
		client.setCallback(new MqttCallback() {
			public void connectionLost(Throwable cause) {
			}

			public void messageArrived(String topic, MqttMessage message) {
				got.add(topic);
			}

			public void deliveryComplete(IMqttDeliveryToken token) {
			}
		});
		client.connect(options);
		return client;
	}

	/** Opens the match's live room from its detail screen, while the anchor's phone is on the air. */
	private static void openRoom(AppHost host) throws Exception {
		host.start(new Intent(RuntimeEnvironment.getApplication(), MatchDetailFragmentActivity.class).putExtra("id", MATCH), -1);
		host.click("beauty_live");
		host.pass();
	}

	/** The gold that 看球小王子 has given the anchor, by the server's fan ranking. */
	private static int given() throws Exception {
		for (JsonElement e : server("/live/my_ranking?uid=2").getAsJsonArray("data"))
			if (e.getAsJsonObject().getAsJsonObject("sender").get("nickname").getAsString().equals("看球小王子"))
				return e.getAsJsonObject().get("gold").getAsInt();
		return 0;
	}

	/** The avatars of the room's fan ranking strip. */
	private static int avatars(AppHost host) {
		return ((ViewGroup) ((ViewGroup) host.find("id_horizontalScrollView")).getChildAt(0)).getChildCount();
	}

	private static void sendGift(AppHost host, String name) throws Exception {
		host.click(name);
		host.click("gift_send");
		host.pass();
	}

	/** The room counts the viewer in, carries chat, and gifts spend the gold the server holds and rank the sender among the anchor's fans. */
	@Test
	public void watchLiveRoom() throws Exception {
		AppHost host = signIn("wx-openid-1");
		MqttClient anchor = phone("wx-openid-2", "anchor-phone", new CopyOnWriteArrayList<String>());
		anchor.subscribe("live/" + ROOM + "/+", 1);
		int before = viewers();
		openRoom(host);
		assertEquals("绿茵老炮", text(host, "name"));
		assertEquals(before + 1, viewers());
		assertEquals((before + 1) + "人", text(host, "totle"));

		host.click("gift");
		String gold = text(host, "gift_gold");
		int mine = Integer.parseInt(gold.substring(gold.indexOf('：') + 1));
		int given = given();
		sendGift(host, "哨子");
		assertEquals("我的金币：" + (mine - 5), text(host, "gift_gold"));
		// the gift raised the sender in the anchor's fan ranking, opened from the room's avatars
		host.back();
		host.click("id_index_gallery_item_image");
		assertTrue(host.current() instanceof LiveRankingActivity);
		assertEquals("粉丝贡献榜", text(host, "title_content"));
		assertNotNull(host.find("看球小王子"));
		assertNotNull(host.find("贡献" + (given + 5) + "金币"));
		host.back();

		// 金靴 costs 100: more than is left
		host.click("gift");
		sendGift(host, "金靴");
		assertNotNull(host.find("金币不足，请先充值"));
		host.click("去充值");
		assertTrue(host.current() instanceof GoldListActivity);
		host.back();

		host.click("chat_but");
		host.type("input_sms", "这球踢得漂亮");
		host.click("send_sms");
		host.pass();
		assertNotNull(host.find("看球小王子：这球踢得漂亮"));

		// the anchor stops: the room closes
		anchor.disconnect();
		host.pass();
		assertNotNull(host.find("直播已结束"));
	}

	/** The anchor's own room goes on the air; a viewer's arrival, chat and gift reach it; leaving closes it. */
	@Test
	public void broadcastOwnRoom() throws Exception {
		AppHost host = signIn("wx-openid-2");
		String push = AppHost.server().getUrl() + "/live/push/" + ROOM;
		host.start(new Intent(RuntimeEnvironment.getApplication(), MediaPreviewActivity.class).putExtra("id", ROOM)
				.putExtra("mediaPath", push).putExtra("videoResolution", "SD"), -1);
		host.pass();
		assertEquals("绿茵老炮", text(host, "name"));

		// another phone: 看球小王子, watching the room
		final List<String> got = new CopyOnWriteArrayList<>();
		MqttClient viewer = phone("wx-openid-1", "viewer-phone", got);
		viewer.subscribe("live/" + ROOM + "/+", 1);
		host.pass();
		assertEquals(viewers() + "人", text(host, "totle"));

		viewer.publish("live/" + ROOM + "/message", "{\"body\":\"主播好\",\"unique_id\":\"phone-1\",\"type\":1}".getBytes(StandardCharsets.UTF_8), 1, false);
		host.settle();
		assertNotNull(host.find("看球小王子：主播好"));
		viewer.publish("live/" + ROOM + "/cmd/send_gift", "{\"gift_id\":\"1\",\"combo\":1}".getBytes(StandardCharsets.UTF_8), 1, false);
		host.settle();
		String row = ((TextView) ((ViewGroup) host.find("gift_animotion")).getChildAt(0)).getText().toString();
		assertTrue(row, row.startsWith("看球小王子 送出"));
		host.pass();
		assertTrue(avatars(host) > 0);

		// scrolled back from the newest messages, the banner counts only those that come after
		for (int i = 0; i < 20; i++) {
			viewer.publish("live/" + ROOM + "/message", ("{\"body\":\"第" + i + "条\",\"unique_id\":\"phone-m" + i + "\",\"type\":1}").getBytes(StandardCharsets.UTF_8), 1, false);
			host.settle();
		}
		host.swipe("chat_list", "down");
		viewer.publish("live/" + ROOM + "/message", "{\"body\":\"还在吗\",\"unique_id\":\"phone-m20\",\"type\":1}".getBytes(StandardCharsets.UTF_8), 1, false);
		host.settle();
		assertEquals("1条新弹幕", text(host, "unread"));

		host.back();
		host.pass();
		assertTrue(got.contains("live/" + ROOM + "/close"));
		viewer.disconnect();
	}
}
