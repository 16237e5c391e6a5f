/*
 * Holds one comment, with flat author fields (user_id, name, face_url) alongside a nested User;
 * each is filled on its own.
 */
package com.selvedor.kanqiula.bean;

/**
 * 比赛、新闻、视频的评论。
 */
public class Comment {

	private int id;
	private String content;
	/** 发表时间 */
	private String time;
	private int user_id;
	/** 评论者昵称 */
	private String name;
	/** 评论者头像 */
	private String face_url;
	/**
	 * The nested user can hold the same author data as the flat fields, and nothing here keeps the
	 * two in step.
	 */
	private User user;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFace_url() {
		return face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
