/*
 * Entity for an interactive activity video, with a title, picture URL and vodid on top of Base's
 * id.
 */
package com.smart.entity;

/**
 * 互动活动视频
 */
public class Activity extends Base {

	private static final long serialVersionUID = 1L;

	private String title;
	private String picUrl;
	/**
	 * vodid has a setter but no getter in this class.
	 */
	private String vodid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setVodid(String vodid) {
		this.vodid = vodid;
	}

}
