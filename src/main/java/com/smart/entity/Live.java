/*
 * Entity for a live channel: title, picture URL and the live stream URL, on top of Base's id.
 */
package com.smart.entity;

/**
 * 直播频道
 */
public class Live extends Base {

	private static final long serialVersionUID = 1L;

	private String title;
	private String picurl;
	private String liveurl;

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

	public String getLiveurl() {
		return liveurl;
	}

	public void setLiveurl(String liveurl) {
		this.liveurl = liveurl;
	}

}
