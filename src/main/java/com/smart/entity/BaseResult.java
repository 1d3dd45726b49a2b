/*
 * The status and msg pair of an API answer. Result and Results extend it, adding a single parse
 * and a list.
 */
package com.smart.entity;

import java.io.Serializable;

/**
 * 接口返回状态：status 和 msg
 */
public class BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;

	private String msg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
