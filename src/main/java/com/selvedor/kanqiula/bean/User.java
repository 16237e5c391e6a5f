/*
 * Holds one user's profile and follow flags as plain fields and accessors, and being Serializable
 * it can be written out whole. Counts such as fans, followers and integral are strings, while
 * user_id and flag are ints.
 */
package com.selvedor.kanqiula.bean;

import java.io.Serializable;

/**
 * 用户。可序列化,在界面之间作为 "user" 附加数据传递。
 */
public class User implements Serializable {

	/**
	 * Defaults to 0 until set, so 0 cannot be told apart from an unset id.
	 */
	private int user_id;
	private String nickname;
	/** 头像地址 */
	private String avatar;
	/** "0" 男, "1" 女 */
	private String gender;
	/** 城市 */
	private String city_str;
	/**
	 * Birthday and created_time are free text and are never parsed here.
	 */
	private String birthday;
	private String signature;
	/** "fw" "md" "df" "gk" 或 "" */
	private String position;
	private String created_time;
	/** 积分 */
	private String integral;
	/**
	 * fans and followers are strings, so a count such as "1200" must be parsed before it can be
	 * incremented and written back.
	 */
	private String fans;
	private String followers;
	/** 主队 id, 如 "1,2,3" */
	private String fav_team;
	/**
	 * auth and device_id are stored and returned unchanged, with no checks.
	 */
	private String auth;
	private String device_id;
	/** 0 未关注, 1 已关注 */
	private int flag;
	/** "self" 或 "other" */
	private String flag_user;

	/**
	 * The accessors below read and assign fields directly. getFav_team returns the list as one
	 * string, so turning "1,2,3" into three ids needs split(",") by the caller.
	 */
	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCity_str() {
		return city_str;
	}

	public void setCity_str(String city_str) {
		this.city_str = city_str;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public String getFollowers() {
		return followers;
	}

	public void setFollowers(String followers) {
		this.followers = followers;
	}

	public String getFav_team() {
		return fav_team;
	}

	public void setFav_team(String fav_team) {
		this.fav_team = fav_team;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getFlag_user() {
		return flag_user;
	}

	public void setFlag_user(String flag_user) {
		this.flag_user = flag_user;
	}
}
