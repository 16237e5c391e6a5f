/*
 * Holds one line of live text commentary, made of a main incident plus an optional second incident
 * in the _right fields that share the line. Each side has its own id, code, type name, three name
 * fields, number and minute. The class has plain getters and setters and no logic.
 */
package com.selvedor.kanqiula.bean;

/**
 * 文字直播的一行。_right 字段是并在同一行的第二个事件(换人、进球与助攻)。
 */
public class Live {

	private int incident_id;
	private String incident_code;
	private String incident_type_name;
	/**
	 * Each side has three name fields, player_name, player_name_cn and pname, and the class does
	 * not choose among them; the view decides which to show.
	 */
	private String player_name;
	private String player_name_cn;
	private String pname;
	/**
	 * number is a primitive int, so a missing value arrives as 0 rather than null.
	 */
	private int number;
	/** 比赛分钟 */
	private int elapsed;
	private String status_type;
	/**
	 * Like every int here, the _right ints are 0 when unset, so a line without a second incident
	 * has incident_id_right 0, not null; a null test on a _right String such as
	 * incident_code_right is the way to tell.
	 */
	private int incident_id_right;
	private String incident_code_right;
	private String incident_type_name_right;
	private String player_name_right;
	private String player_name_cn_right;
	private String pname_right;
	private int number_right;
	/**
	 * The second incident keeps its own minute, so the two halves of a line can carry different
	 * minutes.
	 */
	private int elapsed_right;

	public int getIncident_id() {
		return incident_id;
	}

	public void setIncident_id(int incident_id) {
		this.incident_id = incident_id;
	}

	public String getIncident_code() {
		return incident_code;
	}

	public void setIncident_code(String incident_code) {
		this.incident_code = incident_code;
	}

	public String getIncident_type_name() {
		return incident_type_name;
	}

	public void setIncident_type_name(String incident_type_name) {
		this.incident_type_name = incident_type_name;
	}

	public String getPlayer_name() {
		return player_name;
	}

	public void setPlayer_name(String player_name) {
		this.player_name = player_name;
	}

	public String getPlayer_name_cn() {
		return player_name_cn;
	}

	public void setPlayer_name_cn(String player_name_cn) {
		this.player_name_cn = player_name_cn;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getElapsed() {
		return elapsed;
	}

	public void setElapsed(int elapsed) {
		this.elapsed = elapsed;
	}

	public String getStatus_type() {
		return status_type;
	}

	public void setStatus_type(String status_type) {
		this.status_type = status_type;
	}

	public int getIncident_id_right() {
		return incident_id_right;
	}

	public void setIncident_id_right(int incident_id_right) {
		this.incident_id_right = incident_id_right;
	}

	public String getIncident_code_right() {
		return incident_code_right;
	}

	public void setIncident_code_right(String incident_code_right) {
		this.incident_code_right = incident_code_right;
	}

	public String getIncident_type_name_right() {
		return incident_type_name_right;
	}

	public void setIncident_type_name_right(String incident_type_name_right) {
		this.incident_type_name_right = incident_type_name_right;
	}

	public String getPlayer_name_right() {
		return player_name_right;
	}

	public void setPlayer_name_right(String player_name_right) {
		this.player_name_right = player_name_right;
	}

	public String getPlayer_name_cn_right() {
		return player_name_cn_right;
	}

	public void setPlayer_name_cn_right(String player_name_cn_right) {
		this.player_name_cn_right = player_name_cn_right;
	}

	public String getPname_right() {
		return pname_right;
	}

	public void setPname_right(String pname_right) {
		this.pname_right = pname_right;
	}

	public int getNumber_right() {
		return number_right;
	}

	public void setNumber_right(int number_right) {
		this.number_right = number_right;
	}

	public int getElapsed_right() {
		return elapsed_right;
	}

	public void setElapsed_right(int elapsed_right) {
		this.elapsed_right = elapsed_right;
	}
}
