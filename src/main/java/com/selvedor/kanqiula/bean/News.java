/*
 * Holds one news item as plain fields with a getter and setter each and no logic of its own. Every
 * field keeps its Java default (0 for id, null for each string) until its setter runs.
 */
package com.selvedor.kanqiula.bean;

import java.io.Serializable;

/**
 * 新闻。可序列化,随 Publish 一起打包。
 */
public class News implements Serializable {

	/**
	 * Stays 0 until setId runs, so a 0 id cannot be told apart from an unset one.
	 */
	private int id;
	private String title;
	/** 摘要(JSON 键 "abstract") */
	private String abstractS;
	private String author;
	/** 正文 HTML */
	private String content;
	/**
	 * Kept as an unchecked string; nothing here checks that it holds a usable image address.
	 */
	private String small_image;
	/** 来源 */
	private String original;
	private String original_url;
	/**
	 * Both dates are plain text and are never parsed here, so a caller must parse them before
	 * sorting or reformatting.
	 */
	private String date_create;
	private String date_publish;
	private String type;
	/**
	 * The comment count is text, not an int, so any arithmetic or comparison must first parse it
	 * and handle null or non-numeric values.
	 */
	private String commentcount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAbstractS() {
		return abstractS;
	}

	public void setAbstractS(String abstractS) {
		this.abstractS = abstractS;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSmall_image() {
		return small_image;
	}

	public void setSmall_image(String small_image) {
		this.small_image = small_image;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public String getOriginal_url() {
		return original_url;
	}

	public void setOriginal_url(String original_url) {
		this.original_url = original_url;
	}

	public String getDate_create() {
		return date_create;
	}

	public void setDate_create(String date_create) {
		this.date_create = date_create;
	}

	public String getDate_publish() {
		return date_publish;
	}

	public void setDate_publish(String date_publish) {
		this.date_publish = date_publish;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}
}
