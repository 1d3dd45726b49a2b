/*
 * A status plus a list of items. The list is created with the object, so callers can add to it or
 * read its size without a null check.
 */
package com.smart.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表基类：状态 + 数据列表（列表从不为null）
 */
public class BaseList<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;

	private List<T> dataList = new ArrayList<T>();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the live list, not a copy, so callers fill it in place.
	 */
	public List<T> getDataList() {
		return dataList;
	}

	/**
	 * Same as getDataList().size().
	 */
	public int size() {
		return dataList.size();
	}

}
