/*
 * One service entry with a title, jump URL and icon. GridAdapter shows the title and the icon.
 */
package com.smart.entity;

/**
 * 便民服务项
 */
public class HomePageSubItem {

	private String title;
	private String jumpurl;
	private String picurl; // 图标

	public String getTitle() {
		return title;
	}

	public String getJumpurl() {
		return jumpurl;
	}

	public String getPicurl() {
		return picurl;
	}

}
