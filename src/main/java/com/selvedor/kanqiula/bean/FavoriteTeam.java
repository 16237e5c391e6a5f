/*
 * Holds one team the user can choose, with English and Chinese names, league, two image fields and
 * a selection flag.
 */
package com.selvedor.kanqiula.bean;

/**
 * 可选的主队。
 */
public class FavoriteTeam {

	private int team_id;
	private String team_name;
	private String cn_name;
	private String league_name;
	private String small_head;
	private String large_head;
	/** 1 已选, 0 未选 */
	private int flag;

	/**
	 * team_id is an int, so a missing value arrives as 0, not null.
	 */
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

	public String getLeague_name() {
		return league_name;
	}

	public void setLeague_name(String league_name) {
		this.league_name = league_name;
	}

	public String getSmall_head() {
		return small_head;
	}

	public void setSmall_head(String small_head) {
		this.small_head = small_head;
	}

	public String getLarge_head() {
		return large_head;
	}

	public void setLarge_head(String large_head) {
		this.large_head = large_head;
	}

	public int getFlag() {
		return flag;
	}

	/**
	 * Any int is stored without a check, although the comment on the field defines only 1 and 0.
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}
}
