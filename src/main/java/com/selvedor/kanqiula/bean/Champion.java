/*
 * Plain holder for one standings row, with a getter and setter per field and no logic of its own.
 */
package com.selvedor.kanqiula.bean;

/**
 * 积分榜的一行。
 */
public class Champion {

	/**
	 * These are the only int fields; everything from rank onward is a String.
	 */
	private int tournament_stage_id;
	private String tournament_stage_name;
	private int team_id;
	private String team;
	private String cn_name;
	/**
	 * Rank and every count below are kept as text, so sorting or arithmetic needs parsing first;
	 * as strings, "10" sorts before "9".
	 */
	private String rank;
	private String played;
	private String wins;
	private String draws;
	/**
	 * Gson, as used by ApiClient.parse, fills fields by matching JSON keys to field names, so this
	 * spelling has to stay as it is for the value to arrive.
	 */
	private String defeits;
	private String goalsfor;
	private String goalsagainst;
	/**
	 * Points are text as well, so a total must be parsed before ranking rows by it.
	 */
	private String points;

	public int getTournament_stage_id() {
		return tournament_stage_id;
	}

	public void setTournament_stage_id(int tournament_stage_id) {
		this.tournament_stage_id = tournament_stage_id;
	}

	public String getTournament_stage_name() {
		return tournament_stage_name;
	}

	public void setTournament_stage_name(String tournament_stage_name) {
		this.tournament_stage_name = tournament_stage_name;
	}

	public int getTeam_id() {
		return team_id;
	}

	public void setTeam_id(int team_id) {
		this.team_id = team_id;
	}

	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
	}

	public String getCn_name() {
		return cn_name;
	}

	public void setCn_name(String cn_name) {
		this.cn_name = cn_name;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getPlayed() {
		return played;
	}

	public void setPlayed(String played) {
		this.played = played;
	}

	public String getWins() {
		return wins;
	}

	public void setWins(String wins) {
		this.wins = wins;
	}

	public String getDraws() {
		return draws;
	}

	public void setDraws(String draws) {
		this.draws = draws;
	}

	public String getDefeits() {
		return defeits;
	}

	public void setDefeits(String defeits) {
		this.defeits = defeits;
	}

	public String getGoalsfor() {
		return goalsfor;
	}

	public void setGoalsfor(String goalsfor) {
		this.goalsfor = goalsfor;
	}

	public String getGoalsagainst() {
		return goalsagainst;
	}

	public void setGoalsagainst(String goalsagainst) {
		this.goalsagainst = goalsagainst;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}
}
