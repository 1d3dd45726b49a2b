/*
 * Holds the integer id that the entity classes extending it share, and makes them all
 * Serializable.
 */
package com.smart.entity;

import java.io.Serializable;

/**
 * 实体基类，保存id
 */
public class Base implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 0 until set.
	 */
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
