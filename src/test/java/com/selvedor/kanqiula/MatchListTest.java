package com.selvedor.kanqiula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.view.View;
import android.widget.TextView;

/** The lists of the first two tabs, as the backend replacement holds them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MatchListTest {

	private static String score(AppHost host, String team) {
		return ((TextView) ((View) host.find(team).getParent()).findViewById(R.id.selection_listview_item_team)).getText().toString();
	}

	@Test
	public void selectionTabListsFeaturedMatchesNewsAndVideos() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		// a finished match with its score, a live one with its state
		assertNotNull(host.find("北京国安"));
		assertNotNull(host.find("3 - 1"));
		assertNotNull(host.find("下半场"));
		// a goal in a live match shows once the list is pulled down
		String[] before = score(host, "喀麦隆").split(" - ");
		new URL(AppHost.server().getUrl() + "/admin/goal?event_id=1006&side=home").openStream().close();
		host.swipe("selection_pullToRefreshListView_selection", "down");
		assertEquals((Integer.parseInt(before[0]) + 1) + " - " + before[1], score(host, "喀麦隆"));
		host.click("selection_btn_news");
		assertNotNull(host.find("世界杯前瞻：喀麦隆迎战克罗地亚"));
		host.click("selection_btn_video");
		assertNull(host.find("世界杯前瞻：喀麦隆迎战克罗地亚"));
		assertNotNull(host.find("视频：巴西vs墨西哥全场集锦"));
	}

	@Test
	public void gameTabListsTheChosenRoundWithStatesAndScores() {
		AppHost host = new AppHost();
		host.launch();
		host.click("gameLayout");
		assertNotNull(host.find("请先选择赛事"));
		host.click("中超");
		host.click("第21轮");
		assertNotNull(host.find("中超-第21轮"));
		assertNotNull(host.find("已结束"));
		assertNotNull(host.find("3 - 1"));
		assertNotNull(host.find("未开始"));
		assertNotNull(host.find("山东鲁能"));
	}
}
