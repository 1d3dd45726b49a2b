/*
 * Entity for an image news item: description, time, hit count and picture URL.
 */
package com.smart.entity;

/**
 * 图片新闻
 */
public class ImageNews extends Base {

	private static final long serialVersionUID = 1L;

	private String description;
	private String time;
	private int hits;
	/**
	 * comments and diggnum can be set but have no getters here.
	 */
	private int comments;
	private int diggnum;
	private String picurl;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public void setDiggnum(int diggnum) {
		this.diggnum = diggnum;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

}
