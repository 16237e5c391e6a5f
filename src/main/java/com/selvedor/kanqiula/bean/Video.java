/*
 * Holds one video item as plain fields with a getter and setter each and no logic. It nests inside
 * VideoComment and, being Serializable, can be written out whole.
 */
package com.selvedor.kanqiula.bean;

import java.io.Serializable;

/**
 * 视频。可序列化,随 Publish 一起打包,也作为 "video" 附加数据传递。
 */
public class Video implements Serializable {

	private int id;
	private String title;
	/**
	 * Stored as raw text; nothing here checks that it is a playable address.
	 */
	private String url;
	/** 摘要(JSON 键 "abstract") */
	private String abstractS;
	private String author;
	/**
	 * Named image_small here but small_image in News, so code shared between the two must call
	 * each class's own getter.
	 */
	private String image_small;
	/** 来源 */
	private String original;
	/**
	 * The comment count is a string, as in News.
	 */
	private String commentcount;
	private String date_publish;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getImage_small() {
		return image_small;
	}

	public void setImage_small(String image_small) {
		this.image_small = image_small;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public String getDate_publish() {
		return date_publish;
	}

	public void setDate_publish(String date_publish) {
		this.date_publish = date_publish;
	}
}
