/*
 * Result whose payload is a single Commentcount object, kept alongside the fields it inherits from
 * BaseResult.
 */
package com.smart.entity;

public class Result_data extends BaseResult {
	
	private static final long serialVersionUID = 1927860768116603403L;
	
	private Commentcount data;

	public Commentcount getData() {
		return data;
	}

	public void setData(Commentcount data) {
		this.data = data;
	}

}
