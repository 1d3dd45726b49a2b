/*
 * Entity for an article inside a topic: title, picture, post time, hits and vodid, all read-only.
 */
package com.smart.entity;

/**
 * 专题文章
 */
public class SubjectContent extends Base {

	private static final long serialVersionUID = 1L;

	private String title;
	private String picurl;
	/**
	 * Seconds, not milliseconds.
	 */
	private long posttime; // 秒
	private int hits;
	private String vodid;

	public String getTitle() {
		return title;
	}

	public String getPicurl() {
		return picurl;
	}

	public long getPosttime() {
		return posttime;
	}

	public int getHits() {
		return hits;
	}

	public String getVodid() {
		return vodid;
	}

}
