/*
 * Pairs an integer id with a text. There are no setters, so both values are fixed once a
 * constructor has run.
 */
package com.smart.entity;

/**
 * 首页广告页实体类
 */
public class MainAppPicTxt {
	
	private Integer id;
	private String txt;

	public MainAppPicTxt() {
		this.id = 0;
		this.txt = "";
	}

	public MainAppPicTxt(Integer _id, String _txt) {
		this.id = _id;
		this.txt = _txt;
	}

	public Integer getId() {
		return id;
	}

	public String getTxt() {
		return txt;
	}

}
