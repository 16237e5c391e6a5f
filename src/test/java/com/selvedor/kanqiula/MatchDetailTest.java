/*
 * Drives the app under Robolectric through AppHost to check a match's detail screen. It covers the
 * tabs of a finished and an unstarted match, one team's players, paged comments with replies and
 * deletion, a news item's comment count, the login and mute checks on commenting, and following a
 * match with alerts. Each test builds its own AppHost, clicks views by id name or by visible text,
 * and asserts on what host.find returns. The static server helper calls the backend directly, so a
 * test can seed another fan's comments or mute a user between UI steps.
 */
package com.selvedor.kanqiula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvedor.kanqiula.ui.AddCheckActivity;
import com.selvedor.kanqiula.ui.OtherUserActivity;
import com.selvedor.kanqiula.ui.SelectionDtailActivity;
import com.selvedor.kanqiula.ui.UserInfoActivity;

/** A match's detail screen opened from the 精选 or 战况 tab: its tabs, its comments (and a news item's), following it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MatchDetailTest {

	/** A request straight to the backend replacement (another user, or a test hook). */
	private static String server(String path, String form) throws Exception {
		// Prefixes the path with the backend's base URL from AppHost.server(), so the request
		// reaches the same server state that the app reads.
		HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().getUrl() + path).openConnection();
		// A null form leaves the connection as a GET. A form turns on output, which makes
		// HttpURLConnection send a POST with the UTF-8 bytes as its body.
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Reading the response is what sends the request. An error status makes getInputStream
		// throw, which fails the test instead of returning a body.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String text(AppHost host, String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/** Touches the n-th @nickname in a shown comment. */
	private static void tapName(AppHost host, String comment, int n) {
		TextView t = (TextView) host.find(comment);
		Spanned text = (Spanned) t.getText();
		// Takes the n-th ClickableSpan in the order getSpans returns them, and moves one character
		// past its start so the touch falls inside the link rather than on its left edge.
		int at = text.getSpanStart(text.getSpans(0, t.length(), ClickableSpan.class)[n]) + 1;
		Layout l = t.getLayout();
		// Turns the text offset into view coordinates: the x is the layout's horizontal position
		// plus left padding, and the y is the top of that line plus top padding plus one pixel, so
		// the point sits inside the line and not on its border.
		float x = l.getPrimaryHorizontal(at) + t.getTotalPaddingLeft(), y = l.getLineTop(l.getLineForOffset(at)) + t.getTotalPaddingTop() + 1;
		long now = SystemClock.uptimeMillis();
		// A down and then an up 50 ms later at the same point make one full tap that the text view
		// handles as a click on the span.
		t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		t.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		host.settle();
	}

	/** Opens a match low in the 精选 list. */
	private static void openFeatured(AppHost host, String team) {
		ListView list = (ListView) host.find("selection_pullToRefreshListView_selection");
		// Scrolls to the last row so the lower matches are laid out. A ListView only creates views
		// for rows in view, so host.click could not otherwise find them.
		list.setSelection(list.getCount() - 1);
		host.settle();
		host.click(team);
	}

	private static int followIcon(AppHost host) {
		// Reads which drawable resource the follow button's background came from, through
		// Robolectric's shadow. The follow test expects navbtncheck012x before following and
		// navbtncheck022x after.
		return shadowOf(host.find("selection_detail_btn_addcheck").getBackground()).getCreatedFromResId();
	}

	@Test
	public void detailTabsOnceFinishedAndBeforeKickOff() {
		AppHost host = new AppHost();
		host.launch();
		host.click("北京国安");
		assertEquals("3 - 1", text(host, "selection_detail_txt_Score"));
		assertEquals("已结束", text(host, "selection_detail_txt_situation"));
		// A finished match has no 竞猜走势 section, and its follow button cannot be clicked. The
		// unstarted match opened later does show that section.
		assertNull(host.find("竞猜走势"));
		assertNotNull(host.find("周涛"));
		assertNotNull(host.find("完场"));
		assertFalse(host.find("selection_detail_btn_addcheck").isClickable());
		host.click("selection_detail_layout_statistics");
		assertNotNull(host.find("视频：国安3比1上港 刘洋梅开二度"));
		assertEquals("54%", text(host, "seleciton_statistics_home_possession"));
		assertEquals("1", text(host, "seleciton_statistics_away_yellow_cards"));
		host.click("selection_detail_btn_state");
		assertNotNull(host.find("广州恒大 - 北京国安"));
		assertNotNull(host.find("上海上港 - 山东鲁能"));
		host.click("selection_detail_btn_return");

		// 澳大利亚 is an unstarted match far enough down the 精选 list that openFeatured has to scroll
		// to reach it.
		openFeatured(host, "澳大利亚");
		assertEquals("未开始", text(host, "selection_detail_txt_situation"));
		assertNotNull(host.find("竞猜走势"));
		assertNotNull(host.find("热门比分"));
		host.click("selection_detail_layout_statistics");
		// An unstarted match has no statistics yet, so the statistics tab shows only its
		// placeholder.
		assertNotNull(host.find("暂无统计数据"));
	}

	/** A team's players at a match, from its logo: the lineup on the pitch, the bench and the coach below. */
	@Test
	public void oneTeamsPlayersAtAMatch() {
		AppHost host = new AppHost();
		host.launch();
		host.click("利物浦");
		host.click("selection_detail_btn_imgA");
		assertEquals("阵型：1-1-1", text(host, "eventplayer_txt_formation"));
		assertEquals("罗布·凯利", text(host, "eventplayer_txt_name_11"));
		// 亚历克斯·里德 is not shown anywhere on the players screen, while the bench player below is
		// shown with a 中场 position.
		assertNull(host.find("亚历克斯·里德"));
		assertEquals("替补", text(host, "eventplayer_listview_item_title"));
		// Looks up the position field inside the bench player's own row, so the check cannot match
		// another row's view.
		View bench = (View) host.find("欧文·费希尔").getParent();
		assertEquals("中场", ((TextView) bench.findViewById(R.id.eventplayer_listview_item_nature)).getText().toString());
		assertNotNull(host.find("比尔·尚克斯"));
	}

	@Test
	public void commentsArePagedAndAPostSyncedToMyFeed() throws Exception {
		// The auth value is the Base64 of "email&password", URL-encoded because Base64 output can
		// hold + / and =, which would otherwise be read as form syntax.
		String auth = URLEncoder.encode(Base64.getEncoder().encodeToString("fan3@kanqiula.com&12345678".getBytes(StandardCharsets.UTF_8)), "UTF-8");
		// Posts eleven comments as fan3 on event 1002, so the list needs more than its first page.
		for (int i = 1; i <= 11; i++) {
			server("/api/v2/commentevent/", "auth=" + auth + "&event_id=1002&content=" + URLEncoder.encode("第" + i + "条", "UTF-8"));
		}
		AppHost host = new AppHost();
		host.login("fan5@kanqiula.com", "12345678");
		host.click("gameLayout");
		host.click("巴西世界杯");
		host.click("比赛日 1");
		host.click("墨西哥");
		host.click("selection_detail_btn_comment");
		ListView list = (ListView) host.find("fragment_comment_listview");
		// The first page shows ten comments; the 2 counts list rows that are not comments.
		assertEquals(10 + 2, list.getCount());
		list.setSelection(list.getCount() - 1);
		host.settle();
		host.click("加载更多");
		// Loading more brings in older comments, including 第1条, the first one posted.
		assertTrue(list.getCount() > 12);
		assertNotNull(host.find("第1条"));

		// the sync box shows while the keyboard is up
		host.current().findViewById(R.id.fragment_comment_checkbox_sharetopublish).performClick();
		host.type("fragment_comment_eidt_comment", "@足球小将 同步到我的看球啦");
		host.click("fragment_comment_btn_send");
		// The posted comment is looked for at the top of the list, so the list is scrolled back to
		// row 0 first.
		list.setSelection(0);
		host.settle();
		tapName(host, "@足球小将 同步到我的看球啦", 0);
		// The tap on the @足球小将 link lands on UserInfoActivity. The same text showing there is the
		// check that the post was synced to the feed.
		assertTrue(host.current() instanceof UserInfoActivity);
		assertNotNull(host.find("@足球小将 同步到我的看球啦"));
	}

	@Test
	public void replyToAnotherFanOpenTheirPageAndDeleteMyComment() {
		AppHost host = new AppHost();
		host.login("test@kanqiula.com", "12345678");
		host.click("selectionLayout");
		host.click("利物浦");
		host.click("selection_detail_btn_comment");
		host.click("安菲尔德从不让人失望");
		host.click("回复");
		// Replying fills the edit box with the other fan's @name and a trailing space.
		assertEquals("@绿茵老炮 ", text(host, "fragment_comment_eidt_comment"));
		host.type("fragment_comment_eidt_comment", "@绿茵老炮 说得对 @没有这个人");
		host.click("fragment_comment_btn_send");
		// Span 1 is @没有这个人, a name no user has, so the app reports 该用户不存在 instead of opening a
		// page.
		tapName(host, "@绿茵老炮 说得对 @没有这个人", 1);
		assertNotNull(host.find("该用户不存在"));
		host.back();
		// Span 0 is the existing fan, whose tap opens OtherUserActivity.
		tapName(host, "@绿茵老炮 说得对 @没有这个人", 0);
		assertTrue(host.current() instanceof OtherUserActivity);
		assertNotNull(host.find("绿茵老炮"));
		// one of the two seeded predictions on finished matches was right
		assertEquals("胜率:50.0%", text(host, "head_userinfo_txt_quizright"));
		host.back();
		// Tapping one's own comment offers 删除. Only that comment goes, and the other fan's comment
		// it replied to stays.
		host.click("@绿茵老炮 说得对 @没有这个人");
		host.click("删除");
		assertNull(host.find("@绿茵老炮 说得对 @没有这个人"));
		assertNotNull(host.find("安菲尔德从不让人失望"));

		// on a news item: deleting its only comment sets the count back to 0
		host.click("selection_detail_btn_return");
		host.click("selection_btn_news");
		host.click("巴西0比0战平墨西哥");
		host.click("news_detail_btn_comment");
		host.type("news_detail_eidt_comment", "零比零也踢得好看");
		host.click("news_detail_btn_send");
		// The comment button's label carries the count: posting the first comment turns it to
		// 评论(1), and deleting it returns it to 评论(0).
		assertEquals("评论(1)", text(host, "news_detail_btn_comment"));
		host.click("零比零也踢得好看");
		host.click("删除");
		assertNull(host.find("零比零也踢得好看"));
		assertEquals("评论(0)", text(host, "news_detail_btn_comment"));
	}

	@Test
	public void commentingNeedsALoginSomeTextAndNoMute() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		openFeatured(host, "山东鲁能");
		host.click("selection_detail_btn_comment");
		// Logged out, tapping a comment asks for login. Logging in from that prompt returns to the
		// detail screen, not to a tab.
		host.click("鲁能加油！");
		assertNotNull(host.find("您还没有登录，请先登录"));
		host.click("登录");
		host.type("login_edit_email", "fan4@kanqiula.com");
		host.type("login_edit_password", "12345678");
		host.click("login_btn_login");
		assertTrue(host.current() instanceof SelectionDtailActivity);
		// Text made only of spaces is refused as empty.
		host.type("fragment_comment_eidt_comment", "   ");
		host.click("fragment_comment_btn_send");
		assertNotNull(host.find("评论内容不能为空"));
		host.back();
		// A GET on the admin hook mutes user 4 for 60 minutes. The test relies on the logged-in
		// fan4 being that user.
		server("/admin/mute?user_id=4&minutes=60", null);
		host.type("fragment_comment_eidt_comment", "禁言中还能说话吗");
		host.click("fragment_comment_btn_send");
		// Only the prefix is checked, since the message goes on to show when the mute ends.
		assertTrue(host.screen().contains("您已被禁言至"));
		// The edit box is cleared even though the comment was refused, and the list below does not
		// gain it.
		assertEquals("", text(host, "fragment_comment_eidt_comment"));
		host.back();
		assertNull(host.find("禁言中还能说话吗"));
	}

	@Test
	public void followAMatchWithTheChosenAlerts() {
		AppHost host = new AppHost();
		host.launch();
		openFeatured(host, "澳大利亚");
		host.click("selection_detail_btn_addcheck");
		// Following also needs a login. The test then logs in through the personal tab and reaches
		// the match again through the 战况 menu.
		assertNotNull(host.find("您还没有登录，请先登录"));
		host.back();
		host.click("selection_detail_btn_return");
		host.click("personLayout");
		host.type("login_edit_email", "fan4@kanqiula.com");
		host.type("login_edit_password", "12345678");
		host.click("login_btn_login");
		host.click("gameLayout");
		host.click("巴西世界杯");
		host.click("半决赛");
		host.click("智利");
		assertEquals(R.drawable.navbtncheck012x, followIcon(host));
		host.click("selection_detail_btn_addcheck");
		// Switching 进球 on and then cancelling saves nothing: the icon stays the same, and
		// reopening the dialog shows 进球 still at 关.
		host.click("addcheck_btn_jinqiu");
		host.click("addcheck_cancle");
		assertEquals(R.drawable.navbtncheck012x, followIcon(host));
		host.click("selection_detail_btn_addcheck");
		assertEquals("关", text(host, "addcheck_btn_jinqiu"));
		// Switches on 进球 and 赛果 and confirms, which returns to the detail screen with the followed
		// icon.
		host.click("addcheck_btn_jinqiu");
		host.click("addcheck_btn_saiguo");
		host.click("addcheck_comple");
		assertTrue(host.current() instanceof SelectionDtailActivity);
		assertEquals(R.drawable.navbtncheck022x, followIcon(host));

		// held by the server: opened again, the match shows as followed with those alerts
		host.click("selection_detail_btn_return");
		host.click("智利");
		// The match is opened afresh, so the icon and the alert switches come from what the server
		// stored; 开球 stays 关 because it was never switched on.
		assertEquals(R.drawable.navbtncheck022x, followIcon(host));
		host.click("selection_detail_btn_addcheck");
		assertTrue(host.current() instanceof AddCheckActivity);
		assertEquals("关", text(host, "addcheck_btn_kaiqiu"));
		assertEquals("开", text(host, "addcheck_btn_jinqiu"));
		assertEquals("开", text(host, "addcheck_btn_saiguo"));
	}
}
