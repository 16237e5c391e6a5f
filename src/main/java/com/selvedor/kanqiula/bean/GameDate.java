/*
 * Holds one round of a competition. The round list adapter reads roundStr for the label, start and
 * end for the date range, and flag for the green current-round color.
 */
package com.selvedor.kanqiula.bean;

/**
 * 赛事的一轮。
 */
public class GameDate {

	private int id;
	/** "Bei" 或 "Lian" */
	private String nature;
	/**
	 * start and end stay strings; after conversion the round adapter takes their characters 5 to 9
	 * as the month/day, so their format decides what is displayed.
	 */
	private String start;
	private String end;
	private String round;
	/** 显示的轮次 */
	private String roundStr;
	private int tournament_stage_id;
	/** 1 当前轮次 */
	private int flag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getRound() {
		return round;
	}

	public void setRound(String round) {
		this.round = round;
	}

	public String getRoundStr() {
		return roundStr;
	}

	public void setRoundStr(String roundStr) {
		this.roundStr = roundStr;
	}

	public int getTournament_stage_id() {
		return tournament_stage_id;
	}

	public void setTournament_stage_id(int tournament_stage_id) {
		this.tournament_stage_id = tournament_stage_id;
	}

	/**
	 * Only the value 1 turns the round green in the adapter; every other value is treated the
	 * same.
	 */
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
