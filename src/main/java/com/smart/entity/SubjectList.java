/*
 * Builds a SubjectList from a JSON reply. The status is stored, and when it is 1 each "list"
 * element becomes a Subject with an id, a vote count, a title and a picture URL.
 */
package com.smart.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectList extends BaseList<Subject> {

	private static final long serialVersionUID = 1916283450806918638L;

	public static SubjectList parse(JSONObject obj) {
		SubjectList list = new SubjectList();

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
							// Reads "votemark"; a reply that carries "votenum" instead ends
							// parsing at the first item.
							subject.setVotemark(jsondata.getInt("votemark"));
							subject.setTitle(jsondata.getString("title"));
							subject.setPicurl(jsondata.getString("picurl"));
							list.getDataList().add(subject);
						}
					}
				}
			}
		} catch (Exception e) {

		}

		// Holds the subjects read before any failure.
		return list;
	}

}
