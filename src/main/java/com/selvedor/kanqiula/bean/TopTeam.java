/*
 * Describes one listed team: names, background, fan count, rank, country and league, plus ids for
 * stage, template and tournament. It is a Serializable bean with public fields, so it can go
 * through Java serialization, for example as an Intent extra. The fields are public and also have
 * getters and setters, and both routes read and write the same storage.
 */
package com.selvedor.kanqiula.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and adding or
 * removing fields changes it for any stored or passed copies.
 */
public class TopTeam implements Serializable{
	/**
	 * Every field is public, so callers may bypass the setters; no accessor adds checks or
	 * conversion.
	 */
	public int id;
	public String team_bg;
	public String team_cn;
	public String team;
	public int fans_count;
	public int stage_id;
	public String template_name;
	public int country_id;
	public int rank;
	public String country_cn;
	public String league_name;
	public String country;
	public int template_id;
	public int tournament_id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTeam_bg() {
		return team_bg;
	}
	public void setTeam_bg(String team_bg) {
		this.team_bg = team_bg;
	}
	public String getTeam_cn() {
		return team_cn;
	}
	public void setTeam_cn(String team_cn) {
		this.team_cn = team_cn;
	}
	public String getTeam() {
		return team;
	}
	public void setTeam(String team) {
		this.team = team;
	}
	public int getFans_count() {
		return fans_count;
	}
	public void setFans_count(int fans_count) {
		this.fans_count = fans_count;
	}
	public int getStage_id() {
		return stage_id;
	}
	public void setStage_id(int stage_id) {
		this.stage_id = stage_id;
	}
	public String getTemplate_name() {
		return template_name;
	}
	public void setTemplate_name(String template_name) {
		this.template_name = template_name;
	}
	public int getCountry_id() {
		return country_id;
	}
	public void setCountry_id(int country_id) {
		this.country_id = country_id;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public String getCountry_cn() {
		return country_cn;
	}
	public void setCountry_cn(String country_cn) {
		this.country_cn = country_cn;
	}
	public String getLeague_name() {
		return league_name;
	}
	public void setLeague_name(String league_name) {
		this.league_name = league_name;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public int getTemplate_id() {
		return template_id;
	}
	public void setTemplate_id(int template_id) {
		this.template_id = template_id;
	}
	public int getTournament_id() {
		return tournament_id;
	}
	public void setTournament_id(int tournament_id) {
		this.tournament_id = tournament_id;
	}

	
	
}
