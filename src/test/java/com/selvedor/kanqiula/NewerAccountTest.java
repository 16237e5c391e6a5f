package com.selvedor.kanqiula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.selvedor.kanqiula.ui.BasicWebviewActivity;
import com.selvedor.kanqiula.ui.ChangePersonalInformationActivity;
import com.selvedor.kanqiula.ui.CommentListActivity;
import com.selvedor.kanqiula.ui.FeedBackActivitiy;
import com.selvedor.kanqiula.ui.GoldListActivity;
import com.selvedor.kanqiula.ui.WebViewActivity;
import com.selvedor.kanqiula.update.UpdateAppManager;
import com.selvedor.kanqiula.wxapi.WXEntryActivity;

/** The newer account screens: WeChat sign-in, nickname, gold, news comments, feedback, web page, update check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewerAccountTest {

	/** The account that the phone's WeChat signs in with (a new user on the server). */
	private static final String OPENID = "wx-openid-newer-account";

	private static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	private static String text(AppHost host, String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	private static JSONObject server(String path) throws Exception {
		try (InputStream in = new URL(AppHost.server().getUrl() + path).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Signs out of the newer session, so that later tests start signed out. */
	@After
	public void signOut() {
		UserSession.logout();
	}

	/** The WeChat client's answer to a sign-in request, as it opens the app's wxapi screen. */
	private static void weChatAnswers(AppHost host) {
		host.start(intent(WXEntryActivity.class).putExtra("_wxapi_command_type", 1).putExtra("_wxapi_baseresp_errcode", 0)
				.putExtra("_wxapi_baseresp_openId", OPENID).putExtra("_wxapi_sendauth_resp_token", "code-1"), -1);
	}

	/** A tap on a view that reacts to touches. */
	private static void tap(AppHost host, String id) {
		View v = host.find(id);
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		host.settle();
	}

	private static void signIn(AppHost host) {
		AppHost.server();
		host.start(intent(ChangePersonalInformationActivity.class), -1);
		if (host.current() instanceof WXEntryActivity) {
			weChatAnswers(host);
		}
		assertTrue(host.current() instanceof ChangePersonalInformationActivity);
	}

	@Test
	public void signInWithWeChatThenANewNicknameShowsAfterReopening() throws Exception {
		AppHost host = new AppHost();
		AppHost.server();
		UserSession.logout();
		host.start(intent(ChangePersonalInformationActivity.class), -1);
		assertTrue(host.current() instanceof WXEntryActivity);
		// no WeChat client on this phone
		host.click("wx_login");
		assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
		weChatAnswers(host);
		assertTrue(host.current() instanceof ChangePersonalInformationActivity);
		String uid = UserSession.getUserInfo().uid;
		assertEquals(server("/user?uid=" + uid).getJSONObject("data").getString("nickname"), text(host, "nickname_tv"));

		host.click("nickname");
		host.type("update_nick_nickname", "新昵称" + uid);
		host.click("ok");
		assertTrue(host.current() instanceof ChangePersonalInformationActivity);
		assertEquals("新昵称" + uid, text(host, "nickname_tv"));
		host.back();
		host.start(intent(ChangePersonalInformationActivity.class), -1);
		assertEquals("新昵称" + uid, text(host, "nickname_tv"));
		assertEquals("新昵称" + uid, server("/user?uid=" + uid).getJSONObject("data").getString("nickname"));
	}

	@Test
	public void aCroppedPhotoBecomesTheAvatar() throws Exception {
		AppHost host = new AppHost();
		signIn(host);
		String uid = UserSession.getUserInfo().uid;
		String before = server("/user?uid=" + uid).getJSONObject("data").getString("avatar");
		host.click("head");
		Activity dialog = host.current();
		host.click("photo");
		// the crop app answers with the cropped picture (return-data)
		Bitmap cropped = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xFF3366CC);
		shadowOf(dialog).callOnActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		host.settle();
		assertTrue(host.current() instanceof ChangePersonalInformationActivity);
		String after = server("/user?uid=" + uid).getJSONObject("data").getString("avatar");
		assertFalse(after.equals(before));
		assertEquals(after, UserSession.getUserInfo().avatar);
	}

	@Test
	public void anUnpaidGoldOrderLeavesTheBalance() {
		AppHost host = new AppHost();
		signIn(host);
		host.start(intent(GoldListActivity.class), -1);
		String balance = text(host, "gold");
		assertTrue(balance, balance.startsWith("金币余额："));
		assertNotNull(host.find("1280金币"));
		host.click("300金币");
		assertNotNull(host.find("订单未支付"));
		host.back();
		assertEquals(balance, text(host, "gold"));
	}

	@Test
	public void aPostedCommentIsListedAndEmptyTextIsRefused() throws Exception {
		AppHost host = new AppHost();
		signIn(host);
		host.start(intent(CommentListActivity.class).putExtra("id", "102").putExtra("type", 1), -1);
		int before = server("/comment?type=1&outer_id=102&page_size=100").getJSONArray("data").length();
		tap(host, "input_sms");
		host.click("ok");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		host.type("write_comment", "门将这场状态太好了");
		host.click("ok");
		assertNotNull(host.find("门将这场状态太好了"));
		assertEquals(before + 1, server("/comment?type=1&outer_id=102&page_size=100").getJSONArray("data").length());
	}

	@Test
	public void aNewsPageShowsItsCommentCountAndOpensItsComments() throws Exception {
		AppHost host = new AppHost();
		AppHost.server();
		host.start(intent(BasicWebviewActivity.class).putExtra("from", 2).putExtra("id", "101"), -1);
		assertEquals(String.valueOf(server("/news/detail?id=101").getJSONObject("data").getInt("comment_num")), text(host, "comment"));
		host.click("comment");
		assertTrue(host.current() instanceof CommentListActivity);
	}

	@Test
	public void feedbackIsSentToTheServer() {
		AppHost host = new AppHost();
		AppHost.server();
		host.start(intent(FeedBackActivitiy.class), -1);
		host.type("inputyourfeedback", "希望增加更多联赛abc");
		assertEquals("还可以输入190字", text(host, "inputcount"));
		host.click("title_right_layout");
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertNull(host.current());
	}

	@Test
	public void aWebPageGetsTheSessionCookiesUnlessItIsAnAd() {
		AppHost host = new AppHost();
		signIn(host);
		CookieManager.getInstance().removeAllCookie();
		host.start(intent(WebViewActivity.class).putExtra("url", AppHost.server().getUrl() + "/img/photo.png").putExtra("content", "活动"), -1);
		assertEquals("活动", text(host, "title_content"));
		assertTrue(CookieManager.getInstance().getCookie("http://server.example").contains("USER_SIGN="));
		host.back();
		CookieManager.getInstance().removeAllCookie();
		host.start(intent(WebViewActivity.class).putExtra("url", AppHost.server().getUrl() + "/img/photo.png").putExtra("from", "ad"), -1);
		assertNull(host.find("title_content"));
		assertNull(CookieManager.getInstance().getCookie("http://server.example"));
	}

	@Test
	public void theUpdateCheckFindsNoNewerVersion() {
		AppHost host = new AppHost();
		host.start(intent(FeedBackActivitiy.class), -1);
		// the phone delivers the broadcast to the receiver the manifest declares
		RuntimeEnvironment.getApplication().registerReceiver(new UpdateAppManager(), new IntentFilter("com.kanqiula.action.CHECKUPDATE"));
		UpdateAppManager.checkUpdate(host.current(), true);
		host.settle();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}
}
