package com.selvedor.kanqiula;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The lists of the first two tabs, as the backend replacement holds them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MatchListTest {

	@Test
	public void selectionTabListsFeaturedMatchesNewsAndVideos() {
		AppHost host = new AppHost();
		host.launch();
		// a finished match with its score, a live one with its state
		assertNotNull(host.find("北京国安"));
		assertNotNull(host.find("3 - 1"));
		assertNotNull(host.find("下半场"));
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
