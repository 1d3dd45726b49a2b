/*
 * Builds a ColList from a JSON reply. The status is copied, and when it equals 1 each element of
 * "list" becomes a Col holding its "id" and "name".
 */
package com.smart.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ColList extends BaseList<Col> {

	private static final long serialVersionUID = -4882697629355907584L;
	public static ColList parse(JSONObject obj)
	{
		ColList list=new ColList();
		
		try {
			if (obj != null) {
				list.setStatus(obj.getInt("status"));
	
				if (list.getStatus() == 1) {
					JSONArray jsarray = obj.getJSONArray("list");
					
					if (jsarray != null) {
						 for (int i = 0; i < jsarray.length(); i++) {
							 JSONObject coljson = jsarray.getJSONObject(i);
							 Col lm=new Col();
							 lm.setId(coljson.getInt("id"));
							 lm.setName(coljson.getString("name"));
							 list.getDataList().add(lm);
						 }
					}
				}
			}
		} catch (Exception e) {
		}
	
		// A null input gives an empty list with no status set. A parse failure keeps whatever was
		// added before it and leaves no trace.
		return list;
	}
}
