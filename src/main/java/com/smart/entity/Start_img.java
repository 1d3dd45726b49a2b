/*
 * Entity for a splash picture URL plus Base's id.
 */
package com.smart.entity;

/**
 * 启动图
 */
public class Start_img extends Base {

	private static final long serialVersionUID = 1L;

	private String picurl;

	public String getPicurl() {
		return picurl;
	}

}
