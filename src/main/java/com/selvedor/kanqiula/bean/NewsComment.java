/*
 * Holds one comment on a news item or video together with its author, as plain fields and
 * accessors. News and User are Serializable as well, so a whole comment can be written out.
 */
package com.selvedor.kanqiula.bean;

import java.io.Serializable;

/**
 * 新闻评论。可序列化,随 Publish 一起打包。
 */
public class NewsComment implements Serializable {

	private int id;
	/**
	 * An int set on its own and never read from the nested News.
	 */
	private int news_id;
	/** 0 新闻, 1 视频 */
	private int news_type;
	private String content;
	private String created_time;
	/**
	 * Holds a reference that may be null when only news_id is known, and nothing keeps it in step
	 * with news_id.
	 */
	private News news;
	private User user;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNews_id() {
		return news_id;
	}

	public void setNews_id(int news_id) {
		this.news_id = news_id;
	}

	public int getNews_type() {
		return news_type;
	}

	public void setNews_type(int news_type) {
		this.news_type = news_type;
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

	public News getNews() {
		return news;
	}

	public void setNews(News news) {
		this.news = news;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
