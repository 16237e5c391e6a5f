/*
 * Holds one competition entry with its id, name, nature code and address.
 */
package com.selvedor.kanqiula.bean;

/**
 * 左侧菜单的赛事。
 */
public class Competition {

	/**
	 * Unlike the snake_case names in the other holders, this key is camelCase, so Gson fills it
	 * only from a JSON key spelled exactly competitionId.
	 */
	private int competitionId;
	private String name;
	/** "Bei" 杯赛, "Lian" 联赛 */
	private String nature;
	private String address;

	public int getCompetitionId() {
		return competitionId;
	}

	public void setCompetitionId(int competitionId) {
		this.competitionId = competitionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
