/*
 * Builds a VoteList from a JSON reply. The status is stored, and when it is 1 each "list" element
 * becomes a Vote with an id, picture URL, title, link and vote count, added in order.
 */
package com.smart.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteList extends BaseList<Vote> {

	private static final long serialVersionUID = 7388456826236315874L;

	public static VoteList parse(JSONObject obj) {
		VoteList list = new VoteList();

		try {
			if (obj != null) {
				list.setStatus(obj.getInt("status"));

				if (list.getStatus() == 1) {
					JSONArray jsarray = obj.getJSONArray("list");

					if (jsarray != null) {
						int nNews = jsarray.length();

						for (int i = 0; i < nNews; i++) {
							JSONObject item = jsarray
									.getJSONObject(i);
							Vote mVote = new Vote();
							
							mVote.setId(item.getInt("id"));
							mVote.setPicUrl(item.getString("picurl"));
							mVote.setTitle(item.getString("title"));
							mVote.setUrl(item.getString("url"));
							// The vote count must be readable as an int, or the loop stops here.
							mVote.setVotenum(item.getInt("votenum"));

							list.getDataList().add(mVote);
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure is printed, and the votes parsed so far are returned.
			e.printStackTrace();
		}

		return list;
	}

}
