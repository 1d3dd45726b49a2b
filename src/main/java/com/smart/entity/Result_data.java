package com.smart.entity;

public class Result_data extends BaseResult {
	
	private static final long serialVersionUID = 1927860768116603403L;
	
	private Commentcount data;

	/**
	 * Getter and setter are named for "list" but hold the data field.
	 */
	public Commentcount getList() {
		return data;
	}

	public void setList(Commentcount data) {
		this.data = data;
	}

}
