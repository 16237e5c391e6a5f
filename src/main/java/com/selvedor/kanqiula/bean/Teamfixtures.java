/*
 * Holds one fixture row for a team: league, round, both teams and scores, status, video and news
 * flags, votes and a selection marker. Nearly every member is a plain accessor. setEvent_round is
 * the exception: it needs a Context, because it turns a raw round code into a label built from
 * string resources. After that, getEvent_round hands back the label rather than the code the
 * caller passed in.
 */
package com.selvedor.kanqiula.bean;

import android.content.Context;

import com.selvedor.kanqiula.R;

public class Teamfixtures {
	private String league_name;
	private String status_desc;
	private String match_name;
	private String event_round;
	private String date;
	private String status_type;
	private String team_name;
	private String home_team;
	private String away_team;
	private String home_score;
	private String away_score;
	private int selection = -1;// 默认是无选择

	private int video_exsit;
	private int event_id;
	private String template_name;
	private int news_exsit;
	private String home_cn;
	private String away_cn;

	private int home_vote;
	private int away_vote;

	public int getSelection() {
		return selection;
	}

	public void setSelection(int selection) {
		this.selection = selection;
	}

	public int getNews_exsit() {
		return news_exsit;
	}

	public void setNews_exsit(int news_exsit) {
		this.news_exsit = news_exsit;
	}

	public String getTemplate_name() {
		return template_name;
	}

	public void setTemplate_name(String template_name) {
		this.template_name = template_name;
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

	public int getHome_vote() {
		return home_vote;
	}

	public void setHome_vote(int home_vote) {
		this.home_vote = home_vote;
	}

	public int getAway_vote() {
		return away_vote;
	}

	public void setAway_vote(int away_vote) {
		this.away_vote = away_vote;
	}

	public int getEvent_id() {
		return event_id;
	}

	public void setEvent_id(int event_id) {
		this.event_id = event_id;
	}

	/**
	 * Returns the resource-built label from setEvent_round, not the raw round code.
	 */
	public String getEvent_round() {
		return event_round;
	}

	/**
	 * Builds the stored label from the code: "1/2" becomes the half_final_game string, another
	 * fraction such as "1/4" becomes "1/4" plus the final_game string, and any other plain value
	 * such as "3" becomes the string for "the", then "3", then the string for "ring". A null code
	 * throws NullPointerException at the contains call.
	 */
	public void setEvent_round(Context context, String event_round) {
		// Fractions are tested first, so "1/2" never reaches the word checks below.
		if (event_round.contains("/")) {
			if (event_round.equals("1/2")) {
				this.event_round = context.getResources().getString(
						R.string.half_final_game);
			} else {
				// The fraction text is kept as sent and only the suffix comes from resources.
				this.event_round = event_round
						+ context.getResources().getString(R.string.final_game);
			}
		} else if (event_round.equals("final")) {// 全场决赛
			// The Context is used only to read these strings and is not stored, so the bean keeps
			// no reference to the caller.
			this.event_round = context.getResources().getString(
					R.string.final_game);
		} else if (event_round.equals("bronze")) {// 季军赛,暂时与全场决赛同意赛事
			this.event_round = context.getResources().getString(
					R.string.final_game);
		} else {// 1、2、3、4、5
			// Any code that is not a fraction, "final" or "bronze" falls through to this
			// numbered-round form.
			this.event_round = context.getResources().getString(R.string.the)
					+ event_round
					+ context.getResources().getString(R.string.ring);
		}
	}

	public String getMatch_name() {
		return match_name;
	}

	public void setMatch_name(String match_name) {
		this.match_name = match_name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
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

	public int getVideo_exsit() {
		return video_exsit;
	}

	public void setVideo_exsit(int video_exsit) {
		this.video_exsit = video_exsit;
	}

	public String getLeague_name() {
		return league_name;
	}

	public void setLeague_name(String league_name) {
		this.league_name = league_name;
	}

	public String getStatus_desc() {
		return status_desc;
	}

	public void setStatus_desc(String status_desc) {
		this.status_desc = status_desc;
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

	public String getStatus_type() {
		return status_type;
	}

	public void setStatus_type(String status_type) {
		this.status_type = status_type;
	}

	public String getTeam_name() {
		return team_name;
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

}
