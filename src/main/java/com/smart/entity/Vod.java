/*
 * Carries one on-demand item: title, picture address, post time, source, hit count, play address
 * and type. Every field is private and only read through getters; nothing here sets them.
 */
package com.smart.entity;

/**
 * 点播信息
 */
public class Vod extends Base {

	private static final long serialVersionUID = 1L;

	private String title;
	private String picurl;
	private long posttime;
	private String copyfrom;
	private int hits;
	private String ios; // 播放地址
	private int type; // 1直播

	public String getTitle() {
		return title;
	}

	public String getPicurl() {
		return picurl;
	}

	public long getPosttime() {
		return posttime;
	}

	public String getCopyfrom() {
		return copyfrom;
	}

	public int getHits() {
		return hits;
	}

	public String getIos() {
		return ios;
	}

	public int getType() {
		return type;
	}

}
