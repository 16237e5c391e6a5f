/*
 * Holds one past match in a recent-form list, marking which side the tracked team played on. It
 * carries both sides' names and scores as plain fields and accessors.
 */
package com.selvedor.kanqiula.bean;

/**
 * 两队近期战绩的一场。
 */
public class State {

	private int id;
	/** "home_team" 或 "away_team" */
	private String team;
	/**
	 * team_name and team_id are set on their own and are not derived from the home or away fields.
	 */
	private String team_name;
	private int team_id;
	/**
	 * startdate and date are both free text and never parsed. Which one to show or sort on is up
	 * to the caller.
	 */
	private String startdate;
	private String date;
	private String tournamentname;
	private String tournament_stage;
	private String match_name;
	private String event_round;
	/**
	 * home_team and away_team sit beside home_cn and away_cn, giving two name forms for each side.
	 */
	private String home_team;
	private String away_team;
	private String home_cn;
	private String away_cn;
	/**
	 * Scores are strings, so a result needs both values parsed first. For example, "10" and "9"
	 * must become 10 and 9, because compared as text "10" ranks below "9".
	 */
	private String home_score;
	private String away_score;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
	}

	public String getTeam_name() {
		return team_name;
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

	public int getTeam_id() {
		return team_id;
	}

	public void setTeam_id(int team_id) {
		this.team_id = team_id;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTournamentname() {
		return tournamentname;
	}

	public void setTournamentname(String tournamentname) {
		this.tournamentname = tournamentname;
	}

	public String getTournament_stage() {
		return tournament_stage;
	}

	public void setTournament_stage(String tournament_stage) {
		this.tournament_stage = tournament_stage;
	}

	public String getMatch_name() {
		return match_name;
	}

	public void setMatch_name(String match_name) {
		this.match_name = match_name;
	}

	public String getEvent_round() {
		return event_round;
	}

	public void setEvent_round(String event_round) {
		this.event_round = event_round;
	}

	public String getHome_team() {
		return home_team;
	}

	public void setHome_team(String home_team) {
		this.home_team = home_team;
	}

	public String getAway_team() {
		return away_team;
	}

	public void setAway_team(String away_team) {
		this.away_team = away_team;
	}

	public String getHome_cn() {
		return home_cn;
	}

	public void setHome_cn(String home_cn) {
		this.home_cn = home_cn;
	}

	public String getAway_cn() {
		return away_cn;
	}

	public void setAway_cn(String away_cn) {
		this.away_cn = away_cn;
	}

	public String getHome_score() {
		return home_score;
	}

	public void setHome_score(String home_score) {
		this.home_score = home_score;
	}

	public String getAway_score() {
		return away_score;
	}

	public void setAway_score(String away_score) {
		this.away_score = away_score;
	}
}
