/*
 * Holds one community post as plain fields with accessors, pairing text and counts with an AVFile
 * for the picture. It does not implement Serializable, so it cannot be written out as one object
 * the way the news beans can.
 */
package com.selvedor.kanqiula.bean;

import com.avos.avoscloud.AVFile;

/**
 * 社区帖子。
 */
public class Post {

	private String title;
	private String content;
	private String userName;
	private String createdAt;
	/** 图片, 没有时为 null */
	private AVFile pic;
	/** 标签, 没有时为 null */
	private Object tags_object;
	/**
	 * Comment count and views are ints that default to 0 until their setters run.
	 */
	private int commentCount;
	private int views;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public AVFile getPic() {
		return pic;
	}

	public void setPic(AVFile pic) {
		this.pic = pic;
	}

	/**
	 * Returns the tags as a bare Object, so a caller must check the runtime type before casting.
	 */
	public Object getTags_object() {
		return tags_object;
	}

	public void setTags_object(Object tags_object) {
		this.tags_object = tags_object;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}
}
