/*
 * Checks the match detail screen's tabs and the user actions that must persist when it is opened
 * again. One test signs in through a WeChat answer, votes, follows, posts an analysis and reopens
 * match 1009 to see all three kept; the other only switches tabs on match 2004 and checks that the
 * 赛况 page's loading view is gone.
 */
package com.selvedor.kanqiula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.view.View;
import android.widget.TextView;

import com.selvedor.kanqiula.response.FocusResponse;

/** The newer match detail (MatchDetailFragmentActivity): its tabs, a vote, a follow and an analysis. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MatchCenterTest {

	private static String text(AppHost host, String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	private static void openMatch(AppHost host, String id) throws Exception {
		// Uses AppHost's command form: the screen name followed by extras as key=value pairs.
		host.run("start MatchDetailFragmentActivity id=\"" + id + "\"");
	}

	@Test
	public void tabsVoteFollowAndAnalysis() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		// the WeChat client hands its answer back to the app's login screen
		host.run("start com.selvedor.kanqiula.wxapi.WXEntryActivity _wxapi_command_type=1 _wxapi_sendauth_resp_token=code _wxapi_baseresp_openId=wx-match-center");
		assertTrue(UserSession.isLoggedIn());

		openMatch(host, "1009");
		assertEquals("喀麦隆", text(host, "match_detail_title_hn"));
		assertEquals("未开始", text(host, "match_detail_title_state"));
		assertEquals("赛况", text(host, "match_detail_class4_tv"));
		assertNotNull(host.find("杯赛积分排名"));
		assertNotNull(host.find("阵容"));
		int votes = Integer.parseInt(text(host, "agree"));
		host.click("home_ll");
		// One tap on the home side raises the agree count by exactly one.
		assertEquals(String.valueOf(votes + 1), text(host, "agree"));
		host.click("follow_ll");
		boolean followed = false;
		// The follow is confirmed in the app's stored focus list, not only on screen.
		for (FocusResponse.Focus f : AppDataStore.getInstance().getFocusList()) {
			followed |= "1009".equals(f.id);
		}
		assertTrue(followed);

		host.click("match_detail_class2");
		host.click("match_detail_class3_add");
		host.click("巴西");
		host.type("et_content", "巴西中场更强");
		host.click("rb2");
		host.click("title_right_layout");
		assertNotNull(host.find("巴西中场更强"));

		host.back();
		openMatch(host, "1009");
		assertEquals(String.valueOf(votes + 1), text(host, "agree"));
		// The follow button's background must come from icon_fav_1, the resource Robolectric
		// records it was created from.
		assertEquals(R.drawable.icon_fav_1, shadowOf(host.find("follow").getBackground()).getCreatedFromResId());
		assertNotNull(host.find("巴西中场更强"));
		// The post must sit in the view tree whose second class-3 header is titled 数据分析.
		assertEquals("数据分析", ((TextView) host.find("巴西中场更强").getRootView().findViewById(R.id.match_detail_class3_head2)
				.findViewById(R.id.my_layout_title)).getText().toString());
	}

	/** Back on the 赛况 tab after another tab, its lineups and stats show again (not the loading cover). */
	@Test
	public void situationShowsAgainOnReturn() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		openMatch(host, "2004");
		host.click("match_detail_class1");
		host.click("match_detail_class4");
		// Climbs three parents from the content view to the tab page that also holds the loading
		// view.
		View page = (View) host.find("match_detail_class5_content").getParent().getParent().getParent();
		assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
	}
}
