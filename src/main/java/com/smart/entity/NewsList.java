/*
 * Builds a NewsList from a JSON reply. The status is stored, and when it is 1 each "list" element
 * becomes a News with its text, counts, post time and every image URL.
 */
package com.smart.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsList extends BaseList<News> {

	private static final long serialVersionUID = -1595679002382932905L;
	
	public static NewsList parse(JSONObject obj)
	{
		NewsList list=new NewsList();
		
		try {
			if (obj != null) {
				list.setStatus(obj.getInt("status"));

				if (list.getStatus() == 1) {
					JSONArray jsarray = obj.getJSONArray("list");
					
					if (jsarray != null) {
						 int nNews = jsarray.length();
						 
						 for (int i = 0; i < nNews; i++) {
							 JSONObject item = jsarray.getJSONObject(i);
							 News news=new News();
							 news.setId(item.getInt("id"));
							 news.setTitle(item.getString("title"));
							 news.setDescription(item.getString("description"));
							 news.setHits(item.getInt("hits"));
							 news.setComments(item.getInt("comments"));
							 // The post time is kept as a raw long. ImageNewsList, by contrast,
							 // multiplies its string posttime by 1000.
							 news.setPosttime(item.getLong("posttime"));

							 // Here "imgurl" is an array. Each of its strings is added in order,
							 // so an item with three pictures gets three URLs.
							 JSONArray jsonpics = item.getJSONArray("imgurl");
							 
							 int j = 0;
							 
							 if (jsonpics != null) {
								 int nPics = jsonpics.length();
								 
								 while (j < nPics) {
									 news.addImageUrl(jsonpics.getString(j));
									 j++;
								 }
							 }
							 
							 // The item is added only after all of its images, so a failure inside
							 // the image loop drops that item.
							 list.getDataList().add(news);
						 }
					}
				}
			}
		} catch (Exception e) {
			// A failure is printed, and the items parsed so far are returned.
			e.printStackTrace();
		}

		return list;
	}
	
}
