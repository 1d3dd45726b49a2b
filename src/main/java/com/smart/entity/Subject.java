/*
 * Holds a titled subject with a picture URL and a vote count. Its id comes from Base, and either
 * constructor sets it.
 */
package com.smart.entity;

public class Subject extends Base {

	private static final long serialVersionUID = -3681395713259370410L;
	private Integer votemark; // 点赞数
	private String title;
	private String picurl;

	/**
	 * Reads the id through getId, since the field lives in Base.
	 */
	@Override
	public String toString() {
		return "Subject [id=" + getId() + ", votemark=" + votemark + ", title=" + title
				+ ", picurl=" + picurl + "]";
	}

	public Subject() {
		this.setId(0);
		this.votemark = 0;
		this.title = "";
		this.picurl = "";
	}

	public Subject(Integer id, Integer votemark, String title, String picurl) {
		this.setId(id);
		this.votemark = votemark;
		this.title = title;
		this.picurl = picurl;
	}

	/**
	 * Adds one vote. The Integer is unboxed, so a null set through setVotemark makes this throw
	 * NullPointerException, and Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
	 */
	public void vote() {
		this.votemark = votemark + 1;
	}

	public Integer getVotemark() {
		return votemark;
	}

	public void setVotemark(Integer votemark) {
		this.votemark = votemark;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

}
