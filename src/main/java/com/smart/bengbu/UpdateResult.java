/*
 * Holds the server's update-check reply and builds it from JSON, starting from defaults (status 0,
 * version 1, empty msg and apkurl) and overwriting the fields present.
 */
package com.smart.bengbu;

import org.json.JSONObject;

public class UpdateResult {
	private Integer status = 0;
	private Integer version = 1;
	private String msg = "";
	private String apkurl = "";

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}

	public static UpdateResult parse(JSONObject obj) {
		UpdateResult result = new UpdateResult();
		if (obj != null) {
			// Any exception, such as a missing "status" key, stops parsing and keeps the fields
			// set so far; apkurl is required only when status is 1.
			try {
				result.setStatus(obj.getInt("status"));
				if (obj.has("version")) {
					result.setVersion(obj.getInt("version"));
				}
				if (obj.has("msg")) {
					result.setMsg(obj.getString("msg"));
				}

				if (result.getStatus() == 1) {
					result.setApkurl(obj.getString("apkurl"));
				}
			} catch (Exception e) {
			}
		}
		return result;

	}

}
