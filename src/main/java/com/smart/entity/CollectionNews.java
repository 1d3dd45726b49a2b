/*
 * Pairs a value of any type with a collection time kept as a plain string. The class is
 * Serializable, so the held value must be serializable for the pair to serialize.
 */
package com.smart.entity;

import java.io.Serializable;

/**
 * 收藏
 */
public class CollectionNews<T> implements Serializable {

	private static final long serialVersionUID = -7193899868594605604L;
	private T t;
	private String collection_time;
	
	public String getCollection_time() {
		return collection_time;
	}
	public void setCollection_time(String collection_time) {
		this.collection_time = collection_time;
	}
	public T getT() {
		return t;
	}
	public void setT(T t) {
		this.t = t;
	}
	
}
