/*
 * Holds one image-news item and builds it from a JSON reply. The constructor gives every field a
 * zero, an empty string or an empty list, so a failed parse still returns a usable object. parse
 * reads the single "list" object only when the status is 1, fills the scalar fields, then appends
 * each "photourl" string in order.
 */
package com.smart.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageNewsContent extends Base {

	private static final long serialVersionUID = 5080241334235142875L;
	
	private String title;
	private String description;
	private Integer hits; //浏览次数
	private Integer comments; //评论数
	private Integer diggnum; //赞
	private List<String> imageurls; //图集

	/**
	 * Id 0 and empty values mark an item that has not been filled.
	 */
	public ImageNewsContent()
	{
		setId(0);
		this.title = "";
		this.description="";
		this.hits=0;
		this.comments=0;
		this.diggnum=0;
		this.imageurls=new ArrayList<String>();
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getHits() {
		return hits;
	}

	public void setHits(Integer hits) {
		this.hits = hits;
	}

	public Integer getComments() {
		return comments;
	}

	public void setComments(Integer comments) {
		this.comments = comments;
	}

	public Integer getDiggnum() {
		return diggnum;
	}

	public void setDiggnum(Integer diggnum) {
		this.diggnum = diggnum;
	}

	/**
	 * Appends with no check for null or duplicates, so the order of the URLs matches the order of
	 * the calls.
	 */
	public void addImageUrl(String imageurl)
	{
		this.imageurls.add(imageurl);
	}
		
	/**
	 * Returns the backing list itself, so changes made by the caller show in this object.
	 */
	public List<String> getImageurls()
	{
		return this.imageurls;
	}
	
	public static ImageNewsContent parse(JSONObject obj)
	{
		ImageNewsContent imagenews=new ImageNewsContent();
		
		try {
		if (obj != null) {
			// The status is checked but not stored; any value other than 1 returns the defaults.
			if (obj.getInt("status") == 1) {
				JSONObject jsdata = obj.getJSONObject("list");
				
				if (jsdata != null) {
					imagenews.setId(jsdata.getInt("id"));
					imagenews.setTitle(jsdata.getString("title"));
					imagenews.setDescription(jsdata.getString("description"));
					imagenews.setHits(jsdata.getInt("hits"));
					imagenews.setComments(jsdata.getInt("comments"));
					// Fields are set one by one. If "digg_num" is missing, for example, the id,
					// title, description, hits and comments keep their parsed values, while
					// diggnum stays 0 and no image URLs are added.
					imagenews.setDiggnum(jsdata.getInt("digg_num"));
					
					JSONArray jsonpics = jsdata.getJSONArray("photourl");
					int j = 0;
					
					if (jsonpics != null) {
						int nPics = jsonpics.length();
						
						while (j < nPics) {
							imagenews.addImageUrl(jsonpics.getString(j));
							j++;
						}
					}
				}
			}
		}
		
		} catch (Exception e) {
			
		}
		// A null input or a failure returns the partly or wholly default object.
		return imagenews;
	}

}
