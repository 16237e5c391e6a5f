/*
 * Holds one row of a scorer table as plain fields and accessors. Each player and team is carried
 * by name in two forms, with the team also by id and image.
 */
package com.selvedor.kanqiula.bean;

/**
 * 射手榜的一行。
 */
public class Scorer {

	/**
	 * Rank is an int, but goals and penalities are strings, so sorting or summing by goals needs
	 * parsing first.
	 */
	private int rank;
	private String player;
	/**
	 * player_name_cn and cn_name sit beside player and team_name. Nothing here chooses between the
	 * two forms; that is left to the caller.
	 */
	private String player_name_cn;
	private int team_id;
	private String team_name;
	private String cn_name;
	private String team_head;
	private String goals;
	private String penalities;

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getPlayer() {
		return player;
	}

	public void setPlayer(String player) {
		this.player = player;
	}

	public String getPlayer_name_cn() {
		return player_name_cn;
	}

	public void setPlayer_name_cn(String player_name_cn) {
		this.player_name_cn = player_name_cn;
	}

	public int getTeam_id() {
		return team_id;
	}

	public void setTeam_id(int team_id) {
		this.team_id = team_id;
	}

	public String getTeam_name() {
		return team_name;
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

	public String getCn_name() {
		return cn_name;
	}

	public void setCn_name(String cn_name) {
		this.cn_name = cn_name;
	}

	public String getTeam_head() {
		return team_head;
	}

	public void setTeam_head(String team_head) {
		this.team_head = team_head;
	}

	public String getGoals() {
		return goals;
	}

	public void setGoals(String goals) {
		this.goals = goals;
	}

	public String getPenalities() {
		return penalities;
	}

	public void setPenalities(String penalities) {
		this.penalities = penalities;
	}
}
