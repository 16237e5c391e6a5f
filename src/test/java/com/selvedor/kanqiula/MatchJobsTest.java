/*
 * Drives the 战况 tab through AppHost. It covers choosing a competition and round and keeping that
 * choice in SharedPreferences, live-score rows and their refresh, per-match votes, the league and
 * cup tables with scorers, and the lottery banner. A row is found by climbing from a team name up
 * to the AdapterView's child, and a row's buttons are picked by type and position through all. The
 * refresh test reaches GameFragment's private timer and task fields by reflection and runs one
 * tick by hand. The failure test points the kanqiula.server system property at a dead port and
 * restores it in finally.
 */
package com.selvedor.kanqiula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.selvedor.kanqiula.ui.GameFragment;
import com.selvedor.kanqiula.ui.RunningeventActivity;
import com.selvedor.kanqiula.ui.SelectionDtailActivity;

/** The 战况 tab: competition and round menu, live scores, votes, table and scorers, the lottery link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MatchJobsTest {

	/** A request straight to the backend replacement (another user, or a test hook). */
	private static String server(String path, String form) throws Exception {
		// Prefixes the path with the backend's base URL, so hooks such as /admin/goal change the
		// same state that the app then reads.
		HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().getUrl() + path).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The list row that shows this text. */
	private static ViewGroup row(AppHost host, String text) {
		View v = host.find(text);
		// Climbs until the parent is the AdapterView, so the view returned is the whole row. If
		// the text is not shown, find returns null and this line throws.
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return (ViewGroup) v;
	}

	/** The row's views of a class, in layout order (the code renumbers the buttons' and clock's ids). */
	private static <T extends View> List<T> all(View v, Class<T> cls, List<T> out) {
		// Only views that are shown are added, so hidden buttons do not shift the indexes that
		// votes and vote use. The walk is depth-first, parent before children, which follows
		// layout order.
		if (cls.isInstance(v) && v.isShown()) {
			out.add(cls.cast(v));
		}
		// The loop condition checks for ViewGroup itself, so a leaf view ends the recursion
		// without a separate branch.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			all(((ViewGroup) v).getChildAt(i), cls, out);
		}
		return out;
	}

	private static String text(View row, String idName) {
		int id = row.getResources().getIdentifier(idName, "id", row.getContext().getPackageName());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int votes(ViewGroup row, int side) {
		// Side 0 is the first shown button in the row and side 1 the second. The tests use them as
		// the home and away vote counts, so the button text must parse as an int.
		return Integer.parseInt(all(row, Button.class, new ArrayList<Button>()).get(side).getText().toString());
	}

	private static void vote(AppHost host, ViewGroup row, int side) {
		all(row, Button.class, new ArrayList<Button>()).get(side).performClick();
		host.settle();
	}

	private static GameFragment game(AppHost host) {
		// Finds the fragment tagged "game", so the current activity must be a FragmentActivity
		// that has added GameFragment under that tag.
		return (GameFragment) ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentByTag("game");
	}

	@Test
	public void pickCompetitionAndRoundIsStoredAndReadOnNextLaunch() {
		AppHost host = new AppHost();
		host.launch();
		host.click("gameLayout");
		host.click("巴西世界杯");
		host.click("比赛日 3");
		assertNotNull(host.find("巴西世界杯-比赛日 3"));
		host.click("game_btn_game");
		host.click("中超");
		host.click("第21轮");
		assertNotNull(host.find("中超-第21轮"));
		assertNull(host.find("巴西世界杯-比赛日 3"));
		// Mode 0 is MODE_PRIVATE. The expected ids are those the seeded backend gives the 中超
		// competition and its stage.
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("kanqiula", 0);
		assertEquals(9301, p.getInt("gameId", 0));
		assertEquals("Lian", p.getString("value", ""));
		assertEquals("21", p.getString("round", ""));
		assertEquals(845603, p.getInt("tournament_stage_id", 0));
		assertEquals("中超", p.getString("competitionName", ""));

		// leave the app (back twice), then the next launch lists the stored round, and the menu the stored competition's rounds
		host.back();
		// Two backs close the last activity, so current() is null and the next launch starts fresh
		// and has to read the stored choice.
		host.back();
		assertNull(host.current());
		host.launch();
		host.click("gameLayout");
		assertNotNull(host.find("中超-第21轮"));
		assertNotNull(host.find("山东鲁能"));
		assertNull(host.find("请先选择赛事"));
		host.click("game_btn_game");
		// The menu opens on the stored competition's rounds, so 第22轮 is listed without picking 中超
		// again.
		assertNotNull(host.find("第22轮"));
	}

	@Test
	public void liveScoresAreGroupedTimedAndRefreshedAndRunningMatchesListed() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		host.click("gameLayout");
		host.click("巴西世界杯");
		host.click("比赛日 3");
		// the second match at the same kick-off gets no date header
		assertTrue(row(host, "喀麦隆").findViewById(R.id.game_item_layout_date).isShown());
		assertFalse(row(host, "克罗地亚").findViewById(R.id.game_item_layout_date).isShown());
		assertFalse(row(host, "克罗地亚").findViewById(R.id.game_item_txt_time).isShown());
		assertTrue(row(host, "澳大利亚").findViewById(R.id.game_item_layout_date).isShown());

		host.click("game_btn_game");
		host.click("比赛日 2");
		ViewGroup live = row(host, "喀麦隆");
		// A live row shows a running clock of the form minutes′seconds′′, for example 67′30′′.
		assertTrue(all(live, TextView.class, new ArrayList<TextView>()).stream()
				.anyMatch(t -> t.getText().toString().matches("\\d+′\\d+′′")));
		// Splits a score such as "1 - 0" into its home and away parts, so the expected score after
		// a home goal can be built.
		String[] before = text(live, "game_item_txt_score").split(" - ");

		server("/admin/goal?event_id=1006&side=home", null);
		GameFragment game = game(host);
		Field timer = GameFragment.class.getDeclaredField("timer"), task = GameFragment.class.getDeclaredField("task");
		timer.setAccessible(true);
		task.setAccessible(true);
		// Auto-refresh is on unless the "updatetype" preference says otherwise, so the timer
		// exists here.
		assertNotNull(timer.get(game));
		// the refresh timer's tick (every 45 s by default)
		((TimerTask) task.get(game)).run();
		host.settle();
		// With 1 - 0 before and a home goal on event 1006, the row must now read 2 - 0.
		assertEquals((Integer.parseInt(before[0]) + 1) + " - " + before[1], text(row(host, "喀麦隆"), "game_item_txt_score"));

		host.click("game_btn_live");
		assertTrue(host.current() instanceof RunningeventActivity);
		assertEquals((Integer.parseInt(before[0]) + 1) + " - " + before[1], text(row(host, "喀麦隆"), "game_item_txt_score"));
		assertNotNull(host.find("利物浦"));
		assertNotNull(host.find("山东鲁能"));
		// The running-matches screen lists live matches with the refreshed score and leaves out
		// 澳大利亚.
		assertNull(host.find("澳大利亚"));
	}

	@Test
	public void voteCountsOncePerMatchAndSharesComeFromTheServer() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		host.click("gameLayout");
		host.click("巴西世界杯");
		host.click("比赛日 3");
		int home = votes(row(host, "喀麦隆"), 0), away = votes(row(host, "喀麦隆"), 1);
		vote(host, row(host, "喀麦隆"), 0);
		assertEquals(home + 1, votes(row(host, "喀麦隆"), 0));
		// a second vote on the same match, either side, is not sent
		vote(host, row(host, "喀麦隆"), 0);
		vote(host, row(host, "喀麦隆"), 1);
		assertEquals(away, votes(row(host, "喀麦隆"), 1));
		// another fan's vote: the refreshed counts are the server's
		server("/api/v2/vote/", "vote_id=10091");
		host.click("game_btn_refresh");
		assertEquals(home + 2, votes(row(host, "喀麦隆"), 0));
		assertEquals(away, votes(row(host, "喀麦隆"), 1));
		// The refreshed counts do not reopen voting: this third home vote is not counted either.
		vote(host, row(host, "喀麦隆"), 0);
		host.click("game_btn_refresh");
		assertEquals(home + 2, votes(row(host, "喀麦隆"), 0));
		// a vote on another match adds to that match only
		int other = votes(row(host, "克罗地亚"), 0);
		vote(host, row(host, "克罗地亚"), 0);
		assertEquals(other + 1, votes(row(host, "克罗地亚"), 0));
		assertEquals(home + 2, votes(row(host, "喀麦隆"), 0));
	}

	@Test
	public void refreshOffAndNetworkFailureKeepTheListAndTheVote() throws Exception {
		// commit writes synchronously, so the "off" value is in place before launch, when the
		// fragment decides whether to make a timer.
		RuntimeEnvironment.getApplication().getSharedPreferences("kanqiula", 0).edit().putString("updatetype", "off").commit();
		AppHost host = new AppHost();
		host.launch();
		host.click("gameLayout");
		host.click("巴西世界杯");
		host.click("比赛日 3");
		Field timer = GameFragment.class.getDeclaredField("timer");
		timer.setAccessible(true);
		assertNull(timer.get(game(host)));
		int away = votes(row(host, "喀麦隆"), 1);
		// Saves the server property, then points it at a local port with no listener so each
		// request fails to connect.
		String url = System.getProperty("kanqiula.server");
		System.setProperty("kanqiula.server", "http://127.0.0.1:1");
		try {
			host.click("game_btn_refresh");
			assertEquals("网络链接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
			// A vote made while the network fails does not change the count.
			vote(host, row(host, "喀麦隆"), 1);
			assertEquals(away, votes(row(host, "喀麦隆"), 1));
		} finally {
			// The property is JVM-wide, so it is restored even if an assertion above fails.
			System.setProperty("kanqiula.server", url);
		}
		// the failed vote left the match open to a vote
		vote(host, row(host, "喀麦隆"), 1);
		assertEquals(away + 1, votes(row(host, "喀麦隆"), 1));
	}

	@Test
	public void tableAndTopScorersOfLeagueAndCup() {
		AppHost host = new AppHost();
		host.launch();
		host.click("gameLayout");
		host.click("中超");
		host.click("第21轮");
		host.click("game_btn_list");
		assertNotNull(host.find("Super League"));
		// The league table's first row, under the Super League header, names 广州恒大.
		assertEquals("广州恒大", text(row(host, "Super League"), "right_menu_item_championName"));
		host.click("right_menu_btn_scorerboard");
		assertNotNull(host.find("张伟"));
		host.click("game_btn_list");
		host.click("game_btn_game");
		((AbsListView) host.find("left_menu_listview")).setSelection(0);
		host.settle();
		host.click("巴西世界杯");
		host.click("比赛日 1");
		host.click("game_btn_list");
		// The cup shows its groups in place of the league table, and its scorer list is not empty
		// and does not hold the league's 张伟.
		assertNotNull(host.find("Group A"));
		assertNotNull(host.find("Group B"));
		assertNull(host.find("Super League"));
		host.click("right_menu_btn_scorerboard");
		assertNull(host.find("张伟"));
		assertFalse(all(host.find("right_menu_scorerboard_listview"), TextView.class, new ArrayList<TextView>()).isEmpty());
	}

	/** The banner shows the image that the server's imgLogo.do names; a tap opens the lottery page in the browser. */
	private static void lottery(AppHost host, String banner) throws Exception {
		// Asks the server which image the banner should show, downloads that PNG, and compares it
		// pixel by pixel with the bitmap the ImageView holds.
		String img = JsonParser.parseString(server("/t/imgLogo.do?vt=5", null)).getAsJsonObject().get("img").getAsString();
		byte[] png = new URL(img).openStream().readAllBytes();
		Bitmap shown = ((BitmapDrawable) ((ImageView) host.find(banner)).getDrawable()).getBitmap();
		assertTrue(shown.sameAs(BitmapFactory.decodeByteArray(png, 0, png.length)));
		// host.outside() is the last intent sent outside the app. A different object after the tap
		// proves the tap sent a new one, which must be a VIEW intent for the lottery page.
		Intent before = host.outside();
		host.click(banner);
		assertNotSame(before, host.outside());
		assertEquals(Intent.ACTION_VIEW, host.outside().getAction());
		assertEquals("http://m.aicai.com/bet/zc.do?agentId=YOUR_AGENT_ID&vt=5", host.outside().getDataString());
	}

	@Test
	public void lotteryLinkOpensTheBrowser() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		host.click("gameLayout");
		host.click("巴西世界杯");
		host.click("比赛日 3");
		host.click("喀麦隆");
		assertTrue(host.current() instanceof SelectionDtailActivity);
		lottery(host, "selection_detail_live_trend_imageView_lottery");
		host.back();
		host.click("game_btn_game");
		host.click("比赛日 1");
		// On a 比赛日 1 match the banner is the one in the live-score footer, not the one in the live
		// trend.
		host.click("喀麦隆");
		lottery(host, "livescore_footer_imageView_lottery");
	}
}
