/*
 * Holds one row of the guessing leaderboard: a nested User with a current rank, a previous rank
 * and a score as text.
 */
package com.selvedor.kanqiula.bean;

/**
 * 竞猜排行榜的一行。
 */
public class UserStanding {

	private User user;
	/**
	 * Movement comes from comparing rank with prerank: rank 3 with prerank 5 means the user rose 5
	 * - 3 = 2 places.
	 */
	private int rank;
	/** 上期排名, 0 为新上榜 */
	private int prerank;
	/** 积分 */
	private String value;
	/** 自己的排名: true 有排名 */
	private boolean flag_self_norank;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getPrerank() {
		return prerank;
	}

	public void setPrerank(int prerank) {
		this.prerank = prerank;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isFlag_self_norank() {
		return flag_self_norank;
	}

	public void setFlag_self_norank(boolean flag_self_norank) {
		this.flag_self_norank = flag_self_norank;
	}
}
