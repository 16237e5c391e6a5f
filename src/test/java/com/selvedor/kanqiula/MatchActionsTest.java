/*
 * Walks a signed-in or guest user through actions reachable from a match's detail screen, each
 * test building its own AppHost and navigating by view ids and visible texts. Predicting sets
 * score wheels, submits, and checks that the guess is locked and shown in the crowd list; a guest
 * is sent to log in first, and a closed competition refuses the guess. Sharing posts to the user's
 * own feed and also fires a system chooser whose send intent is inspected; reporting picks a
 * reason for another user's comment; live sources open the player only for a match in progress.
 */
package com.selvedor.kanqiula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.widget.TextView;

import com.selvedor.kanqiula.ui.GuessActivity;
import com.selvedor.kanqiula.ui.LiveTeamActivity;
import com.selvedor.kanqiula.ui.ReportActivity;
import com.selvedor.kanqiula.ui.SelectionDtailActivity;
import com.selvedor.kanqiula.ui.VideoPlayerActivity;
import com.selvedor.kanqiula.wheel.widget.WheelView;

/** A match's actions from its detail screen: predict, share, report a comment, live TV sources. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MatchActionsTest {

	/** Opens a match of the World Cup's second matchday from the 战况 tab. */
	private static void openWorldCupMatch(AppHost host, String team) {
		// Each click opens the next list: competition, matchday, then the match row whose label is
		// the team name.
		host.click("gameLayout");
		host.click("巴西世界杯");
		host.click("比赛日 2");
		host.click(team);
	}

	@Test
	public void predictLocksTheGuessAndShowsItAmongTheCrowd() {
		AppHost host = new AppHost();
		host.login("fan6@kanqiula.com", "12345678");
		openWorldCupMatch(host, "澳大利亚");
		host.click("selection_detail_live_trend_btn_guess");
		// each short drag up turns a wheel one score on
		host.swipe("guess_wheelView_teamA", "up", 1);
		host.swipe("guess_wheelView_teamA", "up", 1);
		// Two drags on team A and one on team B from the starting item give the 2-1 checked below.
		host.swipe("guess_wheelView_teamB", "up", 1);
		host.type("guess_edit_say", "袋鼠军团主场爆冷");
		host.click("guess_btn_complet");
		assertTrue(host.current() instanceof SelectionDtailActivity);
		// already predicted: the wheels show the guess and are locked
		host.click("selection_detail_live_trend_btn_guess");
		assertEquals("已完成", ((TextView) host.find("guess_btn_complet")).getText().toString());
		// Index 2 on team A's wheel reflects the two drags made above; the comment box is disabled
		// once a guess exists.
		assertEquals(2, ((WheelView) host.find("guess_wheelView_teamA")).getCurrentItem());
		assertFalse(host.find("guess_edit_say").isEnabled());
		host.back();
		host.click("selection_detail_live_trend_btn_guessDetail");
		assertNotNull(host.find("我的预测：2-1"));
		assertNotNull(host.find("竞猜比分：2-1"));
		assertTrue(host.screen().contains("袋鼠军团主场爆冷"));
	}

	@Test
	public void guessAsksForLoginAndClosedCompetitionsAreRefused() {
		AppHost host = new AppHost();
		host.launch();
		host.click("gameLayout");
		host.click("中超");
		host.click("第21轮");
		host.click("上海申花");
		host.click("selection_detail_live_trend_btn_guess");
		assertNotNull(host.find("您还没有登录，请先登录"));
		host.click("登录");
		host.type("login_edit_email", "fan5@kanqiula.com");
		host.type("login_edit_password", "12345678");
		host.click("login_btn_login");
		// Logging in from the prompt returns to the match detail rather than opening the guess
		// screen.
		assertTrue(host.current() instanceof SelectionDtailActivity);
		host.click("selection_detail_live_trend_btn_guess");
		host.click("guess_btn_complet");
		assertTrue(host.current() instanceof GuessActivity);
		// Submitting stays on GuessActivity and names 中超 as closed to guessing.
		assertNotNull(host.find("以下赛事暂不开放竞猜：中超"));
	}

	@Test
	public void shareToMyFeedAndOutThroughTheChooser() {
		AppHost host = new AppHost();
		host.login("test@kanqiula.com", "12345678");
		host.click("selectionLayout");
		host.click("北京国安");
		host.click("selection_detail_btn_share_to_publish");
		assertNotNull(host.find("北京国安 - 上海上港"));
		assertNotNull(host.find("中超"));
		host.type("share_to_publish_edittext", "国安主场三比一");
		host.click("share_to_publish_edittext_btn_complete");
		assertTrue(host.current() instanceof SelectionDtailActivity);
		host.find("selection_detail_btn_share").performClick();
		// Reads the intent the tap started, as recorded by Robolectric's shadow application.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text opens with the score line and ends with the match page link for mid
		// 3004; the text is also the assertion message.
		assertTrue(text, text.startsWith("北京国安 3 - 1 上海上港\n") && text.endsWith("match.html?mid=3004"));
		host.click("selection_detail_btn_return");
		host.click("personLayout");
		host.click("userinfo_main_imgbtn_face");
		// The post written above appears on the user's own page.
		assertNotNull(host.find("国安主场三比一"));
	}

	@Test
	public void reportAnotherUsersComment() {
		AppHost host = new AppHost();
		host.login("test@kanqiula.com", "12345678");
		openWorldCupMatch(host, "巴西");
		host.click("selection_detail_btn_comment");
		host.click("巴西今天运气不好");
		host.click("举报");
		assertTrue(host.current() instanceof ReportActivity);
		host.click("report_layout_three");
		host.click("report_team_btn_complete");
		assertTrue(host.current() instanceof SelectionDtailActivity);
	}

	@Test
	public void liveSourceStartsThePlayerOnlyWhileTheMatchIsPlaying() {
		AppHost host = new AppHost();
		host.launch();
		host.click("喀麦隆");
		host.click("selection_detail_btn_live");
		assertNotNull(host.find("PPTV"));
		assertNotNull(host.find("新浪直播 "));
		host.click("腾讯视频");
		assertTrue(host.current() instanceof VideoPlayerActivity);
		assertTrue(host.current().getIntent().getStringExtra("url").endsWith("/live/1006/1"));
		host.back();
		host.click("selection_detail_btn_return");
		// the sources of a finished and of a coming match can't be tapped
		host.click("北京国安");
		host.click("selection_detail_btn_live");
		// Labels of finished or upcoming sources carry a suffix, and tapping them leaves the user
		// on LiveTeamActivity.
		host.click("腾讯视频  (已结束)");
		assertTrue(host.current() instanceof LiveTeamActivity);
		host.back();
		host.click("selection_detail_btn_return");
		// Scrolls the list so that the 澳大利亚 row can be found.
		host.swipe("selection_pullToRefreshListView_selection", "up");
		host.click("澳大利亚");
		host.click("selection_detail_btn_live");
		host.click("PPTV (未开始)");
		assertTrue(host.current() instanceof LiveTeamActivity);
	}
}
