/*
 * Entity for a topic's title and picture URL. It has no setters.
 */
package com.smart.entity;

import java.io.Serializable;

/**
 * 专题
 */
public class Special implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String picurl;

	public String getTitle() {
		return title;
	}

	public String getPicurl() {
		return picurl;
	}

}
