/*
 * Builds a registration or login style reply from JSON. The status and an optional message are
 * read, and only a status of 1 fills the User made by the constructor.
 */
package com.smart.entity;

import org.json.JSONObject;

public class UserResult extends Base {

	private static final long serialVersionUID = -9120303366371209303L;

	private Integer status;

	private String msg;

	private User user;

	/**
	 * Creates the User here, so getUser never returns null and parse can fill it in place.
	 */
	public UserResult() {
		status = 0;
		msg = "";
		user = new User();
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public User getUser() {
		return user;
	}

	public static UserResult parse(JSONObject obj) {
		UserResult userreg = new UserResult();

		if (obj != null) {
			try {
				// A missing "status" ends parsing at once, leaving status 0 and an empty message.
				userreg.setStatus(obj.getInt("status"));

				// The message is optional; without it, msg stays an empty string.
				if (obj.has("msg")) {
					userreg.setMsg(obj.getString("msg"));
				}

				if (userreg.getStatus() == 1) {
					JSONObject jsdata = obj.getJSONObject("user");
					if (jsdata != null) {
						// Fields are set in order. A missing "truename" leaves the uid and
						// username set, and the exception ends parsing.
						userreg.getUser().setUid(jsdata.getInt("uid"));
						userreg.getUser().setUsername(
								jsdata.getString("username"));
						userreg.getUser().setTruename(
								jsdata.getString("truename"));
					}
				}
			} catch (Exception e) {

			}
		}

		return userreg;
	}
}
