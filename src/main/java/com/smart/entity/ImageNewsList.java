/*
 * Builds an ImageNewsList from a JSON reply. The status is stored, and when it is 1 each "list"
 * element becomes an ImageNews with its id, description, a formatted time, its counts and a
 * picture URL.
 */
package com.smart.entity;

import com.smart.tools.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageNewsList extends BaseList<ImageNews> {

	private static final long serialVersionUID = -3200001412722409092L;
	
	public static ImageNewsList parse(JSONObject obj)
	{
		ImageNewsList list=new ImageNewsList();
		
		try {
			if (obj != null) {
				list.setStatus(obj.getInt("status"));

				if (list.getStatus() == 1) {
					JSONArray jsarray = obj.getJSONArray("list");
					
					if (jsarray != null) {
						for (int i = 0; i < jsarray.length(); i++) {
							// The posttime string is parsed to a long and multiplied by 1000
							// before formatting, so "1500000000" becomes 1500000000000
							// milliseconds.
							JSONObject onejson = jsarray.getJSONObject(i);
							ImageNews imagenew=new ImageNews();
							imagenew.setId(onejson.getInt("id"));
							imagenew.setDescription(onejson.getString("description"));
							System.out.println(System.currentTimeMillis());
							// posttime is in seconds
							imagenew.setTime(StringUtils.getDateFromLongTime(1000l*Long.parseLong(onejson.getString("posttime"))));
							// A posttime that is not numeric throws NumberFormatException, which
							// the outer catch takes, ending the loop.
							imagenew.setHits(onejson.getInt("hits"));
							imagenew.setComments(onejson.getInt("comments"));
							imagenew.setDiggnum(onejson.getInt("digg_num"));
							imagenew.setPicurl(onejson.getString("imgurl"));
							list.getDataList().add(imagenew);
						}
					}
				}
			}
		} catch (Exception e) {
			
		}
	
		// Holds the items built before any failure.
		return list;
	}
}
