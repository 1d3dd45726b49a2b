/*
 * Builds a LiveList from a JSON reply. The status is stored, and when it is 1 each "list" element
 * becomes a Live with an id, title, picture URL and stream URL.
 */
package com.smart.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveList extends BaseList<Live> {
	
	private static final long serialVersionUID = -3472062332971379549L;
	
	public static LiveList parse(JSONObject obj)
	{
		LiveList list=new LiveList();
		
		try {

			if (obj != null) {
				list.setStatus(obj.getInt("status"));
				
				if (list.getStatus() == 1) {
					JSONArray jsarray = obj.getJSONArray("list");
					
					if (jsarray != null) {
						 for (int i = 0; i < jsarray.length(); i++) {
							 JSONObject jsondata = jsarray.getJSONObject(i);
							 Live live=new Live();
							 // All four keys must be present. One missing key ends the loop, and
							 // earlier items are kept.
							 live.setId(jsondata.getInt("id"));
							 live.setTitle(jsondata.getString("title"));
							 live.setPicurl(jsondata.getString("picurl"));
							 live.setLiveurl(jsondata.getString("liveurl"));
							 list.getDataList().add(live);
						 }
					}
				}
				
			}
		} catch (Exception e) {
		}

		// A null input gives an empty list with no status set.
		return list;
	}

}
