/*
 * Entity for a news item. It covers plain news, galleries, links and topics, chosen by type, and
 * carries display counts, flags and picture data. Living_gridAdapter shows the first entry of
 * getPic() and opens getJumpurl(). It treats an id of -1 as a missing item.
 */
package com.smart.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻
 */
public class News extends Base {

	private static final long serialVersionUID = 1L;

	private String title;
	private String description;
	private String author;
	/**
	 * copyfrom can only be set and author can only be read in this class.
	 */
	private String copyfrom;
	private int hits;
	private int comments;
	/**
	 * Multiply by 1000 for java.util.Date.
	 */
	private long posttime; // 秒
	private int type; // 2图集 3链接 4专题 其他新闻/视频
	/**
	 * The target page URL, passed as "send_string" to ShowWapActivity when a grid cell is tapped.
	 */
	private String jumpurl;
	/**
	 * levels and istop are read-only here. Any other value than 1 means not hot or not on top.
	 */
	private int levels; // 1热
	private int istop; // 1置顶
	/**
	 * vodid and connect can only be set in this class.
	 */
	private String vodid;
	private int ifvote;
	private int connect;
	private String picurl;
	/**
	 * Starts as an empty list, but setPic replaces it, and the replacement can be null. For that
	 * reason Living_gridAdapter checks it for null and size before reading entry 0.
	 */
	private List<String> pic = new ArrayList<String>();
	/**
	 * No initial value, so getPicname() can return null.
	 */
	private List<String> picname;
	/**
	 * Kept as text, not as seconds like posttime.
	 */
	private String collectionTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAuthor() {
		return author;
	}

	public void setCopyfrom(String copyfrom) {
		this.copyfrom = copyfrom;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public long getPosttime() {
		return posttime;
	}

	public void setPosttime(long posttime) {
		this.posttime = posttime;
	}

	public int getType() {
		return type;
	}

	public String getJumpurl() {
		return jumpurl;
	}

	public void setJumpurl(String jumpurl) {
		this.jumpurl = jumpurl;
	}

	public int getLevels() {
		return levels;
	}

	public int getIstop() {
		return istop;
	}

	public void setVodid(String vodid) {
		this.vodid = vodid;
	}

	public int getIfvote() {
		return ifvote;
	}

	public void setIfvote(int ifvote) {
		this.ifvote = ifvote;
	}

	public void setConnect(int connect) {
		this.connect = connect;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public List<String> getPic() {
		return pic;
	}

	public void setPic(List<String> pic) {
		this.pic = pic;
	}

	/**
	 * Appends to the list getPic() returns.
	 */
	public void addImageUrl(String url) {
		// Appends to the list that setPic last installed, so a list passed to setPic by a caller
		// is changed in place.
		pic.add(url);
	}

	public List<String> getPicname() {
		return picname;
	}

	public String getCollectionTime() {
		return collectionTime;
	}

	public void setCollectionTime(String collectionTime) {
		this.collectionTime = collectionTime;
	}

}
