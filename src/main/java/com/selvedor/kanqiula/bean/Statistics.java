/*
 * Holds a match's technical statistics as fourteen pairs of home and away values, each pair naming
 * the same measure for the two sides. Every value is a String with its own getter and setter and
 * no logic, so views can show values as given. Any bar, ratio or comparison built from a pair has
 * to parse both strings first and cope with null or non-numeric text.
 */
package com.selvedor.kanqiula.bean;

/**
 * 比赛技术统计。未设置的项为 null。
 */
public class Statistics {

	/**
	 * Possession is text. To draw a split, parse both sides: "55" and "45" give a home share of 55
	 * / (55 + 45) = 0.55. Guard the case where both are 0 or either is null.
	 */
	private String home_possession;
	private String away_possession;
	/**
	 * Total shots per side. Because every field is a String, "12" sorts before "8" as text, so
	 * convert before comparing.
	 */
	private String home_shots;
	private String away_shots;
	/**
	 * Each count is stored on its own and no value is computed from another. Shots is not derived
	 * here from shoton, shotoff and blocked_shots.
	 */
	private String home_shoton;
	private String away_shoton;
	private String home_shotoff;
	private String away_shotoff;
	/**
	 * Every measure follows the same naming, so the partner of a field is found by swapping the
	 * home_ prefix for away_.
	 */
	private String home_blocked_shots;
	private String away_blocked_shots;
	/**
	 * Corners, crosses, goal kicks and throw-ins each hold one string per side, with null as the
	 * only default.
	 */
	private String home_corner;
	private String away_corner;
	private String home_cross;
	private String away_cross;
	private String home_goalkick;
	private String away_goalkick;
	private String home_throwin;
	private String away_throwin;
	/**
	 * Fouls committed, stored per side as text like the other counts.
	 */
	private String home_foulcommit;
	private String away_foulcommit;
	private String home_offside;
	private String away_offside;
	/**
	 * Card counts are kept apart, yellow then red, and each side's value is its own string.
	 */
	private String home_yellow_cards;
	private String away_yellow_cards;
	private String home_red_cards;
	private String away_red_cards;
	/**
	 * The last pair. Setters accept any string, empty or non-numeric included, without checking.
	 */
	private String home_counter;
	private String away_counter;

	/**
	 * The accessors below follow field order, home before away for each measure, and only read or
	 * assign the field.
	 */
	public String getHome_possession() {
		return home_possession;
	}

	public void setHome_possession(String home_possession) {
		this.home_possession = home_possession;
	}

	public String getAway_possession() {
		return away_possession;
	}

	public void setAway_possession(String away_possession) {
		this.away_possession = away_possession;
	}

	public String getHome_shots() {
		return home_shots;
	}

	public void setHome_shots(String home_shots) {
		this.home_shots = home_shots;
	}

	public String getAway_shots() {
		return away_shots;
	}

	public void setAway_shots(String away_shots) {
		this.away_shots = away_shots;
	}

	public String getHome_shoton() {
		return home_shoton;
	}

	public void setHome_shoton(String home_shoton) {
		this.home_shoton = home_shoton;
	}

	public String getAway_shoton() {
		return away_shoton;
	}

	public void setAway_shoton(String away_shoton) {
		this.away_shoton = away_shoton;
	}

	public String getHome_shotoff() {
		return home_shotoff;
	}

	public void setHome_shotoff(String home_shotoff) {
		this.home_shotoff = home_shotoff;
	}

	public String getAway_shotoff() {
		return away_shotoff;
	}

	public void setAway_shotoff(String away_shotoff) {
		this.away_shotoff = away_shotoff;
	}

	public String getHome_blocked_shots() {
		return home_blocked_shots;
	}

	public void setHome_blocked_shots(String home_blocked_shots) {
		this.home_blocked_shots = home_blocked_shots;
	}

	public String getAway_blocked_shots() {
		return away_blocked_shots;
	}

	public void setAway_blocked_shots(String away_blocked_shots) {
		this.away_blocked_shots = away_blocked_shots;
	}

	public String getHome_corner() {
		return home_corner;
	}

	public void setHome_corner(String home_corner) {
		this.home_corner = home_corner;
	}

	public String getAway_corner() {
		return away_corner;
	}

	public void setAway_corner(String away_corner) {
		this.away_corner = away_corner;
	}

	public String getHome_cross() {
		return home_cross;
	}

	public void setHome_cross(String home_cross) {
		this.home_cross = home_cross;
	}

	public String getAway_cross() {
		return away_cross;
	}

	public void setAway_cross(String away_cross) {
		this.away_cross = away_cross;
	}

	public String getHome_goalkick() {
		return home_goalkick;
	}

	public void setHome_goalkick(String home_goalkick) {
		this.home_goalkick = home_goalkick;
	}

	public String getAway_goalkick() {
		return away_goalkick;
	}

	public void setAway_goalkick(String away_goalkick) {
		this.away_goalkick = away_goalkick;
	}

	public String getHome_throwin() {
		return home_throwin;
	}

	public void setHome_throwin(String home_throwin) {
		this.home_throwin = home_throwin;
	}

	public String getAway_throwin() {
		return away_throwin;
	}

	public void setAway_throwin(String away_throwin) {
		this.away_throwin = away_throwin;
	}

	public String getHome_foulcommit() {
		return home_foulcommit;
	}

	public void setHome_foulcommit(String home_foulcommit) {
		this.home_foulcommit = home_foulcommit;
	}

	public String getAway_foulcommit() {
		return away_foulcommit;
	}

	public void setAway_foulcommit(String away_foulcommit) {
		this.away_foulcommit = away_foulcommit;
	}

	public String getHome_offside() {
		return home_offside;
	}

	public void setHome_offside(String home_offside) {
		this.home_offside = home_offside;
	}

	public String getAway_offside() {
		return away_offside;
	}

	public void setAway_offside(String away_offside) {
		this.away_offside = away_offside;
	}

	public String getHome_yellow_cards() {
		return home_yellow_cards;
	}

	public void setHome_yellow_cards(String home_yellow_cards) {
		this.home_yellow_cards = home_yellow_cards;
	}

	public String getAway_yellow_cards() {
		return away_yellow_cards;
	}

	public void setAway_yellow_cards(String away_yellow_cards) {
		this.away_yellow_cards = away_yellow_cards;
	}

	public String getHome_red_cards() {
		return home_red_cards;
	}

	public void setHome_red_cards(String home_red_cards) {
		this.home_red_cards = home_red_cards;
	}

	public String getAway_red_cards() {
		return away_red_cards;
	}

	public void setAway_red_cards(String away_red_cards) {
		this.away_red_cards = away_red_cards;
	}

	public String getHome_counter() {
		return home_counter;
	}

	public void setHome_counter(String home_counter) {
		this.home_counter = home_counter;
	}

	public String getAway_counter() {
		return away_counter;
	}

	public void setAway_counter(String away_counter) {
		this.away_counter = away_counter;
	}
}
