/*
 * Entity for a column, which has a name and Base's id.
 */
package com.smart.entity;

/**
 * 栏目
 */
public class Col extends Base {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
