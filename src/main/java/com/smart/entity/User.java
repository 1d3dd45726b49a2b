/*
 * Entity for the logged-in user's account data. BaoLiaoActivity reads uid from the current user,
 * and a null current user means nobody is logged in.
 */
package com.smart.entity;

import java.io.Serializable;

/**
 * 用户信息
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as an int and turned into a decimal string when it is put into upload parameters.
	 */
	private int uid;
	private String username;
	private String truename; // 昵称
	private String email;
	private String password;
	/**
	 * Read-only here, and 0 until the field is filled.
	 */
	private int money; // 积分

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getMoney() {
		return money;
	}

}
