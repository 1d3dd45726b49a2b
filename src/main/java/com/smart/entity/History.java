/*
 * One record of the history table: time, content and type, matching its columns. It has no id
 * field.
 */
package com.smart.entity;

import java.io.Serializable;

/**
 * 历史记录
 */
public class History implements Serializable {

	private static final long serialVersionUID = 1L;

	private String time;
	private String content;
	private int type;

	public History() {
	}

	/**
	 * Fills all three fields. The no-argument constructor leaves them null and 0 for the setters.
	 */
	public History(String time, String content, int type) {
		this.time = time;
		this.content = content;
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
