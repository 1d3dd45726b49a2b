/*
 * Entity for one banner item. It has a single picurl as well as a pic list, and both are
 * read-only.
 */
package com.smart.entity;

import java.util.List;

/**
 * 轮播图
 */
public class TopImg extends Base {

	private static final long serialVersionUID = 1L;

	private String title;
	private String description;
	private String picurl;
	/**
	 * No initial value, so it can be null, unlike News, which starts with an empty list.
	 */
	private List<String> pic;
	private long posttime;
	private String vodid;
	private int ifvote;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPicurl() {
		return picurl;
	}

	public List<String> getPic() {
		return pic;
	}

	public long getPosttime() {
		return posttime;
	}

	public String getVodid() {
		return vodid;
	}

	public int getIfvote() {
		return ifvote;
	}

}
