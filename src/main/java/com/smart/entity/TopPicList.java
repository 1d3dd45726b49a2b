/*
 * Builds a TopPicList from a JSON reply. The status is stored, and when it is 1 each "list"
 * element becomes a TopPic with its "id" and its "picurl" stored as bmurl.
 */
package com.smart.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopPicList extends BaseList<TopPic> {

	private static final long serialVersionUID = -635996529200004084L;

	public static TopPicList parse(JSONObject obj)
	{
		TopPicList list=new TopPicList();
		
		try {
			if (obj != null) {
				list.setStatus(obj.getInt("status"));
	
				if (list.getStatus() == 1) {
					JSONArray jsarray = obj.getJSONArray("list");
					
					if (jsarray != null) {
						 for (int i = 0; i < jsarray.length(); i++) {
							 JSONObject picjson = jsarray.getJSONObject(i);
							 TopPic pic=new TopPic();
							 pic.setId(picjson.getInt("id"));
							 pic.setBmurl(picjson.getString("picurl"));
							 list.getDataList().add(pic);
						 }
					}
				}
			}
		} catch (Exception e) {
		}
	
		// A null input gives an empty list. A failure keeps the pictures parsed so far.
		return list;
	}
}
