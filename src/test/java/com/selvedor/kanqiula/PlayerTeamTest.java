package com.selvedor.kanqiula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.view.View;
import android.widget.TextView;

import com.selvedor.kanqiula.ui.PlayerDetailDataActivity;
import com.selvedor.kanqiula.ui.PlayerInformationActivity;
import com.selvedor.kanqiula.ui.TeamNewsActivity;
import com.selvedor.kanqiula.ui.TeamScheduleActivity;
import com.selvedor.kanqiula.ui.TwoYearActivity;

/** The newer player, team and results-by-day screens, started by their intents. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerTeamTest {

	private static String text(AppHost host, String id) {
		return String.valueOf(((TextView) host.find(id)).getText());
	}

	/** Signs in as a new user through the WeChat client's answer to the app. */
	private static void signIn(AppHost host, String openId) throws Exception {
		host.launch();
		host.run("start com.selvedor.kanqiula.wxapi.WXEntryActivity _wxapi_command_type=1 _wxapi_sendauth_resp_token=code _wxapi_baseresp_openId=" + openId);
		assertTrue(UserSession.isLoggedIn());
	}

	private static int star(AppHost host) {
		return shadowOf(host.find("follow").getBackground()).getCreatedFromResId();
	}

	/** A player's profile, transfers and follow, his detailed and two-year statistics. */
	@Test
	public void player() throws Exception {
		AppHost host = new AppHost();
		signIn(host, "wx-player-page");
		host.run("start PlayerInformationActivity id=\"50046\" position=\"4\" team=北京国安");
		assertEquals("刘洋(中国)", text(host, "name"));
		assertEquals("前锋", text(host, "position"));
		assertEquals("双脚", text(host, "heavy_foot"));
		assertEquals("身价：1160万人民币", text(host, "social_status"));
		assertNotNull(host.find("球员转会记录"));
		assertNotNull(host.find("上海上港"));
		assertNotNull(host.find("北京国安"));

		assertEquals(R.drawable.icon_fav, star(host));
		host.click("follow_ll");
		assertEquals(R.drawable.icon_fav_1, star(host));

		host.click("详细数据");
		assertTrue(host.current() instanceof PlayerDetailDataActivity);
		// two starts in the seeded matches, 90 + 85 minutes, one best-player award, no match missed
		assertEquals("2", text(host, "one_time"));
		assertEquals("175", text(host, "play"));
		assertEquals("0", text(host, "absence"));
		assertNotNull(host.find("8.6"));
		host.click("防守");
		assertEquals("3\n(2)", text(host, "clearance"));
		host.back();

		host.click("近两年数据");
		assertTrue(host.current() instanceof TwoYearActivity);
		assertNotNull(host.find("广州恒大"));
		// the 76th-minute goal against 上海上港 was a penalty
		View row = (View) host.find("上海上港").getParent().getParent();
		assertEquals("1", ((TextView) row.findViewById(R.id.penalty_goal)).getText().toString());
	}

	/** A team's profile and squad, follow, its schedule by season and its news. */
	@Test
	public void team() throws Exception {
		AppHost host = new AppHost();
		signIn(host, "wx-team-page");
		host.run("start TeamInformationActivity id=\"102049\"");
		assertEquals("北京国安 Beijing Guoan", text(host, "name"));
		assertNotNull(host.find("刘洋"));
		assertNotNull(host.find("前锋"));

		assertEquals(R.drawable.icon_fav, star(host));
		host.click("follow_ll");
		assertEquals(R.drawable.icon_fav_1, star(host));

		host.click("刘洋");
		assertTrue(host.current() instanceof PlayerInformationActivity);
		assertEquals("北京国安", text(host, "team"));
		host.back();

		host.click("球队赛程");
		assertTrue(host.current() instanceof TeamScheduleActivity);
		assertNotNull(host.find("上海上港"));
		String season = text(host, "group1_tv");
		host.click("上一赛季");
		assertEquals(String.valueOf(Integer.parseInt(season) - 1), text(host, "group1_tv"));
		assertNotNull(host.find("暂无赛程"));
		assertNull(host.find("上海上港"));
		host.click("下一赛季");
		assertNotNull(host.find("上海上港"));
		host.back();

		host.click("球队新闻");
		assertTrue(host.current() instanceof TeamNewsActivity);
		assertNotNull(host.find("中超：国安3比1力克上港"));

		// a team without a coach in the data shows the label alone
		host.run("start TeamInformationActivity id=\"10167\"");
		assertEquals("拜仁慕尼黑 Bayern Munich", text(host, "name"));
		assertEquals("主教练：", text(host, "coach"));
	}

	/** The results of the day before, other days by the arrows and by a swipe. */
	@Test
	public void resultsByDay() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		host.run("start YesterdayGrandActivity");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		assertTrue(text(host, "title_content").startsWith(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(day.getTime())));
		assertNotNull(host.find("英超 1场"));
		assertNotNull(host.find("切尔西"));
		assertNotNull(host.find("2:0"));

		host.click("titile_left_button");
		assertNull(host.find("切尔西"));
		host.swipe("expandable_listview", "left", 3);
		assertNotNull(host.find("切尔西"));
		host.click("切尔西");
		assertEquals("com.selvedor.kanqiula.ui.MatchDetailFragmentActivity", host.current().getClass().getName());
	}
}
