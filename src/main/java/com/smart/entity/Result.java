package com.smart.entity;

import org.json.JSONObject;

/**
 * 投票结果
 */
public class Result extends BaseResult {

	private static final long serialVersionUID = 1L;

	/**
	 * A null object gives null; "msg" is read when present.
	 */
	public static Result parse(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		Result result = new Result();
		// A missing or non-integer status leaves it at 0 and skips msg; the error is dropped.
		try {
			result.setStatus(obj.getInt("status"));
			if (obj.has("msg")) {
				result.setMsg(obj.getString("msg"));
			}
		} catch (Exception e) {
		}
		return result;
	}

}
