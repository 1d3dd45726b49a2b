/*
 * A single comment: a String id, its text, the poster's username and the post time in seconds.
 */
package com.smart.entity;

import java.io.Serializable;

/**
 * 评论
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the classes that extend Base, the id here is a String.
	 */
	private String id;
	private String content;
	/**
	 * Multiply by 1000 before passing it to java.util.Date or other millisecond APIs.
	 */
	private long posttime; // 秒
	private String username;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getPosttime() {
		return posttime;
	}

	public void setPosttime(long posttime) {
		this.posttime = posttime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
