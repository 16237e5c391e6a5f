/*
 * Holds one comment under a post as plain fields and accessors. The commenter's id, name and
 * avatar address are copied flat into this object rather than held as a nested User.
 */
package com.selvedor.kanqiula.bean;

/**
 * 帖子的评论。
 */
public class PostComment {

	private String commentContent;
	/**
	 * Stays 0 until setUserId runs, so 0 also means unset.
	 */
	private int userId;
	private String userName;
	/**
	 * Avatar address as raw text; it stays null until set and is not checked here.
	 */
	private String userFace_url;
	private String createdAt;
	/** 楼层 */
	private int count;

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserFace_url() {
		return userFace_url;
	}

	public void setUserFace_url(String userFace_url) {
		this.userFace_url = userFace_url;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
