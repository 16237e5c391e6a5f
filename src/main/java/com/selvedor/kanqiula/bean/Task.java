/*
 * Holds one match as shown in the task and history lists, together with the user's score guess for
 * it, as plain fields and accessors with no logic. The match comes as int ids and team names, its
 * state as an id and as text, and the guess as two int goal counts plus points and a result
 * string.
 */
package com.selvedor.kanqiula.bean;

/**
 * 任务与历史里的一场比赛及我的竞猜。quiz_home 和 quiz_away 为 -1 表示没有竞猜。
 */
public class Task {

	/**
	 * id and event_id are separate ints that both stay 0 until set.
	 */
	private int id;
	private int event_id;
	private int home_id;
	private int away_id;
	private int status_id;
	/**
	 * home_team/away_team and home_name/away_name give two name forms per side. Which one a view
	 * shows is decided outside this class.
	 */
	private String home_team;
	private String away_team;
	private String home_name;
	private String away_name;
	private String league_name;
	private String tournament_template_name;
	private String event_round;
	/**
	 * Status is held twice, as status_id and as event_status text, and neither is derived from the
	 * other here.
	 */
	private String event_status;
	private String date;
	/**
	 * Scores are strings. A finished 2-1 match holds "2" and "1", which must be parsed before they
	 * can be compared with quiz_home and quiz_away.
	 */
	private String home_score;
	private String away_score;
	/**
	 * These are ints rather than booleans, so callers test them against a number.
	 */
	private int video_exsit;
	private int news_exsit;
	/**
	 * The int default is 0, so a Task built without calling setQuiz_home reads as a guess of 0
	 * goals rather than the -1 no-guess marker.
	 */
	private int quiz_home;
	private int quiz_away;
	private int quiz_integral;
	/** "quiz_right" "quiz_wdd" "quiz_wrong" "quiz_processing" 或 "null" */
	private String quiz_result;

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

	public int getHome_id() {
		return home_id;
	}

	public void setHome_id(int home_id) {
		this.home_id = home_id;
	}

	public int getAway_id() {
		return away_id;
	}

	public void setAway_id(int away_id) {
		this.away_id = away_id;
	}

	public int getStatus_id() {
		return status_id;
	}

	public void setStatus_id(int status_id) {
		this.status_id = status_id;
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

	public String getHome_name() {
		return home_name;
	}

	public void setHome_name(String home_name) {
		this.home_name = home_name;
	}

	public String getAway_name() {
		return away_name;
	}

	public void setAway_name(String away_name) {
		this.away_name = away_name;
	}

	public String getLeague_name() {
		return league_name;
	}

	public void setLeague_name(String league_name) {
		this.league_name = league_name;
	}

	public String getTournament_template_name() {
		return tournament_template_name;
	}

	public void setTournament_template_name(String tournament_template_name) {
		this.tournament_template_name = tournament_template_name;
	}

	public String getEvent_round() {
		return event_round;
	}

	public void setEvent_round(String event_round) {
		this.event_round = event_round;
	}

	public String getEvent_status() {
		return event_status;
	}

	public void setEvent_status(String event_status) {
		this.event_status = event_status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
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

	public int getVideo_exsit() {
		return video_exsit;
	}

	public void setVideo_exsit(int video_exsit) {
		this.video_exsit = video_exsit;
	}

	public int getNews_exsit() {
		return news_exsit;
	}

	public void setNews_exsit(int news_exsit) {
		this.news_exsit = news_exsit;
	}

	public int getQuiz_home() {
		return quiz_home;
	}

	public void setQuiz_home(int quiz_home) {
		this.quiz_home = quiz_home;
	}

	public int getQuiz_away() {
		return quiz_away;
	}

	public void setQuiz_away(int quiz_away) {
		this.quiz_away = quiz_away;
	}

	public int getQuiz_integral() {
		return quiz_integral;
	}

	public void setQuiz_integral(int quiz_integral) {
		this.quiz_integral = quiz_integral;
	}

	/**
	 * The text "null" is a literal value distinct from a Java null reference, so a check on this
	 * result must handle both.
	 */
	public String getQuiz_result() {
		return quiz_result;
	}

	public void setQuiz_result(String quiz_result) {
		this.quiz_result = quiz_result;
	}
}
