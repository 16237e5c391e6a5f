/*
 * Drives the app under Robolectric against AppHost's test server to check push alerts and chat
 * that arrive over MQTT. Every test begins with signedInStart, which launches the app, hands
 * WXEntryActivity a WeChat login answer and keeps the host in a field so the @After hook can stop
 * the push service and settle that host. Server state is read back with plain HTTP GETs, and waits
 * on asynchronous delivery go through until. The chat test also signs in a second user over HTTP
 * and publishes as that user with a Paho client.
 */
package com.selvedor.kanqiula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.selvedor.kanqiula.push.Pushservice;
import com.selvedor.kanqiula.ui.DialogActivity;
import com.selvedor.kanqiula.ui.RoomActivity;
import com.selvedor.kanqiula.ui.RoomUnionDetailActivity;
import com.selvedor.kanqiula.wxapi.WXEntryActivity;

/** Push and chat over the broker: a followed match's goal alert, a chat room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatTest {

	/**
	 * Performs a GET on the test server and returns the whole body decoded as UTF-8;
	 * try-with-resources closes the stream even when reading fails.
	 */
	private static String server(String path) throws Exception {
		try (InputStream in = new URL(AppHost.server().getUrl() + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String text(AppHost host, String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/** Settles until the condition holds (what comes over MQTT arrives on its own time), at most about ten seconds. */
	private static void until(AppHost host, Supplier<Boolean> condition) {
		// The condition is checked before each settle, so one that already holds costs no
		// settling; after 20 rounds the assertion evaluates it once more and fails the test if it
		// still does not hold.
		for (int i = 0; i < 20 && !condition.get(); i++) {
			host.settle();
		}
		assertTrue(condition.get());
	}

	/**
	 * Set by signedInStart; tests that keep a local host refer to this same object, which stopPush
	 * settles.
	 */
	private AppHost host;

	/** The push service ends its connection, so that it does not linger into the next test. */
	@After
	public void stopPush() {
		Pushservice.stopAllPushService(RuntimeEnvironment.getApplication());
		host.settle();
	}

	/** The user opens the app (its push service connects as a guest), then signs in with WeChat (user 1, 看球小王子,
	 * wx-openid-1): WeChat's answer opens the app's wxapi screen. */
	private AppHost signedInStart() {
		host = new AppHost();
		host.launch();
		// The extras mimic a successful WeChat auth answer (error code 0) carrying the open id and
		// a code.
		host.start(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra("_wxapi_command_type", 1).putExtra("_wxapi_baseresp_errcode", 0)
				.putExtra("_wxapi_baseresp_openId", "wx-openid-1").putExtra("_wxapi_sendauth_resp_token", "wx-code"), -1);
		assertTrue(UserSession.isLoggedIn());
		return host;
	}

	@Test
	public void aGoalInAFollowedMatchShowsTheAlert() throws Exception {
		// Installed before the app starts so any player the alert creates gets media info from the
		// shadow, which lets isPlaying become true.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		AppHost host = signedInStart();
		String goal = server("/admin/goal?event_id=1006&side=home");
		until(host, () -> host.current() instanceof DialogActivity && Pushservice.mediaPlayer.isPlaying());
		assertEquals("进球", text(host, "dialog_type3_textview3"));
		assertEquals("喀麦隆", text(host, "dialog_type3_textview4"));
		// The score shown in the alert must match the home_score that the admin goal endpoint
		// reported.
		assertTrue(goal.contains("\"home_score\":" + text(host, "dialog_type3_textview5")));
		assertEquals("克罗地亚", text(host, "dialog_type3_textview6"));
		// the next goal's alert plays its sound too
		MediaPlayer first = Pushservice.mediaPlayer;
		// The dialog is dismissed first; the away goal must then bring a new player instance that
		// plays.
		host.back();
		server("/admin/goal?event_id=1006&side=away");
		until(host, () -> Pushservice.mediaPlayer != first && Pushservice.mediaPlayer.isPlaying());
	}

	@Test
	public void joinChatAndLeaveARoom() throws Exception {
		AppHost host = signedInStart();
		host.start(new Intent(RuntimeEnvironment.getApplication(), RoomUnionDetailActivity.class).putExtra("rid", "13"), -1);
		assertEquals("英超大家谈", text(host, "name"));
		assertEquals("4", text(host, "total"));
		assertEquals("加入聊天室", text(host, "but_tv"));

		host.click("but_layout");
		until(host, () -> host.current() instanceof RoomActivity && host.find("曼城才是冠军") != null);
		assertNotNull(host.find("红魔死忠"));
		host.type("input_sms", "大家好[face/png/f_static_000.png]");
		host.click("send_sms");
		assertNotNull(host.find("大家好[face/png/f_static_000.png]"));
		until(host, () -> {
			try {
				// Waits until the server has stored a message from user 1 to room 13 whose
				// unique_id starts with the sender's id and an underscore.
				return server("/chat/message?rid=13").contains("\"from\":\"1\",\"to\":\"13\",\"unique_id\":\"1_");
			} catch (Exception e) {
				return false;
			}
		});
		// The server's copy carries the face token as [微笑] rather than the image path that was
		// typed.
		assertTrue(server("/chat/message?rid=13").contains("大家好[微笑]"));

		// another fan joins from his own phone and writes
		HttpURLConnection login = (HttpURLConnection) new URL(AppHost.server().getUrl() + "/login/weixin?openid=wx-chat-fan").openConnection();
		String uid = null, sign = null;
		for (Map.Entry<String, List<String>> h : login.getHeaderFields().entrySet()) {
			// Header names are compared without case; other headers, including the status line's
			// null key, iterate an empty list. Example: USER_UID=7; Path=/ skips the 9 characters
			// of USER_UID= and yields 7.
			for (String c : "set-cookie".equalsIgnoreCase(h.getKey()) ? h.getValue() : List.<String>of()) {
				uid = c.startsWith("USER_UID=") ? c.substring(9, c.indexOf(';')) : uid;
				sign = c.startsWith("USER_SIGN=") ? c.substring(10, c.indexOf(';')) : sign;
			}
		}
		MqttClient fan = new MqttClient(AppHost.server().getMqttUrl(), "chat-fan", new MemoryPersistence());
		MqttConnectOptions options = new MqttConnectOptions();
		options.setUserName(uid);
		options.setPassword(sign.toCharArray());
		fan.connect(options);
		fan.publish("join_room", new MqttMessage("13".getBytes(StandardCharsets.UTF_8)));
		fan.publish("groupchat", new MqttMessage("{\"to\":\"13\",\"unique_id\":\"fan-1\",\"body\":\"欢迎[赞]\",\"type\":2}".getBytes(StandardCharsets.UTF_8)));
		fan.disconnect();
		String fanName = "微信用户" + uid;
		until(host, () -> host.find("欢迎[赞]") != null && host.find(fanName) != null);

		host.click("title_right_image_lr2");
		assertEquals("退出聊天室", text(host, "but_tv"));
		host.click("but_layout");
		until(host, () -> {
			try {
				return !server("/chat/roomdetail?id=13").contains("\"id\":\"1\",");
			} catch (Exception e) {
				return false;
			}
		});
		// Passes when no room screen exists or the one left is finishing.
		assertFalse(RoomActivity.instance != null && !RoomActivity.instance.isFinishing());
	}

	@Test
	public void aGuestWhoJoinsIsAskedToLogIn() {
		// signed in, then signed out (as the person page's 退出登录 does): the push service goes on as a guest
		signedInStart();
		UserSession.logout();
		host.start(new Intent(RuntimeEnvironment.getApplication(), RoomUnionDetailActivity.class).putExtra("rid", "12"), -1);
		host.click("but_layout");
		until(host, () -> host.current() instanceof WXEntryActivity);
	}
}
