/*
 * Robolectric tests that drive the app through AppHost against a backend and check both the
 * screens and what is stored. They read the SharedPreferences file kanqiula and the server's own
 * record, fetched through direct api calls. The tests cover login with the unread badge,
 * registration with an avatar, password reset, logout, profile editing, favourite teams with push
 * alerts, and the profile refresh. Tests that change shared server state undo it in a finally
 * block with api calls, because later tests expect the seeded account as it was.
 */
package com.selvedor.kanqiula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.ui.EdituserinfoActivity;
import com.selvedor.kanqiula.ui.FavoriteTeamActivity;
import com.selvedor.kanqiula.ui.LoginActivity;
import com.selvedor.kanqiula.ui.MainActivity;
import com.selvedor.kanqiula.ui.SelectionFragment;
import com.selvedor.kanqiula.ui.SetupActivity;
import com.selvedor.kanqiula.ui.SetupTeamActivity;
import com.selvedor.kanqiula.ui.UserInfoActivity;
import com.selvedor.kanqiula.ui.UserInfoFragment_New;
import com.selvedor.kanqiula.utils.Constants;

/** The account: log in with the unread-notice badge, register, reset password, log out, profile, favourite teams. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AccountTest {

	private static final String EMAIL = "test@kanqiula.com", PASSWORD = "12345678";

	/**
	 * The app's preferences file. The tests read auth, id, nickname, avatar, fav_team and fans
	 * from it to see what a login or an edit stored.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("kanqiula", 0);
	}

	private static boolean shown(Activity a, Class<?> cls) {
		// True if any fragment of the given class is attached and not hidden. Null entries that
		// the support manager can hold fail isInstance and are skipped.
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f) && !f.isHidden()) {
				return true;
			}
		}
		return false;
	}

	/** A legacy call straight to the backend replacement, as another client would make it. */
	private static JSONObject api(String name, String... kv) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// kv holds key, value pairs in order, so its length must be even; an odd count makes kv[i
		// + 1] run past the end.
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		// The reply is parsed as a single JSON object, so a reply that is not a JSON object makes
		// the call throw.
		return new JSONObject(new HttpHelper().connectPost("http://api/api/v2/" + name + "/", map));
	}

	private static String auth(String email, String password) {
		// The tests compare this value with the stored auth preference, so it must match how the
		// app encodes a login.
		return Constants.encryptBASE64(email + "&" + password);
	}

	/** Picks an avatar from the gallery through the photo menu; the crop keeps it whole. */
	private static void pickPhoto(AppHost host, String faceId) throws Exception {
		host.click(faceId);
		host.click("从相册选择");
		host.photo(null);
	}

	@Test
	public void logInStoresTheAccountAndShowsThePersonTab() throws Exception {
		AppHost host = new AppHost();
		// The follow and unfollow by another account happen before login so that the notice badge
		// checked below has something to count. Together they leave the follower count as it was.
		api("follow", "auth", auth("fan6@kanqiula.com", PASSWORD), "follower_id", "1");
		api("unfollow", "auth", auth("fan6@kanqiula.com", PASSWORD), "unfollow_id", "1");
		Activity main = host.login(EMAIL, PASSWORD);
		assertTrue(main instanceof MainActivity);
		// the notice poll (an alarm) shows the unread badge; the feed names each post's type
		assertTrue(host.find("personImg_notice").isShown());
		assertTrue(Integer.parseInt(((TextView) host.find("userinfo_main_txt_notice")).getText().toString()) > 0);
		// the fourth post (分享了比赛) lies below the window: the list scrolls up to it
		host.swipe("userinfo_main_listview_publish", "up");
		assertNotNull(host.find("分享了比赛"));
		// The stored auth equals the encoding of the typed email and password, and fav_team holds
		// the seeded teams in order.
		assertEquals(auth(EMAIL, PASSWORD), prefs().getString("auth", ""));
		assertEquals("看球小王子", prefs().getString("nickname", ""));
		assertEquals("102049,10000", prefs().getString("fav_team", ""));
		assertTrue(shown(main, UserInfoFragment_New.class));
		assertNotNull(host.find("userinfo_main_listview_item_txt_comment"));
	}

	@Test
	public void logInRefusesABadEmailOrPasswordLengthAndShowsAWrongPassword() {
		AppHost host = new AppHost();
		host.launch();
		host.click("personLayout");
		// The empty email is rejected first; back closes that message so the next field can be
		// typed.
		host.click("login_btn_login");
		assertNotNull(host.find("请输入正确的邮箱地址"));
		host.back();
		host.type("login_edit_email", EMAIL);
		// Seven characters, one short of the eight-character minimum.
		host.type("login_edit_password", "1234567");
		host.click("login_btn_login");
		assertNotNull(host.find("密码长度应为8到16位"));
		host.back();
		host.type("login_edit_password", "87654321");
		host.click("login_btn_login");
		assertNotNull(host.find("邮箱或密码错误"));
		assertTrue(host.current() instanceof LoginActivity);
		// A failed login writes no auth.
		assertEquals("", prefs().getString("auth", ""));
	}

	@Test
	public void registerWithAvatarThenLogInAsTheNewAccount() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		host.click("personLayout");
		host.click("login_layout_register_new");
		host.type("register_edit_nickname", "新来的球迷");
		host.type("register_edit_email", "newfan@kanqiula.com");
		host.type("register_edit_password", "abcdefgh");
		host.click("register_layout_woman");
		host.click("register_btn_choice");
		host.click("成都");
		pickPhoto(host, "register_img_face");
		host.click("register_btn_register");
		host.click("attention_btn_skip");
		String avatar = prefs().getString("avatar", "");
		// The avatar address must contain the new account's id, read from preferences, and end in
		// a fourteen-digit .jpg name.
		assertTrue(avatar, avatar.matches("http://images\\.backend\\.example/avatar/" + prefs().getInt("id", 0) + "/\\d{14}\\.jpg"));
		// the photo is held at the UpYun path and the account holds its address, city and gender
		assertTrue(new URL(HttpHelper.serverURL(avatar)).openStream().readAllBytes().length > 0);
		JSONObject me = api("myinfo", "auth", auth("newfan@kanqiula.com", "abcdefgh"));
		assertEquals(avatar, me.getString("avatar"));
		assertEquals("成都", me.getString("city"));
		// The woman option was chosen above, and the server stores it as gender 1.
		assertEquals("1", me.getString("gender"));
		host.click("设置");
		host.click("setup_btn_cancel");
		host.click("退出");
		host.click("personLayout");
		host.type("login_edit_email", "newfan@kanqiula.com");
		host.type("login_edit_password", "abcdefgh");
		host.click("login_btn_login");
		assertEquals("新来的球迷", prefs().getString("nickname", ""));
		// After logging out and in again, the stored id matches the id the server reported.
		assertEquals(me.getInt("id"), prefs().getInt("id", 0));
	}

	@Test
	public void registerRefusesAShortNicknameAndATakenEmail() {
		AppHost host = new AppHost();
		host.launch();
		host.click("personLayout");
		host.click("login_layout_register_new");
		// Three characters, below the four-character minimum.
		host.type("register_edit_nickname", "abc");
		host.type("register_edit_email", "fan2@kanqiula.com");
		host.type("register_edit_password", "abcdefgh");
		host.click("register_btn_register");
		assertNotNull(host.find("昵称为4到16位的中文、字母、数字或下划线"));
		host.back();
		host.type("register_edit_nickname", "另一个球迷");
		host.click("register_btn_register");
		// With a valid nickname, the email is the next check, and this address belongs to an
		// existing account.
		assertNotNull(host.find("该邮箱已被注册"));
		assertEquals("", prefs().getString("auth", ""));
	}

	@Test
	public void resetPasswordSendsTheMailAndRefusesAnUnknownEmail() {
		AppHost host = new AppHost();
		host.launch();
		host.click("personLayout");
		host.click("login_btn_forgetPassword");
		host.type("resetpassword_edit_password", "nobody@kanqiula.com");
		host.click("resetpassword_btn_complete");
		// The unknown address fails first. The second address exists, so the mail notice appears,
		// and confirming it stays on the login screen.
		assertNotNull(host.find("Email不存在"));
		host.back();
		host.type("resetpassword_edit_password", "fan3@kanqiula.com");
		host.click("resetpassword_btn_complete");
		assertNotNull(host.find("请注意查收邮件"));
		host.click("确定");
		assertTrue(host.current() instanceof LoginActivity);
	}

	@Test
	public void logOutClearsTheAccountAndReturnsToTheFirstTab() {
		AppHost host = new AppHost();
		host.login(EMAIL, PASSWORD);
		host.click("设置");
		host.click("setup_btn_cancel");
		host.click("退出");
		Activity main = host.current();
		assertTrue(main instanceof MainActivity);
		assertTrue(shown(main, SelectionFragment.class));
		assertEquals("", prefs().getString("auth", ""));
		// The defaults -1 and x show that logout writes id 0 and an empty nickname, rather than
		// only removing the keys.
		assertEquals(0, prefs().getInt("id", -1));
		assertEquals("", prefs().getString("nickname", "x"));
		host.click("personLayout");
		assertTrue(host.current() instanceof LoginActivity);
	}

	@Test
	public void editProfileShowsOnTheProfileAndIsHeldByTheServer() throws Exception {
		AppHost host = new AppHost();
		host.login(EMAIL, PASSWORD);
		try {
			host.click("userinfo_main_imgbtn_face");
			host.click("head_userinfo_btn_change");
			assertTrue(host.current() instanceof EdituserinfoActivity);
			host.type("edituserinfo_edit_nickname", "看球大王子");
			host.type("edituserinfo_edit_aboutme", "中场发动机");
			host.click("edituserinfo_layout_woman");
			// The md position is expected to show on the profile as 中场 and to be stored as md on
			// the server.
			host.click("edituserinfo_layout_md");
			host.click("edituserinfo_btn_choice");
			host.click("成都");
			pickPhoto(host, "edituserinfo_img_face");
			host.click("edituserinfo_btn_complete");
			host.pass();
			host.pass();
			assertTrue(host.current() instanceof UserInfoActivity);
			assertNotNull(host.find("看球大王子"));
			assertEquals("成都", ((TextView) host.find("head_userinfo_txt_city")).getText().toString());
			assertNotNull(host.find("中场"));
			assertNotNull(host.find("中场发动机"));
			JSONObject me = api("myinfo", "auth", auth(EMAIL, PASSWORD));
			assertEquals("看球大王子", me.getString("nickname"));
			assertEquals("1", me.getString("gender"));
			assertEquals("md", me.getString("position"));
			assertEquals(prefs().getString("avatar", ""), me.getString("avatar"));
			assertTrue(me.getString("avatar").startsWith("http://images.backend.example/avatar/1/"));
		} finally {
			// The seeded profile is restored whatever the outcome, so other tests still see the
			// original nickname, city, position and signature.
			api("edituserinfo", "auth", auth(EMAIL, PASSWORD), "nickname", "看球小王子", "gender", "0", "city", "北京", "position", "fw",
					"signature", "每场必看，国安永远争第一", "avatar", AppHost.server().getUrl() + "/img/avatar_1.png");
		}
	}

	@Test
	public void editProfileRefusesATakenOrShortNicknameAndALongSignature() throws Exception {
		AppHost host = new AppHost();
		host.login(EMAIL, PASSWORD);
		host.click("设置");
		host.click("setup_layout_user");
		host.type("edituserinfo_edit_nickname", "绿茵老炮");
		host.click("edituserinfo_btn_complete");
		assertNotNull(host.find("昵称已存在"));
		host.back();
		host.type("edituserinfo_edit_nickname", "王子");
		host.click("edituserinfo_btn_complete");
		assertNotNull(host.find("昵称为4到16位的中文、字母、数字或下划线"));
		host.back();
		host.type("edituserinfo_edit_nickname", "看球小王子");
		// Thirty-one characters, three runs of ten plus one, which is one over the 30-character
		// limit.
		host.type("edituserinfo_edit_aboutme", "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		host.click("edituserinfo_btn_complete");
		assertNotNull(host.find("内容太长了，最长支持30个字"));
		host.back();
		// the password was changed elsewhere: the server refuses the stale login, nothing is saved
		prefs().edit().putString("auth", auth(EMAIL, "87654321")).commit();
		host.type("edituserinfo_edit_nickname", "看球新王子");
		host.type("edituserinfo_edit_aboutme", "中场发动机");
		host.click("edituserinfo_btn_complete");
		host.pass();
		host.pass();
		assertTrue(host.current() instanceof EdituserinfoActivity);
		assertEquals("加载失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
		assertEquals("看球小王子", prefs().getString("nickname", ""));
		// The taken nickname still belongs to user 2, and account 1 keeps its old nickname on the
		// server as well as locally.
		assertEquals("绿茵老炮", api("userinfo", "user_id", "2").getString("nickname"));
		assertEquals("看球小王子", api("myinfo", "auth", auth(EMAIL, PASSWORD)).getString("nickname"));
	}

	@Test
	public void favouriteTeamsAtMostThreeAndPushAlertsAreSent() throws Exception {
		AppHost host = new AppHost();
		host.login(EMAIL, PASSWORD);
		try {
			host.click("设置");
			host.click("setup_layout_team");
			host.click("setupteam_layout_team");
			assertTrue(host.current() instanceof FavoriteTeamActivity);
			// the seeded favourites fill the first two slots with their logos
			assertNotNull(host.find("favorite_team_img_seletedone").getBackground());
			assertNotNull(host.find("favorite_team_img_seletedtwo").getBackground());
			assertNull(host.find("favorite_team_img_seletedthree").getBackground());
			// The two seeded teams plus the first pick fill the three slots, so the second pick is
			// not added and fav_team gains a single id.
			host.click("中超");
			host.click("上海上港");
			host.click("山东鲁能");
			host.click("完成");
			// Finishing returns to the team settings screen, with the new list stored both locally
			// and on the server.
			assertTrue(host.current() instanceof SetupTeamActivity);
			assertEquals("102049,10000,102101", prefs().getString("fav_team", ""));
			assertNotNull(host.find("setupteam_img_fa_teamthree").getBackground());
			assertEquals("[{\"id\":102049},{\"id\":10000},{\"id\":102101}]",
					api("myinfo", "auth", auth(EMAIL, PASSWORD)).getJSONArray("fav_team").toString());
			// the result alert is on from the first start; switched off, the server holds it off
			assertTrue(((ToggleButton) host.find("setupteam_btn_saiguo")).isChecked());
			// Switching result alerts off shows 未开启 on the setup screen and sets result to 0 on
			// the server.
			host.click("setupteam_btn_saiguo");
			host.click("setupteam_btn_return");
			assertTrue(host.current() instanceof SetupActivity);
			assertEquals("未开启", ((TextView) host.find("setup_txt_team")).getText().toString());
			assertEquals(0, api("myinfo", "auth", auth(EMAIL, PASSWORD)).getInt("result"));
		} finally {
			// Restores the two seeded teams and all three alerts for the other tests.
			api("favteam", "auth", auth(EMAIL, PASSWORD), "team_ids", "102049,10000");
			api("pushsettings", "auth", auth(EMAIL, PASSWORD), "prematch", "1", "goal", "1", "result", "1");
		}
	}

	@Test
	public void myProfileShowsTheUserAndRefreshesFromTheServer() throws Exception {
		AppHost host = new AppHost();
		host.login(EMAIL, PASSWORD);
		host.click("userinfo_main_imgbtn_face");
		assertTrue(host.current() instanceof UserInfoActivity);
		assertNotNull(host.find("看球小王子"));
		assertNotNull(host.find("北京"));
		assertNotNull(host.find("前锋"));
		assertNotNull(host.find("每场必看，国安永远争第一"));
		assertNotNull(host.find("head_userinfo_team_two").getBackground());
		// The fan count is read before the follow, so the refresh can be checked against that
		// count plus one.
		String fans = ((TextView) host.find("head_userinfo_txt_fan")).getText().toString();
		try {
			api("follow", "auth", auth("fan6@kanqiula.com", PASSWORD), "follower_id", "1");
			host.click("userinfo_btn_refresh");
			assertEquals(Integer.parseInt(fans) + 1, prefs().getInt("fans", 0));
			assertNotNull(host.find(String.valueOf(Integer.parseInt(fans) + 1)));
			assertEquals("胜率:50.0%", ((TextView) host.find("head_userinfo_txt_quizright")).getText().toString());
		} finally {
			// The unfollow puts the fan count back for the other tests.
			api("unfollow", "auth", auth("fan6@kanqiula.com", PASSWORD), "unfollow_id", "1");
		}
	}
}
