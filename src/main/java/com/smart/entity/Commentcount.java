/*
 * Holds only the comment count, which is 0 until the field is filled. There is no setter.
 */
package com.smart.entity;

import java.io.Serializable;

/**
 * 评论数
 */
public class Commentcount implements Serializable {

	private static final long serialVersionUID = 1L;

	private int comments;

	public int getComments() {
		return comments;
	}

}
