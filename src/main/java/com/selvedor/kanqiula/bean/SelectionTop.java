/*
 * Holds one featured match entry, linking an event id to an image, a count and a single comment
 * preview, with plain accessors and no logic.
 */
package com.selvedor.kanqiula.bean;

/**
 * 精选页顶部的热门比赛。
 */
public class SelectionTop {

	/**
	 * event_id defaults to 0 until set. The count is kept as a string and must be parsed before
	 * any arithmetic.
	 */
	private int event_id;
	private String image;
	/** 支持数 */
	private String voit;
	/** 第一条评论 */
	private String content;
	/** 评论者昵称 */
	private String nickname;

	public int getEvent_id() {
		return event_id;
	}

	public void setEvent_id(int event_id) {
		this.event_id = event_id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getVoit() {
		return voit;
	}

	public void setVoit(String voit) {
		this.voit = voit;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
