/*
 * Builds a CommentList from a JSON reply. The status is stored, and when it is 1 each "list"
 * element becomes a Comment with an id, content, post time and user name, added in order.
 */
package com.smart.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentList extends BaseList<Comment> {

	private static final long serialVersionUID = -1595679002382932905L;
	
	public static CommentList parse(JSONObject obj)
	{
		CommentList list=new CommentList();
		
		try {
			if (obj != null) {
				list.setStatus(obj.getInt("status"));

				if (list.getStatus() == 1) {
					JSONArray jsarray = obj.getJSONArray("list");
					
					if (jsarray != null) {
						 int nNews = jsarray.length();
						 
						 for (int i = 0; i < nNews; i++) {
							 JSONObject item = jsarray.getJSONObject(i);
							 Comment comment=new Comment();
							 
							 // Takes the id from "aid" when present and readable, and otherwise
							 // falls back to "id". If both fail, the outer catch ends parsing.
							 try {
								  comment.setId(item.getString("aid"));
							} catch (Exception e) {
								 comment.setId(item.getString("id"));
							}
							 
							 comment.setContent(item.getString("content"));
							 // The post time is kept as a raw long, with no unit conversion here.
							 comment.setPosttime(item.getLong("posttime"));
							 comment.setUsername(item.getString("username"));
							 					 
							 list.getDataList().add(comment);
						 }
					}
				}
			}
		} catch (Exception e) {
		}
	
		// A parse failure returns the comments read so far.
		return list;
	}

}
