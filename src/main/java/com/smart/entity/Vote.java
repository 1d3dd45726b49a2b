/*
 * Carries one vote option: title, picture address, link and vote count. Title, picture and count
 * can be read and written, while the link can only be set.
 */
package com.smart.entity;

/**
 * 投票项
 */
public class Vote extends Base {

	private static final long serialVersionUID = 1L;

	private String title;
	private String picUrl;
	private String url;
	private int votenum;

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

	public void setUrl(String url) {
		this.url = url;
	}

	public int getVotenum() {
		return votenum;
	}

	public void setVotenum(int votenum) {
		this.votenum = votenum;
	}

}
