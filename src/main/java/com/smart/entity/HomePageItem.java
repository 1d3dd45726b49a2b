/*
 * A named group of HomePageSubItem entries. listdata has no initial value, so it can be null.
 */
package com.smart.entity;

import java.util.List;

/**
 * 便民服务分组
 */
public class HomePageItem {

	private String name;
	private List<HomePageSubItem> listdata;

	public String getName() {
		return name;
	}

	public List<HomePageSubItem> getListdata() {
		return listdata;
	}

}
