/*
 * Result holding a list of articles of type T and one Special, on top of BaseResult. Both stay
 * null until set.
 */
package com.smart.entity;

import java.util.List;

public class SubjectContentResult<T> extends BaseResult {

	private static final long serialVersionUID = -1891826029170916177L;
	private List<T> atclist;
	private Special special;

	public List<T> getAtclist() {
		return atclist;
	}
	public Special getSpecial() {
		return special;
	}

	public void setSpecial(Special special) {
		this.special = special;
	}

	public void setAtclist(List<T> atclist) {
		this.atclist = atclist;
	}

}
