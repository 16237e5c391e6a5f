/*
 * Holds one user's score guess for an event: the predicted home and away goals, free text,
 * integral and result.
 */
package com.selvedor.kanqiula.bean;

/**
 * 一条竞猜。
 */
public class GuessDetail {

	private int id;
	private int event_id;
	private User user;
	/** 主队比分 */
	private int team_home;
	/** 客队比分 */
	private int team_away;
	private String content;
	private int integral;
	/**
	 * result and created_time are kept as raw strings with no parsing.
	 */
	private String result;
	private String created_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getEvent_id() {
		return event_id;
	}

	public void setEvent_id(int event_id) {
		this.event_id = event_id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public int getTeam_home() {
		return team_home;
	}

	public void setTeam_home(int team_home) {
		this.team_home = team_home;
	}

	public int getTeam_away() {
		return team_away;
	}

	public void setTeam_away(int team_away) {
		this.team_away = team_away;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}
}
