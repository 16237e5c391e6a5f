/*
 * Drives the newer account screens through AppHost.run, whose start lines name an activity
 * followed by key=value extras, and checks the results against the backend's JSON routes. signIn
 * goes through the WeChat entry screen when the profile screen sends the user there, feeding it a
 * successful answer for OPENID; after that, UserSession holds that user. Tests then compare what
 * the screen shows with what the backend's user, comment, news detail and update routes return,
 * and read feedback straight from the server's state. Toasts, dialogs and the cookie store are
 * checked through Robolectric shadows and CookieManager.
 */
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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.webkit.CookieManager;
import android.widget.TextView;

import com.selvedor.kanqiula.ui.ChangePersonalInformationActivity;
import com.selvedor.kanqiula.ui.CommentListActivity;
import com.selvedor.kanqiula.update.UpdateAppManager;
import com.selvedor.kanqiula.wxapi.WXEntryActivity;

/** The newer account screens: WeChat sign-in, nickname, gold, news comments, feedback, web page, update check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewerAccountTest {

	/** The account that the phone's WeChat signs in with (a new user on the server). */
	private static final String OPENID = "wx-openid-newer-account";

	private static String text(AppHost host, String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/**
	 * A plain GET; the whole body must be a JSON object, or the JSONObject constructor throws.
	 */
	private static JSONObject server(String path) throws Exception {
		try (InputStream in = new URL(AppHost.server().getUrl() + path).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The WeChat client's answer to a sign-in request, as it opens the app's wxapi screen. */
	private static void weChatAnswers(AppHost host) throws Exception {
		// Sends the extras the app's wxapi screen reads from a sign-in reply: error code 0 for
		// success, an openId tied to OPENID, and the sign-in code.
		host.run("start com.selvedor.kanqiula.wxapi.WXEntryActivity _wxapi_command_type=1 _wxapi_baseresp_errcode=0 _wxapi_baseresp_openId="
				+ OPENID + " _wxapi_sendauth_resp_token=code-1");
	}

	private static void signIn(AppHost host) throws Exception {
		AppHost.server();
		host.run("start ChangePersonalInformationActivity");
		// The entry screen only appears when there is no session; with one, the profile screen
		// opens directly.
		if (host.current() instanceof WXEntryActivity) {
			weChatAnswers(host);
		}
		assertTrue(host.current() instanceof ChangePersonalInformationActivity);
	}

	@Test
	public void signInWithWeChatThenANewNicknameShowsAfterReopening() throws Exception {
		AppHost host = new AppHost();
		AppHost.server();
		host.run("start ChangePersonalInformationActivity");
		assertTrue(host.current() instanceof WXEntryActivity);
		// no WeChat client on this phone
		host.click("wx_login");
		// Robolectric has no WeChat client installed, so the sign-in button only shows a toast.
		assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
		// back without signing in: the profile screen closes too
		host.back();
		// Backing out of the entry screen without signing in also closes the profile screen that
		// sent the user there, leaving no activity.
		assertNull(host.current());
		host.run("start ChangePersonalInformationActivity");
		weChatAnswers(host);
		assertTrue(host.current() instanceof ChangePersonalInformationActivity);
		String uid = UserSession.getUserInfo().uid;
		// A new user's nickname on screen is the one the server gave it.
		assertEquals(server("/user?uid=" + uid).getJSONObject("data").getString("nickname"), text(host, "nickname_tv"));

		host.click("nickname");
		// an empty nickname is refused with the server's reason
		host.click("ok");
		assertNotNull(host.find("昵称不能为空"));
		host.back();
		// Appending the uid makes the nickname unique to this user on each run.
		host.type("update_nick_nickname", "新昵称" + uid);
		host.click("ok");
		assertTrue(host.current() instanceof ChangePersonalInformationActivity);
		assertEquals("新昵称" + uid, text(host, "nickname_tv"));
		host.back();
		// Reopening reads the nickname again, so the check covers what was saved and not just the
		// screen just edited.
		host.run("start ChangePersonalInformationActivity");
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
		host.click("photo");
		// the gallery, then the crop app, which answers with the cropped picture (return-data)
		host.photo(null);
		assertTrue(host.current() instanceof ChangePersonalInformationActivity);
		String after = server("/user?uid=" + uid).getJSONObject("data").getString("avatar");
		// The upload replaced the avatar on the server, and the session holds the new value too.
		assertFalse(after.equals(before));
		assertEquals(after, UserSession.getUserInfo().avatar);
		// the camera, then the crop app
		host.click("head");
		host.click("camera");
		host.photo(null);
		assertFalse(server("/user?uid=" + uid).getJSONObject("data").getString("avatar").equals(after));
	}

	@Test
	public void anUnpaidGoldOrderLeavesTheBalance() throws Exception {
		AppHost host = new AppHost();
		signIn(host);
		host.run("start GoldListActivity");
		String balance = text(host, "gold");
		assertTrue(balance, balance.startsWith("金币余额："));
		assertNotNull(host.find("1280金币"));
		host.click("300金币");
		// Choosing a package opens an order that is not paid; backing out leaves the balance text
		// unchanged.
		assertNotNull(host.find("订单未支付"));
		host.back();
		assertEquals(balance, text(host, "gold"));
	}

	@Test
	public void aPostedCommentIsListedAndEmptyTextIsRefused() throws Exception {
		AppHost host = new AppHost();
		signIn(host);
		// a news item without comments: pulling up for more keeps the list
		host.run("start CommentListActivity id=\"102\" type=1");
		// Pulling up on a list with no comments keeps the comment screen open.
		host.swipe("home_schedule_listview_refreshview", "up");
		assertTrue(host.current() instanceof CommentListActivity);
		host.run("start CommentListActivity id=\"106\" type=1");
		// A page size of 100 takes all comments for news 106 in one response, so the length is the
		// full count.
		int before = server("/comment?type=1&outer_id=106&page_size=100").getJSONArray("data").length();
		host.click("input_sms");
		host.click("ok");
		// Sending an empty comment is refused with a toast and posts nothing.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		host.type("write_comment", "门将这场状态太好了");
		host.click("ok");
		assertNotNull(host.find("门将这场状态太好了"));
		assertEquals(before + 1, server("/comment?type=1&outer_id=106&page_size=100").getJSONArray("data").length());
	}

	@Test
	public void aNewsPageShowsItsCommentCountAndOpensItsComments() throws Exception {
		AppHost host = new AppHost();
		AppHost.server();
		host.run("start BasicWebviewActivity from=2 id=\"101\"");
		// The comment label on the news page equals the comment_num the server reports for news
		// 101.
		assertEquals(String.valueOf(server("/news/detail?id=101").getJSONObject("data").getInt("comment_num")), text(host, "comment"));
		host.click("comment");
		assertTrue(host.current() instanceof CommentListActivity);
	}

	@Test
	public void feedbackIsSentToTheServer() throws Exception {
		AppHost host = new AppHost();
		signIn(host);
		host.run("start FeedBackActivitiy");
		host.type("inputyourfeedback", "希望增加更多联赛abc");
		// The counter updates as text is typed, showing how many characters are still allowed.
		assertEquals("还可以输入190字", text(host, "inputcount"));
		host.click("title_right_layout");
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof ChangePersonalInformationActivity);
		// the server holds it (no route lists it: read from its state)
		List<Map<String, Object>> all = AppHost.server().feedback();
		Map<String, Object> last = all.get(all.size() - 1);
		assertEquals("希望增加更多联赛abc", last.get("content"));
		assertEquals(UserSession.getUserInfo().uid, String.valueOf(last.get("user")));
	}

	@Test
	public void aWebPageGetsTheSessionCookiesUnlessItIsAnAd() throws Exception {
		AppHost host = new AppHost();
		signIn(host);
		// Clears all cookies first, so any cookie found afterwards was set by opening this page.
		CookieManager.getInstance().removeAllCookie();
		host.run("start WebViewActivity url=" + AppHost.server().getUrl() + "/img/photo.png content=活动");
		assertEquals("活动", text(host, "title_content"));
		assertTrue(CookieManager.getInstance().getCookie("http://server.example").contains("USER_SIGN="));
		host.back();
		CookieManager.getInstance().removeAllCookie();
		// An ad page opens with no title bar and gets no session cookie.
		host.run("start WebViewActivity url=" + AppHost.server().getUrl() + "/img/photo.png from=ad");
		assertNull(host.find("title_content"));
		assertNull(CookieManager.getInstance().getCookie("http://server.example"));
	}

	@Test
	public void theUpdateCheckOffersOnlyANewerVersion() throws Exception {
		AppHost host = new AppHost();
		AppHost.server();
		host.run("start FeedBackActivitiy");
		// host.pass lets the update request finish. With the installed version no older than the
		// server's, the check only toasts 已是最新版本 and shows no dialog.
		UpdateAppManager.checkUpdate(host.current(), true);
		host.pass();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// on a phone with an older version of the app, the server's version is offered with its notes
		shadowOf(host.current().getPackageManager()).getInternalMutablePackageInfo(host.current().getPackageName()).versionName = "0.9";
		UpdateAppManager.checkUpdate(host.current(), true);
		host.pass();
		assertNotNull(host.find(server("/about/update").getJSONObject("data").getString("detail")));
	}
}
