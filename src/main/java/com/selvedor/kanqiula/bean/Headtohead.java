/*
 * Holds one past meeting of two teams: start date, Chinese team names and both scores, all as
 * strings.
 */
package com.selvedor.kanqiula.bean;

/**
 * 两队交锋记录的一场。
 */
public class Headtohead {

	private String startdate;
	private String home_cn;
	private String away_cn;
	/**
	 * Scores are text, so an empty or non-numeric value from the source passes through unchanged.
	 */
	private String home_score;
	private String away_score;

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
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
