package com.selvedor.kanqiula.horizontalscrollview;

import java.util.List;

/**
 * 赛事页顶部的一个标签：赛事id、名称、子标签（积分榜、射手榜、赛程…）、赛季、类型(1联赛，2杯赛)，
 * click_time是点击次数，标签按它降序排列。
 */
public class TabCode {

	private String code;
	private String name;
	private List<String> tabs;
	private List<String> seasons;
	private int type;
	/** KeyboardUtils.sort按这个字段名排序 */
	private int click_time;

	public TabCode(String code, String name, List<String> tabs, List<String> seasons, int type, int click_time) {
		this.code = code;
		this.name = name;
		this.tabs = tabs;
		this.seasons = seasons;
		this.type = type;
		this.click_time = click_time;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public List<String> getTabs() {
		return tabs;
	}

	public List<String> getSeasons() {
		return seasons;
	}

	public int getType() {
		return type;
	}
}
