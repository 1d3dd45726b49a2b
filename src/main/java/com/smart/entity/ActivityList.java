/*
 * Turns a JSON reply into a list of Activity items. The status is stored first, and only a status
 * of 1 leads to reading the "list" array, with one Activity per element added in array order.
 */
package com.smart.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityList extends BaseList<Activity> {

	private static final long serialVersionUID = 9145229575333850107L;
	
	public static ActivityList parse(JSONObject obj)
	{
		ActivityList list=new ActivityList();
		
		try {
			if (obj != null) {
				list.setStatus(obj.getInt("status"));

				if (list.getStatus() == 1) {
					JSONArray jsarray = obj.getJSONArray("list");
					
					if (jsarray != null) {
						 int nActivity = jsarray.length();
						 
						 for (int i = 0; i < nActivity; i++) {
							 JSONObject item = jsarray.getJSONObject(i);
							 Activity activity=new Activity();
							 // Each element must have "id", "title", "imgurl" and "vodid";
							 // "imgurl" is stored as the picture URL.
							 activity.setId(item.getInt("id"));
							 activity.setTitle(item.getString("title"));
							 activity.setPicUrl(item.getString("imgurl"));
							 activity.setVodid(item.getString("vodid"));
							 list.getDataList().add(activity);
						 }
					}
				}
			}
		} catch (Exception e) {
			// A missing key or wrong type stops parsing. Items added before the failure stay in
			// the returned list.
			e.printStackTrace();
		}
	
		return list;
	}
}
