/*
 * Holds one comment on a Publish entry with its author, as plain fields and accessors. Unlike
 * NewsComment, it is not Serializable.
 */
package com.selvedor.kanqiula.bean;

/**
 * 动态的评论。
 */
public class PublishComment {

	private int id;
	private String content;
	private String created_time;
	/**
	 * Publish and User are held by reference, so later changes to those objects show through this
	 * comment.
	 */
	private Publish publish;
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

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public Publish getPublish() {
		return publish;
	}

	public void setPublish(Publish publish) {
		this.publish = publish;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
