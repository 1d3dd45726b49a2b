/*
 * A list-returning API answer: BaseResult's status and msg, plus a typed list, for example
 * Results<News> parsed by OkHttpClientManager.
 */
package com.smart.entity;

import java.util.List;

/**
 * 列表接口返回：status、msg、list
 */
public class Results<T> extends BaseResult {

	private static final long serialVersionUID = 1L;

	/**
	 * No initial value and no setter, so the list is null when the answer has none.
	 */
	private List<T> list;

	public List<T> getList() {
		return list;
	}

}
