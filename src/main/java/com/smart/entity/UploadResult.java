/*
 * Upload outcome holding a success flag, an error message and an icon string on top of BaseResult.
 */
package com.smart.entity;

import java.io.Serializable;

/**
 * 头像上传状态实体类
 */
public class UploadResult extends BaseResult implements Serializable {
	private static final long serialVersionUID = 8461199611635937897L;
	/**
	 * The flag defaults to false and both strings to null until they are set.
	 */
	private boolean isOK;
	private String errMessage, icon;

	public boolean isOK() {
		return isOK;
	}

	public void setOK(boolean isOK) {
		this.isOK = isOK;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public void setErrMessage(String errMessage) {
		this.errMessage = errMessage;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

}
