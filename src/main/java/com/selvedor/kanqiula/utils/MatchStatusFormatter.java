/*
 * Turns match status codes and player position codes into display strings from app resources, and
 * falls back to the raw value when no code matches.
 */
package com.selvedor.kanqiula.utils;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;

/**
 * 比赛状态与球员位置的显示文字。
 * 状态：0 未开始，1 上半场，2 中场休息，3 下半场，4 已结束；其它值原样显示。
 * 位置：1 门将，2 后卫，3 中场，4 前锋（也认 keeper/defender/midfielder/forward）；其它值原样显示。
 */
public class MatchStatusFormatter {

	/**
	 * Indexed by status code, so the order must stay 0 to 4; e.g. status "3" reads STATUS[3].
	 */
	private static final int[] STATUS = { R.string.Notstarted, R.string.upsthalf, R.string.Halftime,
			R.string.downndhalf, R.string.Finished };
	private static final String[][] POSITION = { { "1", "keeper" }, { "2", "defender" }, { "3", "midfielder" },
			{ "4", "forward" } };
	/**
	 * Parallel to POSITION: row i of POSITION maps to POSITION_NAME[i].
	 */
	private static final int[] POSITION_NAME = { R.string.pos_keeper, R.string.pos_defender,
			R.string.pos_midfielder, R.string.pos_forward };

	public static String getStatusText(String status) {
		if (status == null) {
			return "";
		}
		for (int i = 0; i < STATUS.length; i++) {
			// Only exact digit strings match, so " 1" or "01" is shown as given.
			if (String.valueOf(i).equals(status)) {
				return AppContext.instance.getString(STATUS[i]);
			}
		}
		return status;
	}

	public static String statusText(String status) {
		return getStatusText(status);
	}

	public static String formatPosition(String position) {
		if (position == null) {
			return "";
		}
		for (int i = 0; i < POSITION.length; i++) {
			// The digit code is compared exactly and the English word without regard to case, e.g.
			// "Keeper" and "1" both give the keeper name.
			if (POSITION[i][0].equals(position) || POSITION[i][1].equalsIgnoreCase(position)) {
				return AppContext.instance.getString(POSITION_NAME[i]);
			}
		}
		return position;
	}

	public static String getPositionName(String position) {
		return formatPosition(position);
	}

	/** 自动刷新设置：1 为开启。 */
	public static boolean isEnabled(int refreshSetting) {
		// Any value other than 1, including 0 or a negative number, means off.
		return refreshSetting == 1;
	}
}
