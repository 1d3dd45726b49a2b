/*
 * Serializes a news item's id, title, description, collection time and image URLs into a JSON
 * string, and parses that same layout back into a News object, so both methods depend on the same
 * key constants.
 */
package com.smart.tools;

import com.smart.entity.News;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

	private static final String COLLE_ID = "id";
	private static final String COLLE_TITLE = "title";
	private static final String COLLE_DESCRIPTION = "description";
	private static final String COLLE_PICS = "picurls";
	private static final String COLLE_PIC = "picurl";
	private static final String COLLE_TIME = "time";
	
	public static String getNewsJson(int id, String title, String description,
			List<String> imageUrl, String collectionTime){
		JSONObject object = new JSONObject();
		try {
			object.put(COLLE_ID, id);
			object.put(COLLE_TITLE, title);
			object.put(COLLE_DESCRIPTION, description);
			object.put(COLLE_TIME, collectionTime);
			JSONArray jsonArray = new JSONArray();
			// Each URL is wrapped in its own object under "picurl" in the "picurls" array, e.g.
			// two URLs give [{"picurl":a},{"picurl":b}].
			for(int i = 0; i < imageUrl.size(); i++){
				JSONObject urlObject = new JSONObject();
				urlObject.put(COLLE_PIC, imageUrl.get(i));
				jsonArray.put(urlObject);
			}
			object.put(COLLE_PICS, jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	public static News praseNewsJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			News news = new News();
			news.setId(object.getInt(COLLE_ID));
			news.setTitle(object.getString(COLLE_TITLE));
			news.setDescription(object.getString(COLLE_DESCRIPTION));
			news.setCollectionTime(object.getString(COLLE_TIME));
			JSONArray jsonArray = object.getJSONArray(COLLE_PICS);
			for(int i = 0; i < jsonArray.length(); i++){
				news.addImageUrl(jsonArray.getJSONObject(i).getString(COLLE_PIC));
			}
			return news;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
