/*
 * Holds one member of a team's squad, player or coach, as plain fields and accessors with no
 * logic.
 */
package com.selvedor.kanqiula.bean;

/**
 * 球队的球员或教练。
 */
public class TeamPlayer {

	private int id;
	private String player_name;
	private String player_name_cn;
	/**
	 * The shirt number is text, so sorting a squad by number needs parsing; as text, "10" sorts
	 * before "9".
	 */
	private String shirt_number;
	/** "defender" "forward" "keeper" "midfielder" */
	private String position;
	/** "athlete" 或 "coach" */
	private String type;
	/**
	 * country_id is 0 until set. position and type hold fixed string codes, so compare them with
	 * equals rather than ==.
	 */
	private int country_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getShirt_number() {
		return shirt_number;
	}

	public void setShirt_number(String shirt_number) {
		this.shirt_number = shirt_number;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCountry_id() {
		return country_id;
	}

	public void setCountry_id(int country_id) {
		this.country_id = country_id;
	}
}
