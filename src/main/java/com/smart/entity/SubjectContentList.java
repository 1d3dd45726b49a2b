/*
 * Builds a SubjectContentList from a JSON reply. The status is stored, and when it is 1 each
 * "list" element becomes a Subject, added in array order.
 */
package com.smart.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectContentList extends BaseList<Subject> {

	private static final long serialVersionUID = -8151065275725556659L;

	public static SubjectContentList parse(JSONObject obj) {
		SubjectContentList list = new SubjectContentList();

		try {
			if (obj != null) {
				list.setStatus(obj.getInt("status"));

				if (list.getStatus() == 1) {
					JSONArray jsarray = obj.getJSONArray("list");

					if (jsarray != null) {
						for (int i = 0; i < jsarray.length(); i++) {
							JSONObject jsondata = jsarray
									.getJSONObject(i);
							Subject subject = new Subject();
							subject.setId(jsondata.getInt("id"));
							// The vote count comes from "votenum" here, while SubjectList reads
							// "votemark"; each parser needs its own key.
							subject.setVotemark(jsondata.getInt("votenum"));
							subject.setTitle(jsondata.getString("title"));
							subject.setPicurl(jsondata.getString("picurl"));
							list.getDataList().add(subject);
						}
					}
				}
			}
		} catch (Exception e) {

		}

		// A null input gives an empty list. A failure keeps the subjects parsed so far.
		return list;
	}

}
